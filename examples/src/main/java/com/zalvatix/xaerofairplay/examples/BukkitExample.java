/*
 * Boots a Paper server around the built plug-in jar and then drives it from standard input, one
 * event per line. The server is handed to Bukkit before the plug-in loads. Each line may look up,
 * create or remove a player in a name-keyed map, which join and quit keep in step with the
 * server's player list. After every line, whatever its kind, the scheduler ticks once, and each
 * known player's chat and plug-in messages are printed and cleared in join order.
 */
package com.zalvatix.xaerofairplay.examples;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.plugin.Plugin;

/**
 * A Paper server with the built plug-in jar: loads it through its plugin.yml and enables it, then
 * runs the events read from standard input. Arguments: plug-ins folder, server version string.
 */
public final class BukkitExample {
    public static void main(String[] args) throws Exception {
        Console.logToConsole();
        Server server = new Server("Paper", args[1], new File(args[0]));
        Bukkit.setServer(server);
        // The jar path comes from the plugin.jar system property; if it is unset, new File(null)
        // throws NullPointerException before anything is loaded.
        Plugin plugin = server.getPluginManager().loadPlugin(new File(System.getProperty("plugin.jar")));
        server.getPluginManager().enablePlugin(plugin);
        Map<String, Player> players = new LinkedHashMap<>();
        CommandSender console = new CommandSender() {
            @Override public String getName() { return "console"; }
            @Override public boolean hasPermission(String permission) { return true; }
            @Override public void sendMessage(String message) { Console.feedback("console", message); }
        };
        Console.run(words -> {
            // The player is looked up before the switch so that register and cmd can use it. On a
            // one-word line or an unknown name it is null, so a register line for that name throws
            // NullPointerException, which Console.run reports before going on.
            Player player = players.get(words.length > 1 ? words[1] : "");
            switch (words[0]) {
                case "join":
                    player = new Player(words[1]);
                    players.put(words[1], player);
                    server.players.add(player);
                    server.getPluginManager().callEvent(new PlayerJoinEvent(player));
                    break;
                case "register":
                    for (String channel : List.of(words).subList(2, words.length)) {
                        player.listeningChannels.add(channel);
                        server.getPluginManager().callEvent(new PlayerRegisterChannelEvent(player, channel));
                    }
                    break;
                case "quit":
                    server.players.remove(players.remove(words[1]));
                    break;
                case "cmd":
                    server.dispatchCommand("console".equals(words[1]) ? console : player, Console.commandLine(words));
                    break;
                default:
                    System.out.println("[error] no such event on Bukkit: " + words[0]);
            }
            // The tick runs after the event, so work the plug-in scheduled in response runs before
            // the players' output is drained.
            server.getScheduler().tick();
            for (Player each : players.values()) Console.drain(each.getName(), each.chat, each.pluginMessages);
        });
    }
}
