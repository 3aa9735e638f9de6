// Stand-in for the Velocity API, which no registry here serves (see the README).
// The proxy: its version, commands, connected players, and the plug-in instances its events reach.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.util.ProxyVersion;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProxyServer {
    public final List<Player> players = new ArrayList<>();
    public final List<Object> listeners = new ArrayList<>();
    private final ProxyVersion version;
    private final CommandManager commandManager = new CommandManager();

    public ProxyServer(ProxyVersion version) {
        this.version = version;
    }

    public ProxyVersion getVersion() {
        return version;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public Collection<Player> getAllPlayers() {
        return players;
    }

    /** Runs every @Subscribe method of the listeners that takes this event. */
    public void fire(Object event) throws ReflectiveOperationException {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }
}
