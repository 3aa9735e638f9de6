// Stand-in for the Bukkit API, which no registry here serves (see the README).
// A Paper-style player (an Adventure Audience) that keeps what the server sends to its client.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class Player implements CommandSender, Audience {
    public final Set<String> listeningChannels = new LinkedHashSet<>();
    public final Set<String> permissions = new LinkedHashSet<>();
    public final List<String> chat = new ArrayList<>();
    /** Each plug-in message as its channel and bytes. */
    public final List<Object[]> pluginMessages = new ArrayList<>();
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        chat.add(message);
    }

    @Override
    public void sendMessage(Component message) {
        // Only a text component's own content is kept here, and other kinds throw, unlike Paper,
        // which renders any component.
        chat.add(((TextComponent) message).content());
    }

    public Set<String> getListeningPluginChannels() {
        return listeningChannels;
    }

    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!source.getServer().getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Channel " + channel + " is not registered for outgoing messages");
        }
        if (listeningChannels.contains(channel)) {
            pluginMessages.add(new Object[] {channel, message});
        }
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            // The position is ignored, so action-bar text lands in chat too, unlike Spigot.
            chat.add(component.toPlainText());
        }
    }
}
