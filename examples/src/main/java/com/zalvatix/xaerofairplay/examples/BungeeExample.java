/*
 * Runs a BungeeCord proxy with the built plug-in jar and drives it from standard input. The jar is
 * copied into the plug-ins folder first, and detect, load and enable then run on that folder in
 * that order. Players are Connection objects in a name-keyed map. That map also holds a console
 * connection with the admin permission, so "cmd console" dispatches the same way a player's
 * command does. After each line the console's chat is printed as feedback, then every connection's
 * chat and plug-in messages are drained.
 */
package com.zalvatix.xaerofairplay.examples;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.PluginManager;

/**
 * A BungeeCord proxy with the built plug-in jar in its plug-ins folder: the real PluginManager
 * detects, loads and enables it through its bungee.yml, then the events read from standard input
 * run. Argument: the plug-ins folder.
 */
public final class BungeeExample {
    /** The protocol of a current client, where a join line names none. */
    static final String CURRENT_PROTOCOL = "767";

    public static void main(String[] args) throws Exception {
        Console.logToConsole();
        File folder = new File(args[0]);
        Path jar = Path.of(System.getProperty("plugin.jar"));
        // The folder is created if absent so the copy has a target, and REPLACE_EXISTING lets a
        // rerun overwrite a jar left by an earlier run.
        Files.createDirectories(folder.toPath());
        Files.copy(jar, folder.toPath().resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        BungeeCord proxy = new BungeeCord(folder);
        PluginManager plugins = proxy.getPluginManager();
        plugins.detectPlugins(folder);
        plugins.loadPlugins();
        plugins.enablePlugins();

        Map<String, Connection> connections = new LinkedHashMap<>();
        Connection console = new Connection("console", 0);
        console.permissions.add("xaerofairplay.admin");
        connections.put("console", console);
        Console.run(words -> {
            Connection connection = connections.get(words.length > 1 ? words[1] : "");
            switch (words[0]) {
                case "join":
                    // The line reads join NAME SERVER [PROTOCOL]. Without a fourth word the
                    // protocol is CURRENT_PROTOCOL, and "join Old lobby 763" makes a 763
                    // connection. A non-numeric protocol throws NumberFormatException, which
                    // Console.run reports.
                    connection = new Connection(words[1], Integer.parseInt(words.length > 3 ? words[3] : CURRENT_PROTOCOL));
                    connections.put(words[1], connection);
                    proxy.players.put(words[1], connection.player);
                    connection.server = proxy.server(words[2]);
                    plugins.callEvent(new ServerSwitchEvent(connection.player, null));
                    break;
                case "switch":
                    ProxiedPlayer player = connection.player;
                    connection.server = proxy.server(words[2]);
                    plugins.callEvent(new ServerSwitchEvent(player, player.getServer().getInfo()));
                    break;
                case "register":
                    // Channel names are joined with NUL bytes and encoded as UTF-8, the body of a
                    // minecraft:register message. For example, "register Alex a:b c:d" sends a:b,
                    // a zero byte, then c:d, from the player to its current backend.
                    byte[] data = String.join("\0", List.of(words).subList(2, words.length)).getBytes(StandardCharsets.UTF_8);
                    plugins.callEvent(new PluginMessageEvent(connection.player, connection.server, "minecraft:register", data));
                    break;
                case "quit":
                    plugins.callEvent(new PlayerDisconnectEvent(connection.player));
                    proxy.players.remove(words[1]);
                    connections.remove(words[1]);
                    break;
                case "cmd":
                    plugins.dispatchCommand(connection.player, Console.commandLine(words));
                    break;
                default:
                    System.out.println("[error] no such event on BungeeCord: " + words[0]);
            }
            // Console replies are printed as feedback and cleared here, so the drain loop below
            // finds the console's chat already empty.
            console.chat.forEach(line -> Console.feedback("console", line));
            console.chat.clear();
            for (Connection each : connections.values()) Console.drain(each.name, each.chat, each.pluginMessages);
        });
    }
}
