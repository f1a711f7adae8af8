// Stand-in (stubs/) for Bukkit's Effect: a few of its particle effects, for particles.yml.
package org.bukkit;

public enum Effect {
    SMOKE, MOBSPAWNER_FLAMES, ENDER_SIGNAL
}
