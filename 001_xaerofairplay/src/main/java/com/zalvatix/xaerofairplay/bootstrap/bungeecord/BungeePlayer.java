package com.zalvatix.xaerofairplay.bootstrap.bungeecord;

import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

/** Player behind a BungeeCord proxy; its capabilities follow the client's
 *  protocol version. */
final class BungeePlayer implements FairPlayPlayer {
    /** Minecraft 1.20.2 protocol, from which the NBT root is unnamed. */
    private static final int FIRST_UNNAMED_NBT_ROOT_PROTOCOL = 764;
    /** Lowest protocol on which the config channel is used. */
    private static final int OLDEST_TESTED_CONFIG_CHANNEL_PROTOCOL = 764;

    private final ProxiedPlayer player;

    BungeePlayer(ProxiedPlayer player) {
        this.player = player;
    }

    @Override
    public String currentServerName() {
        Server server = player.getServer();
        // The result is null while the player is not yet connected to a backend.
        return server == null ? null : server.getInfo().getName();
    }

    @Override
    public void sendLiteralSystemMessage(String message) {
        // A constructed TextComponent keeps the text literal instead of
        // parsing legacy colour codes.
        TextComponent component = new TextComponent(message);
        player.sendMessage(ChatMessageType.SYSTEM, component);
    }

    @Override
    public String name() {
        return player.getName();
    }

    @Override
    public boolean supportsConfigChannel() {
        // Both thresholds are 764. With protocol 0 (no pending connection), this is false and
        // usesNamedNbtRoot is true.
        return protocol() >= OLDEST_TESTED_CONFIG_CHANNEL_PROTOCOL;
    }

    @Override
    public boolean usesNamedNbtRoot() {
        // Example: protocol 763 gives true (named root), and 764 gives false.
        return protocol() < FIRST_UNNAMED_NBT_ROOT_PROTOCOL;
    }

    @Override
    public void sendPluginMessage(String channel, byte[] payload) {
        player.sendData(channel, payload);
    }

    private int protocol() {
        // A missing pending connection reads as protocol 0, which counts as older than any
        // threshold.
        return player.getPendingConnection() == null
                ? 0
                : player.getPendingConnection().getVersion();
    }
}
