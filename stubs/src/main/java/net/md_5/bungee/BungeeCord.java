// Stand-in for the BungeeCord proxy itself, which no registry here serves (see the README); its API,
// plug-in loading, events and commands are the real bungeecord-api.
package net.md_5.bungee;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/** The proxy: its plug-ins folder, the connected players and the backend servers they are on. */
public class BungeeCord extends ProxyServer {
    private static final Map<String, String> MESSAGES = Map.of("no_permission", "You do not have permission to execute this command!");
    public final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final Map<String, Server> servers = new HashMap<>();
    private final File pluginsFolder;
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager;

    public BungeeCord(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        this.pluginManager = new PluginManager(this);
        // The API's setInstance refuses a second instance, so only the first BungeeCord built
        // becomes ProxyServer.getInstance(); later ones keep their own plug-in manager.
        if (getInstance() == null) {
            setInstance(this);
        }
    }

    /** The connection to the named backend server, one for each name. */
    public Server server(String name) {
        // Unlike real BungeeCord, which knows only its configured servers, any name gets a server
        // on first use and the same object after; it and its ServerInfo answer only getInfo,
        // getName and identity.
        return servers.computeIfAbsent(name, n -> {
            ServerInfo info = (ServerInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ServerInfo.class},
                    (proxy, method, args) -> Connection.answer(proxy, method, args, "getName", n));
            return (Server) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Server.class},
                    (proxy, method, args) -> Connection.answer(proxy, method, args, "getInfo", info));
        });
    }

    @Override public String getName() { return "BungeeCord"; }
    /**
     * A fixed string, not the running build's version.
     */
    @Override public String getVersion() { return "1.21-R0.4"; }
    @Override public Logger getLogger() { return logger; }
    @Override public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public File getPluginsFolder() { return pluginsFolder; }

    // What the real PluginManager asks the proxy while it dispatches a command.
    @Override public Collection<String> getDisabledCommands() { return List.of(); }
    /**
     * A key with no text here is formatted as itself, where real BungeeCord gives a
     * missing-translation marker.
     */
    @Override public String getTranslation(String name, Object... args) { return MessageFormat.format(MESSAGES.getOrDefault(name, name), args); }
    @Override public ProxyConfig getConfig() {
        // Only isLogCommands answers, always false; any other config getter throws
        // UnsupportedOperationException.
        return (ProxyConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProxyConfig.class},
                (proxy, method, args) -> Connection.answer(proxy, method, args, "isLogCommands", false));
    }

    // The proxy's other members; the plug-in calls none of them.
    @Override public ProxiedPlayer getPlayer(String name) { throw new UnsupportedOperationException(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void stop() { throw new UnsupportedOperationException(); }
    @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public CommandSender getConsole() { throw new UnsupportedOperationException(); }
    @Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
    @Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
