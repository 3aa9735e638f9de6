// Stand-in for the Velocity API, which no registry here serves (see the README).
package com.velocitypowered.api.command;

public final class CommandMeta {
    final String alias;

    private CommandMeta(String alias) {
        this.alias = alias;
    }

    public static final class Builder {
        private final String alias;

        Builder(String alias) {
            this.alias = alias;
        }

        public Builder plugin(Object plugin) {
            return this;
        }

        public CommandMeta build() {
            return new CommandMeta(alias);
        }
    }
}
