// Stand-in for the Bukkit API, which no registry here serves (see the README).
// The server itself: its name and version, plug-ins folder, online players and commands.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    public final File pluginsFolder;
    public final List<Player> players = new ArrayList<>();
    public final Map<String, Command> commands = new HashMap<>();
    private final String name;
    private final String bukkitVersion;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Messenger messenger = new Messenger();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(String name, String bukkitVersion, File pluginsFolder) {
        this.name = name;
        this.bukkitVersion = bukkitVersion;
        this.pluginsFolder = pluginsFolder;
    }

    public String getName() {
        return name;
    }

    public String getBukkitVersion() {
        return bukkitVersion;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // The modifiable list itself is returned here, unlike Bukkit, whose online players come as
        // an unmodifiable view.
        return players;
    }

    /** Runs a command line, without its slash, for the sender. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        // The lookup uses the exact first word, so case matters here, unlike Bukkit, which
        // lowercases the label first.
        Command command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
