/*
 * Snapshot of one proxy player paired with the backend and config-channel support captured when it
 * was built; BungeeBootstrap compares the stored backend by identity to tell whether the snapshot
 * is still current.
 */
package com.zalvatix.xaerofairplay.bootstrap.bungeecord;

import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

final class BungeePlayer implements FairPlayPlayer {
    private static final int FIRST_UNNAMED_NBT_ROOT_PROTOCOL = 764;
    private final ProxiedPlayer player;
    private final Server backend;
    private final boolean configChannel;

    BungeePlayer(ProxiedPlayer player, Server backend, boolean configChannel) {
        this.player = player;
        this.backend = backend;
        this.configChannel = configChannel;
    }
    boolean isOnBackend(Server other) { return backend == other; }
    /**
     * A player recorded without a backend reports a null server name.
     */
    @Override public String currentServerName() { return backend == null ? null : backend.getInfo().getName(); }
    @Override public void sendLiteralSystemMessage(String message) {
        player.sendMessage(ChatMessageType.SYSTEM, new TextComponent(message));
    }
    @Override public String name() { return player.getName(); }
    @Override public boolean supportsConfigChannel() { return configChannel; }
    /**
     * When the pending connection is missing, protocol() returns 0, so the player is treated as
     * needing a named NBT root.
     */
    @Override public boolean usesNamedNbtRoot() { return protocol() < FIRST_UNNAMED_NBT_ROOT_PROTOCOL; }
    @Override public void sendPluginMessage(String channel, byte[] data) { player.sendData(channel, data); }

    private int protocol() { return player.getPendingConnection() == null ? 0 : player.getPendingConnection().getVersion(); }
}
