// Stand-in for the Bukkit API, which no registry here serves (see the README).
// A plugin.yml command: checks the sender's permission, then hands the line to its plug-in.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
    private final String permission;
    private final JavaPlugin owner;

    public Command(String permission, JavaPlugin owner) {
        this.permission = permission;
        this.owner = owner;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        return owner.onCommand(sender, this, label, args);
    }
}
