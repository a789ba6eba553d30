// Stand-in for Paper's ScheduledTask.
package io.papermc.paper.threadedregions.scheduler;

/** A task handed to a scheduler. */
public interface ScheduledTask {
}
