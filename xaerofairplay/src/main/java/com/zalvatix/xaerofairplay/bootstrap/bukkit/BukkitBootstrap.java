/*
 * Connects a Bukkit-family server to FairPlayService. onEnable picks a message delivery path and a
 * scheduler, tries to register the Xaero config channel and reads the server version once, then
 * starts the service and registers the listeners last. Each player handed to the service is
 * wrapped fresh by newPlayer, which reads the fields fixed at enable, so those fields must be set
 * before the service exists or any event arrives. Joins and late channel registrations pass single
 * players to the service. Reload runs as a scheduled async task, and broadcasts go through the
 * scheduler one player at a time.
 */
package com.zalvatix.xaerofairplay.bootstrap.bukkit;

import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.ReloadOutcome;
import com.zalvatix.xaerofairplay.core.XaeroConfigChannel;
import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;

import java.nio.file.Path;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Bukkit adapter. Registers the outgoing {@code xaerolib:main} channel when
 *  the server allows it and handles {@code /xaerofairplay reload}. */
public final class BukkitBootstrap extends JavaPlugin implements Listener, FairPlayPlatform {

    /**
     * Set once in onEnable; the handlers assume it is non-null, which holds because listeners are
     * registered only after it is started.
     */
    private FairPlayService service;
    private MessageDelivery delivery;
    private PlatformScheduler scheduler;
    /** The registered config channel, or null when registration failed. */
    private String configChannel;
    /** Whether the running server predates 1.20.2 and so uses a named NBT
     *  root; captured once at enable. */
    private boolean namedNbtRoot;

    @Override
    public void onEnable() {
        // newPlayer reads these fields, so they are assigned before the service is created and
        // before any listener can fire.
        delivery = MessageDelivery.detect();
        scheduler = PlatformScheduler.detect(this);
        // A null result leaves the plugin running: onChannelRegister then ignores every event and
        // BukkitPlayer reports no config channel support.
        configChannel = registerConfigChannel();
        // Read once here and shared by every wrapper; for example "1.20.1-R0.1-SNAPSHOT" gives
        // true and "1.20.4-R0.1-SNAPSHOT" gives false.
        namedNbtRoot = ServerVersion.usesNamedNbtRoot(getServer().getBukkitVersion());
        service = new FairPlayService(this);
        service.start();
        getLogger().info("Message delivery: " + delivery.describe()
                + "; scheduling: " + scheduler.describe()
                + "; Xaero config channel: " + (configChannel == null ? "unavailable" : configChannel));
        // Registered last so that no join or channel event reaches a handler while service is
        // still null.
        getServer().getPluginManager().registerEvents(this, this);
    }

    /** Registers the outgoing Xaero config channel; returns null when the
     *  server cannot register it, so the plugin keeps running without it. */
    private String registerConfigChannel() {
        try {
            getServer().getMessenger().registerOutgoingPluginChannel(this, XaeroConfigChannel.PLUGIN_CHANNEL);
            return XaeroConfigChannel.PLUGIN_CHANNEL;
        } catch (RuntimeException | LinkageError e) {
            getLogger().warning("Could not register xaerolib:main; fine-grained Xaero settings"
                    + " will be unavailable on this server (" + e + ")");
            return null;
        }
    }

    private BukkitPlayer newPlayer(Player p) {
        return new BukkitPlayer(p, delivery, this, configChannel, namedNbtRoot);
    }

    /** Catch-up: apply as soon as the client opts into the channel, since
     *  {@link PlayerJoinEvent} may already have fired without it. */
    @EventHandler
    public void onChannelRegister(PlayerRegisterChannelEvent event) {
        // Events for other channels, or every event when registration failed, are ignored; here
        // only applyConfigChannelTo runs, not the full applyTo done at join.
        if (configChannel == null) return;
        if (!configChannel.equals(event.getChannel())) return;
        service.applyConfigChannelTo(newPlayer(event.getPlayer()));
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        service.applyTo(newPlayer(event.getPlayer()));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        // Anything but exactly one argument equal to reload, in any letter case, only prints
        // usage; returning true keeps Bukkit from also printing the command's own usage text.
        if (arguments.length != 1 || !"reload".equalsIgnoreCase(arguments[0])) {
            sender.sendMessage("Usage: /xaerofairplay reload");
            return true;
        }
        sender.sendMessage("Reloading Xaero Fair Play config...");
        // The reload is handed to scheduler.runAsync instead of running inline, so the outcome and
        // each warning reach the sender from that task, after the acknowledgement above.
        scheduler.runAsync(new Runnable() {
            @Override
            public void run() {
                ReloadOutcome outcome = service.reload();
                sender.sendMessage(outcome.message());
                for (String warning : outcome.warnings()) sender.sendMessage("Warning: " + warning);
            }
        });
        return true;
    }

    @Override
    public String platformName() {
        return getServer().getName();
    }

    @Override
    public String minecraftVersion() {
        return getServer().getBukkitVersion();
    }

    @Override
    public Path configDirectory() {
        return getDataFolder().toPath();
    }

    @Override
    public FairPlayLogger logger() {
        // A new adapter is made on each call; it forwards to the plugin's java.util.logging
        // logger, mapping warn to WARNING and error to SEVERE with the throwable.
        return new FairPlayLogger() {
            @Override
            public void info(String message) {
                getLogger().info(message);
            }

            @Override
            public void warn(String message) {
                getLogger().warning(message);
            }

            @Override
            public void error(String message, Throwable throwable) {
                getLogger().log(Level.SEVERE, message, throwable);
            }
        };
    }

    @Override
    public void forEachConnectedPlayer(final PlayerAction action) {
        // Each player's action is run through the scheduler for that player.
        for (final Player player : Bukkit.getOnlinePlayers()) {
            // The wrapper is built and the action run only inside the task, so action executes in
            // whatever context runForPlayer picks for that player, never directly in this loop.
            scheduler.runForPlayer(player, new Runnable() {
                @Override
                public void run() {
                    action.accept(newPlayer(player));
                }
            });
        }
    }
}
