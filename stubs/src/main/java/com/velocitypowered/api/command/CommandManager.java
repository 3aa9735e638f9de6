// Stand-in for the Velocity API, which no registry here serves (see the README).
// Runs a command line for its source: the command registered for its alias, once its permission check passes.
package com.velocitypowered.api.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class CommandManager {
    private final Map<String, SimpleCommand> commands = new HashMap<>();

    public CommandMeta.Builder metaBuilder(String alias) {
        return new CommandMeta.Builder(alias);
    }

    public void register(CommandMeta meta, Command command) {
        commands.put(meta.alias, (SimpleCommand) command);
    }

    public void execute(CommandSource source, String line) {
        String[] words = line.trim().split(" +");
        SimpleCommand command = commands.get(words[0]);
        SimpleCommand.Invocation invocation = new SimpleCommand.Invocation(source, Arrays.copyOfRange(words, 1, words.length));
        if (command == null || !command.hasPermission(invocation)) {
            source.sendMessage(Component.text("Unknown command."));
            return;
        }
        command.execute(invocation);
    }
}
