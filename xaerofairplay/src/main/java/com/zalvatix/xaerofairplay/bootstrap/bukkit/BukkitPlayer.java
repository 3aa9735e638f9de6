package com.zalvatix.xaerofairplay.bootstrap.bukkit;

import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Player on a Bukkit-family game server. The config channel counts as
 *  supported only when the client listens on it. */
final class BukkitPlayer implements FairPlayPlayer {
    private final Player player;
    private final MessageDelivery delivery;
    private final Plugin plugin;
    /** The channel registered at enable, or null when absent. */
    private final String channel;
    /** Whether this server predates 1.20.2 and uses a named NBT root,
     *  resolved once from the running version. */
    private final boolean namedNbtRoot;

    /**
     * A thin per-event wrapper that copies the enable-time facts and holds no state of its own.
     */
    BukkitPlayer(Player player, MessageDelivery delivery, Plugin plugin, String channel, boolean namedNbtRoot) {
        this.player = player;
        this.delivery = delivery;
        this.plugin = plugin;
        this.channel = channel;
        this.namedNbtRoot = namedNbtRoot;
    }

    /** Bukkit is the game server itself and has no server switching, so
     *  there is no server name to report. */
    @Override
    public String currentServerName() {
        return null;
    }

    @Override
    public void sendLiteralSystemMessage(String message) {
        delivery.send(player, message);
    }

    @Override
    public String name() {
        return player.getName();
    }

    @Override
    public boolean supportsConfigChannel() {
        // A null channel gives false without querying the player. Otherwise the result changes
        // once the client registers the channel, which may happen after join.
        return channel != null && player.getListeningPluginChannels().contains(channel);
    }

    @Override
    public boolean usesNamedNbtRoot() {
        return namedNbtRoot;
    }

    @Override
    public void sendPluginMessage(String channel, byte[] payload) {
        // The parameter shadows the field, so the message goes to the channel passed in, not
        // necessarily the one registered at enable.
        player.sendPluginMessage(plugin, channel, payload);
    }
}
