package com.zalvatix.xaerofairplay.bootstrap.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Runs the plug-in's work on Bukkit's own scheduler. */
final class PlatformScheduler {
    private final Plugin plugin;

    private PlatformScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    static PlatformScheduler detect(Plugin plugin) {
        return new PlatformScheduler(plugin);
    }

    /** Human-readable scheduler name for the startup log. */
    String describe() {
        return "Bukkit scheduler";
    }

    /** Runs the task off the server thread. */
    void runAsync(Runnable task) {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, task);
    }

    /** Runs the task on the server thread, where the player may be touched. */
    void runForPlayer(Player player, Runnable task) {
        plugin.getServer().getScheduler().runTask(plugin, task);
    }
}
