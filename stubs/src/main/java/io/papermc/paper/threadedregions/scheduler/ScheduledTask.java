// Stand-in (stubs/) for Paper's ScheduledTask.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    CancelledState cancel();

    /**
     * Only two states; Paper's enum also has NEXT_RUNS_CANCELLED and ALREADY_EXECUTED.
     */
    enum CancelledState {
        CANCELLED_BY_CALLER,
        CANCELLED_ALREADY
    }
}
