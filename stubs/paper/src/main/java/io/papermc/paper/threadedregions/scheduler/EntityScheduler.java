// Stand-in for Paper's EntityScheduler.
package io.papermc.paper.threadedregions.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs an entity's tasks once the server has ticked their delay. */
public class EntityScheduler {

    private record Task(Consumer<ScheduledTask> run, long due) implements ScheduledTask {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long ticks;

    public ScheduledTask runDelayed(JavaPlugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        Task t = new Task(task, ticks + delayTicks);
        tasks.add(t);
        return t;
    }

    /** Called by the stand-in server once a tick. */
    public void tick() {
        ticks++;
        for (Task t : List.copyOf(tasks)) {
            if (t.due() <= ticks && tasks.remove(t)) t.run().accept(t);
        }
    }
}
