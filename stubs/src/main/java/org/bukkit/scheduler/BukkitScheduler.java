// Stand-in for the Bukkit API, which no registry here serves (see the README).
// Tasks wait in one queue until the server's next tick runs them, in order.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Queue<Runnable> pending = new ArrayDeque<>();

    public void runTask(Plugin plugin, Runnable task) {
        pending.add(task);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        pending.add(task);
    }

    /** Runs every queued task, including those that the tasks queue. */
    public void tick() {
        for (Runnable task; (task = pending.poll()) != null; ) {
            task.run();
        }
    }
}
