// Stand-in for the Velocity API, which no registry here serves (see the README).
// A connected player: an Adventure Audience that keeps its chat and the plug-in messages sent to it.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.network.ProtocolVersion;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

public class Player implements CommandSource {
    public final Set<String> permissions = new LinkedHashSet<>();
    public final List<String> chat = new ArrayList<>();
    /** Each plug-in message as its channel and bytes. */
    public final List<Object[]> pluginMessages = new ArrayList<>();
    public ServerConnection server;
    private final String username;
    private final ProtocolVersion protocolVersion;

    public Player(String username, ProtocolVersion protocolVersion) {
        this.username = username;
        this.protocolVersion = protocolVersion;
    }

    public String getUsername() {
        return username;
    }

    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    public Optional<ServerConnection> getCurrentServer() {
        return Optional.ofNullable(server);
    }

    public boolean sendPluginMessage(MinecraftChannelIdentifier identifier, byte[] data) {
        pluginMessages.add(new Object[] {identifier.getId(), data});
        return true;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(Component message) {
        chat.add(((TextComponent) message).content());
    }
}
