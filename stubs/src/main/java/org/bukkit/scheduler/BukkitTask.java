package org.bukkit.scheduler;

/** Stand-in for Bukkit's BukkitTask: a sync task of the stand-in scheduler. */
public class BukkitTask {

    Runnable task;
    long next;
    long period;
    boolean cancelled;

    public void cancel() {
        this.cancelled = true;
    }
}
