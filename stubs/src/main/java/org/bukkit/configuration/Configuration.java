// Stand-in (stubs/) for Bukkit's Configuration type, as FileConfiguration.setDefaults takes it.
package org.bukkit.configuration;

public interface Configuration {
}
