package com.zalvatix.xaerofairplay.bootstrap.bungeecord;

import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.ReloadOutcome;
import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;

import java.nio.file.Path;
import java.util.logging.Level;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

/** BungeeCord adapter. Applies the settings on every server switch and
 *  handles {@code /xaerofairplay reload}. */
public final class BungeeBootstrap extends Plugin implements Listener, FairPlayPlatform {

    private FairPlayService service;

    @Override
    public void onEnable() {
        // The service is started before the listener and command are registered, so no switch or
        // reload arrives without it.
        service = new FairPlayService(this);
        service.start();
        getProxy().getPluginManager().registerListener(this, this);
        getProxy().getPluginManager().registerCommand(this, new ReloadCommand());
    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        // This runs on every backend switch. Each time, a fresh wrapper reads the player's current
        // server and protocol.
        service.applyTo(new BungeePlayer(event.getPlayer()));
    }

    private final class ReloadCommand extends Command {
        ReloadCommand() {
            // With the permission passed here, BungeeCord withholds the command from senders
            // lacking it, so execute only runs for permitted senders.
            super("xaerofairplay", "xaerofairplay.admin");
        }

        @Override
        public void execute(CommandSender sender, String[] arguments) {
            if (arguments.length != 1 || !"reload".equalsIgnoreCase(arguments[0])) {
                sender.sendMessage(new TextComponent("Usage: /xaerofairplay reload"));
                return;
            }
            // Unlike the Bukkit adapter, reload runs synchronously on the thread that dispatched
            // the command.
            ReloadOutcome outcome = service.reload();
            sender.sendMessage(new TextComponent(outcome.message()));
            for (String warning : outcome.warnings()) {
                sender.sendMessage(new TextComponent("Warning: " + warning));
            }
        }
    }

    @Override
    public String platformName() {
        return getProxy().getName();
    }

    @Override
    public String minecraftVersion() {
        return getProxy().getVersion();
    }

    @Override
    public Path configDirectory() {
        return getDataFolder().toPath();
    }

    @Override
    public FairPlayLogger logger() {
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
    public void forEachConnectedPlayer(PlayerAction action) {
        // Actions run directly on the calling thread, with no per-player scheduling.
        for (ProxiedPlayer player : getProxy().getPlayers()) {
            action.accept(new BungeePlayer(player));
        }
    }
}
