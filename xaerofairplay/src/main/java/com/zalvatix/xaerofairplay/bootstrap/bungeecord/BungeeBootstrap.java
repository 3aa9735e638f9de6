/*
 * Bridges a BungeeCord proxy to FairPlayService: it starts the service, reports proxy details and
 * players to it, and calls applyTo on players as they reach a backend. Players whose protocol is
 * at least FIRST_CONFIGURATION_PROTOCOL are tracked in registeredXaeroPlayers only after their
 * client sends a Xaero channel registration to its current backend. Older players are wrapped
 * fresh on every switch or broadcast. The map is cleared per player on server switch and
 * disconnect, so every entry refers to the backend the player most recently registered on.
 */
package com.zalvatix.xaerofairplay.bootstrap.bungeecord;

import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.ReloadOutcome;
import com.zalvatix.xaerofairplay.core.XaeroConfigChannel;
import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public final class BungeeBootstrap extends Plugin implements Listener, FairPlayPlatform {
    private static final int FIRST_CONFIGURATION_PROTOCOL = 764;
    /**
     * Holds one entry per configuration-protocol player, keyed by the proxy player object;
     * concurrent operations keep a message handler and a switch or disconnect from racing on the
     * same entry.
     */
    private final ConcurrentMap<ProxiedPlayer, BungeePlayer> registeredXaeroPlayers = new ConcurrentHashMap<>();
    private FairPlayService service;
    @Override public void onEnable() {
        // The service is created and started before the listener and command are registered, so no
        // event or reload can reach a null service.
        this.service = new FairPlayService(this);
        this.service.start();
        this.getProxy().getPluginManager().registerListener(this, this);
        this.getProxy().getPluginManager().registerCommand(this, new ReloadCommand());
    }
    // Configuration-protocol players are re-registered from their channel registration on the new backend;
    // older players are applied to directly.
    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // The old entry is dropped here instead of being moved to the new backend; until the new
        // backend sees a registration, forEachConnectedPlayer skips this player.
        if (usesConfigurationProtocol(player)) { registeredXaeroPlayers.remove(player); return; }
        // Older clients get configChannel false, so only the non-config path of the service is
        // used for them.
        this.service.applyTo(new BungeePlayer(player, player.getServer(), false));
    }
    // Learn the actual server-bound registration while it is still a plugin message.
    @EventHandler(priority = EventPriority.HIGHEST) public void onPluginMessage(PluginMessageEvent event) {
        if (event.isCancelled() || !"minecraft:register".equals(event.getTag())) return;
        if (!(event.getSender() instanceof ProxiedPlayer player) || !(event.getReceiver() instanceof Server backend)) return;
        if (!usesConfigurationProtocol(player) || backend != player.getServer()) return;
        // The register payload is channel names joined by NUL bytes; for example
        // "xaerominimap:main\0other:x" becomes the list [xaerominimap:main, other:x].
        List<String> channels = Arrays.asList(new String(event.getData(), StandardCharsets.UTF_8).split("\0"));
        boolean configChannel = channels.contains(XaeroConfigChannel.PLUGIN_CHANNEL);
        if (!configChannel && !channels.contains(XaeroConfigChannel.MINIMAP_CHANNEL)
            && !channels.contains(XaeroConfigChannel.WORLD_MAP_CHANNEL)) return;

        BungeePlayer recipient = new BungeePlayer(player, backend, configChannel);
        // putIfAbsent makes the first qualifying registration win and apply the full state once. A
        // later one that adds xaerolib:main on the same backend upgrades the entry, and replace
        // only succeeds if the entry is still the one that was read, so applyConfigChannelTo runs
        // at most once per upgrade.
        BungeePlayer previous = registeredXaeroPlayers.putIfAbsent(player, recipient);
        if (previous == null) this.service.applyTo(recipient);
        else if (configChannel && !previous.supportsConfigChannel() && previous.isOnBackend(backend)
            && registeredXaeroPlayers.replace(player, previous, recipient))
            this.service.applyConfigChannelTo(recipient);
    }
    @EventHandler public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        // Without this removal the map would keep disconnected players and their backends
        // indefinitely.
        registeredXaeroPlayers.remove(event.getPlayer());
    }
    private static boolean usesConfigurationProtocol(ProxiedPlayer player) {
        // A protocol number of 763 returns false and 764 returns true.
        return player.getPendingConnection().getVersion() >= FIRST_CONFIGURATION_PROTOCOL;
    }
    @Override public String platformName() { return this.getProxy().getName(); }
    @Override public String minecraftVersion() { return this.getProxy().getVersion(); }
    @Override public Path configDirectory() { return this.getDataFolder().toPath(); }
    @Override public FairPlayLogger logger() { return new FairPlayLogger() {
        @Override public void info(String message) { BungeeBootstrap.this.getLogger().info(message); }
        @Override public void warn(String message) { BungeeBootstrap.this.getLogger().warning(message); }
        @Override public void error(String message, Throwable throwable) { BungeeBootstrap.this.getLogger().log(Level.SEVERE, message, throwable); }
    }; }
    /**
     * The isOnBackend check drops entries whose recorded backend is not the player's current
     * server; wrappers for older players are built from the current server and always pass it.
     */
    @Override public void forEachConnectedPlayer(PlayerAction action) {
        // Configuration-protocol players only count once they registered Xaero channels on their current backend.
        for (ProxiedPlayer player : this.getProxy().getPlayers()) {
            Server backend = player.getServer();
            BungeePlayer recipient = usesConfigurationProtocol(player) ? registeredXaeroPlayers.get(player)
                : new BungeePlayer(player, backend, false);
            if (recipient != null && recipient.isOnBackend(backend)) action.accept(recipient);
        }
    }
    private final class ReloadCommand extends Command {
        /**
         * The second argument is the permission a sender needs to run the command.
         */
        ReloadCommand() { super("xaerofairplay", "xaerofairplay.admin"); }
        @Override public void execute(CommandSender sender, String[] args) {
            // Exactly one argument, "reload" in any letter case, is accepted; anything else only
            // prints the usage line.
            if (args.length != 1 || !"reload".equalsIgnoreCase(args[0])) {
                sender.sendMessage(new TextComponent("Usage: /xaerofairplay reload")); return;
            }
            ReloadOutcome outcome = BungeeBootstrap.this.service.reload();
            sender.sendMessage(new TextComponent(outcome.message()));
            // Each warning is sent as its own message after the outcome message.
            for (String warning : outcome.warnings()) sender.sendMessage(new TextComponent("Warning: " + warning));
        }
    }
}
