// Stand-in (stubs/) for Bukkit's Server with Paper's region scheduler: only the members called.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();

    String getVersion();

    String getBukkitVersion();

    Collection<? extends Player> getOnlinePlayers();

    boolean getOnlineMode();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    RegionScheduler getRegionScheduler();

    ConsoleCommandSender getConsoleSender();
}
