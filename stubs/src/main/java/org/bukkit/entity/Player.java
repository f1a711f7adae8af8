// Stand-in (stubs/) for Bukkit's Player: only the members called.
package org.bukkit.entity;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
    @Override
    String getName();

    Location getLocation();

    void playEffect(Location loc, Effect effect, int data);

    void playSound(Location location, String sound, float volume, float pitch);

    void sendTitle(String title, String subtitle);
}
