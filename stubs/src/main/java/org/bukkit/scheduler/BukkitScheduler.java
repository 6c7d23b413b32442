package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's scheduler: the server's main thread calls tick(); async tasks get a thread. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask();
        t.task = task;
        // A delay of 0 never runs here, since tick() counts up before comparing; Bukkit runs it
        // next tick.
        t.next = this.tick + delay;
        t.period = period;
        this.tasks.add(t);
        return t;
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return this.runTaskTimer(plugin, task, delay, 0);
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        new Thread(task).start();
    }

    public void tick() {
        this.tick++;
        for (BukkitTask t : new ArrayList<>(this.tasks)) {
            if (!t.cancelled && t.next == this.tick) {
                t.task.run();
                t.next += t.period;
            }
        }
        this.tasks.removeIf(t -> t.cancelled || t.next <= this.tick);
    }
}
