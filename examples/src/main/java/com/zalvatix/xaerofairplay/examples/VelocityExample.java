/*
 * Stands up a Velocity proxy around the built plug-in jar and drives it from standard input. The
 * jar's velocity-plugin.json gives the plug-in id and main class. Guice builds that class with the
 * proxy, a logger named by the id and a data directory of folder/id bound for injection. The
 * instance becomes a listener before ProxyInitializeEvent fires. A join line creates a player and
 * then falls into the switch case, so both set a backend and fire ServerPostConnectEvent. After
 * each line, every player's chat and plug-in messages are drained.
 */
package com.zalvatix.xaerofairplay.examples;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.player.ServerPostConnectEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.network.ProtocolVersion;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.util.ProxyVersion;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Velocity proxy with the built plug-in jar: builds the main class of its velocity-plugin.json
 * with Guice, fires ProxyInitializeEvent, then the events read from standard input. Argument: the
 * plug-ins folder.
 */
public final class VelocityExample {
    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args[0]);
        URLClassLoader loader = new URLClassLoader(new URL[] {Path.of(System.getProperty("plugin.jar")).toUri().toURL()},
                VelocityExample.class.getClassLoader());
        JsonObject description;
        try (Reader in = new InputStreamReader(loader.findResource("velocity-plugin.json").openStream(), StandardCharsets.UTF_8)) {
            description = JsonParser.parseReader(in).getAsJsonObject();
        }
        // The id names both the logger and the data directory; with an id of demo and folder
        // plugins, the bound Path is plugins/demo.
        String id = description.get("id").getAsString();
        ProxyServer proxy = new ProxyServer(new ProxyVersion("3.4.0"));
        Injector injector = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(proxy);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
            // Only the path is bound here; the directory itself is not created.
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(folder.resolve(id));
        });
        // The main class is loaded from the jar and built by Guice with the bindings above. It is
        // added as a listener before the initialize event so that it receives it.
        proxy.listeners.add(injector.getInstance(loader.loadClass(description.get("main").getAsString())));
        proxy.fire(new ProxyInitializeEvent());

        CommandSource console = new CommandSource() {
            @Override public boolean hasPermission(String permission) { return true; }
            @Override public void sendMessage(Component message) { Console.feedback("console", ((TextComponent) message).content()); }
        };
        Map<String, Player> players = new LinkedHashMap<>();
        Console.run(words -> {
            Player player = players.get(words.length > 1 ? words[1] : "");
            switch (words[0]) {
                case "join":
                    // The protocol defaults to BungeeExample.CURRENT_PROTOCOL, so a bare join
                    // describes the same client on both proxies. A non-numeric fourth word throws
                    // NumberFormatException.
                    player = new Player(words[1], new ProtocolVersion(Integer.parseInt(words.length > 3 ? words[3] : BungeeExample.CURRENT_PROTOCOL)));
                    players.put(words[1], player);
                    proxy.players.add(player);
                    // fall through: the player connects to its first backend
                case "switch":
                    // The line reads switch NAME SERVER; a new connection to the named backend
                    // replaces the old one before the event fires. For an unknown name, player is
                    // null and this throws NullPointerException, which Console.run reports.
                    player.server = new ServerConnection(new ServerInfo(words[2]));
                    proxy.fire(new ServerPostConnectEvent(player));
                    break;
                case "quit":
                    proxy.players.remove(players.remove(words[1]));
                    break;
                case "cmd":
                    proxy.getCommandManager().execute("console".equals(words[1]) ? console : player, Console.commandLine(words));
                    break;
                default:
                    System.out.println("[error] no such event on Velocity: " + words[0]);
            }
            for (Player each : players.values()) Console.drain(each.getUsername(), each.chat, each.pluginMessages);
        });
    }
}
