// Stand-in (stubs/): Bukkit's scheduler and Paper's region scheduler in one, run tick by tick by
// the console's `tick` line. Under --folia the Bukkit scheduler refuses work, as Folia's does.
package standin;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class Scheduler implements BukkitScheduler, RegionScheduler {
    private final boolean folia;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    Scheduler(boolean folia) {
        this.folia = folia;
    }

    private abstract class Task {
        private long nextRun;
        private final long period;
        boolean cancelled;

        Task(long delay, long period) {
            this.nextRun = currentTick + Math.max(1, delay);
            this.period = period;
            tasks.add(this);
        }

        abstract void fire();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, 0);
    }

    @Override
    public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // The plugin is not checked, while Bukkit refuses tasks from a disabled plugin.
        if (folia) {
            throw new UnsupportedOperationException("Folia has no Bukkit scheduler; use the region scheduler");
        }
        class Timer extends Task implements BukkitTask {
            Timer() {
                super(delay, period);
            }

            @Override
            void fire() {
                task.run();
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        }
        return new Timer();
    }

    @Override
    public synchronized ScheduledTask runAtFixedRate(Plugin plugin, Location location, Consumer<ScheduledTask> task,
                                                     long initialDelayTicks, long periodTicks) {
        class Region extends Task implements ScheduledTask {
            Region() {
                // The location is ignored, and a delay below one becomes one, where Folia refuses
                // a delay or period below one.
                super(initialDelayTicks, periodTicks);
            }

            @Override
            void fire() {
                task.accept(this);
            }

            @Override
            public CancelledState cancel() {
                CancelledState state = cancelled ? CancelledState.CANCELLED_ALREADY : CancelledState.CANCELLED_BY_CALLER;
                cancelled = true;
                return state;
            }
        }
        return new Region();
    }

    /** One server tick: each task that is due runs, and a repeating one is due again a period on. */
    synchronized void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                task.fire();
                task.nextRun += task.period;
                // A period of zero or less runs once, while a Bukkit server repeats a period of
                // zero every tick.
                task.cancelled |= task.period <= 0;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
