// Stand-in (stubs/) for Bukkit's BukkitRunnable: a task that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() throws IllegalStateException {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        // Scheduling again replaces the task here, where Bukkit throws IllegalStateException.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
        return task;
    }
}
