// Stand-in for the BungeeCord proxy itself, which no registry here serves (see the README); its API,
// plug-in loading, events and commands are the real bungeecord-api.
package net.md_5.bungee;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

/**
 * A client's connection (a player, or the console as a sender): its protocol, the backend it is on,
 * its permissions, and what the proxy sends it. Answers only the members that the plug-in calls.
 */
public class Connection {
    public final String name;
    public final int protocol;
    public final Set<String> permissions = new LinkedHashSet<>();
    public final List<String> chat = new ArrayList<>();
    /** Each plug-in message as its channel and bytes. */
    public final List<Object[]> pluginMessages = new ArrayList<>();
    public Server server;
    public final ProxiedPlayer player;

    public Connection(String name, int protocol) {
        this.name = name;
        this.protocol = protocol;
        PendingConnection pending = (PendingConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PendingConnection.class}, (proxy, method, args) -> answer(proxy, method, args, "getVersion", protocol));
        this.player = (ProxiedPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxiedPlayer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getServer": return server;
                        case "getPendingConnection": return pending;
                        case "hasPermission": return permissions.contains(args[0]);
                        case "sendData":
                            pluginMessages.add(new Object[] {args[0], args[1]});
                            return null;
                        case "sendMessage":
                            Object message = args[args.length - 1];
                            chat.add(message instanceof BaseComponent ? ((BaseComponent) message).toPlainText() : String.valueOf(message));
                            return null;
                        default: return answer(proxy, method, args, "getName", name);
                    }
                });
    }

    /** Answers the one named getter and identity; any other member is not held by the stand-in. */
    static Object answer(Object proxy, Method method, Object[] args, String getter, Object value) {
        switch (method.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return String.valueOf(value);
            default:
                if (method.getName().equals(getter)) return value;
                throw new UnsupportedOperationException(method.toString());
        }
    }
}
