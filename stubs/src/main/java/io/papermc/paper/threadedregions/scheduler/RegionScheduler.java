// Stand-in (stubs/) for Paper's RegionScheduler: the member WelcomeText calls.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public interface RegionScheduler {
    ScheduledTask runAtFixedRate(Plugin plugin, Location location, Consumer<ScheduledTask> task,
                                 long initialDelayTicks, long periodTicks);
}
