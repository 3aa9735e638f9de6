// Stand-in for the Velocity API, which no registry here serves (see the README).
package com.velocitypowered.api.command;

public interface SimpleCommand extends Command {
    void execute(Invocation invocation);

    default boolean hasPermission(Invocation invocation) {
        return true;
    }

    /** A command line as its source ran it. */
    final class Invocation {
        private final CommandSource source;
        private final String[] arguments;

        public Invocation(CommandSource source, String[] arguments) {
            this.source = source;
            this.arguments = arguments;
        }

        public CommandSource source() {
            return source;
        }

        public String[] arguments() {
            return arguments;
        }
    }
}
