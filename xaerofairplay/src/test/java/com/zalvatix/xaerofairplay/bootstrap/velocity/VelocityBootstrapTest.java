/*
 * Builds the Velocity plug-in through Guice with the proxy, a logger and a data directory bound,
 * then fires proxy initialization. Players then connect to named backend servers, and the command
 * runs through the proxy's command manager. The policy is chosen per server name. In these tests
 * protocol 764 clients get config-channel frames as well as chat, while 763 clients get chat only.
 */
package com.zalvatix.xaerofairplay.bootstrap.velocity;

import static com.zalvatix.xaerofairplay.core.FrameAssertions.assertFrames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.velocitypowered.api.event.player.ServerPostConnectEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.network.ProtocolVersion;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.util.ProxyVersion;
import com.zalvatix.xaerofairplay.core.Policy;
import com.zalvatix.xaerofairplay.core.XaeroMessages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VelocityBootstrapTest {
    /**
     * Chat for a policy that disables the minimap: the reset line, then the disable-minimap line.
     */
    static final List<String> NO_MINIMAP = List.of(XaeroMessages.RESET, XaeroMessages.DISABLE_MINIMAP);

    @TempDir Path directory;
    ProxyServer proxy = new ProxyServer(new ProxyVersion("3.4.0"));

    /** Builds the plug-in as Velocity does over the given config file, if any, and initializes the proxy. */
    private void initialize(String config) throws Exception {
        // The file is written before the plug-in is built so that initialization reads it. With
        // null, initialization has to create it.
        if (config != null) Files.writeString(directory.resolve("xaero-fair-play.json"), config);
        proxy.listeners.add(Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(proxy);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger("test"));
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(directory);
        }).getInstance(VelocityBootstrap.class));
        // Creation of the file and of the command are checked only after this event.
        proxy.fire(new ProxyInitializeEvent());
    }

    private Player connect(String name, int protocol, String server) throws Exception {
        Player player = new Player(name, new ProtocolVersion(protocol));
        proxy.players.add(player);
        // The backend connection is set before the post-connect event so that the plug-in can look
        // up that server's override by name.
        player.server = new ServerConnection(new ServerInfo(server));
        proxy.fire(new ServerPostConnectEvent(player));
        return player;
    }

    @Test
    void initializationCreatesTheConfigAndRegistersTheCommand() throws Exception {
        initialize(null);
        assertTrue(Files.exists(directory.resolve("xaero-fair-play.json")));
        Player admin = connect("Admin", 764, "lobby");
        admin.permissions.add("xaerofairplay.admin");
        proxy.getCommandManager().execute(admin, "xaerofairplay");
        assertEquals("Usage: /xaerofairplay reload", admin.chat.get(2));
    }

    @Test
    void aPlayerConnectingToAServerGetsThatServersPolicy() throws Exception {
        initialize("{\"servers\": {\"hub\": {\"disableMinimap\": true}}}");
        Player modern = connect("Alex", 764, "hub");
        assertEquals(NO_MINIMAP, modern.chat);
        assertFrames(modern.pluginMessages, new Policy(true, true, false, false), false);
        Player old = connect("Old", 763, "hub");
        assertEquals(NO_MINIMAP, old.chat);
        assertTrue(old.pluginMessages.isEmpty());
    }

    @Test
    void reloadReappliesToEveryPlayerAndReportsWarnings() throws Exception {
        initialize("{\"servers\": {\"hub\": {\"disableMinimap\": true}}}");
        Player lobby = connect("Alex", 763, "lobby");
        Player hub = connect("Steve", 764, "hub");
        lobby.chat.clear();
        hub.chat.clear();
        hub.pluginMessages.clear();
        Files.writeString(directory.resolve("xaero-fair-play.json"), "{\"disableMinimap\": true, \"x\": 0}");
        hub.permissions.add("xaerofairplay.admin");
        proxy.getCommandManager().execute(hub, "xaerofairplay reload");
        assertEquals(NO_MINIMAP, lobby.chat);
        assertEquals(NO_MINIMAP, hub.chat.subList(0, 2));
        assertEquals(5, hub.pluginMessages.size());
        assertTrue(hub.chat.get(2).startsWith("Xaero Fair Play config reloaded: enforceFairPlay=true, disableMinimap=true"));
        assertEquals("Warning: Unknown property \"x\" was ignored", hub.chat.get(3));
    }

    @Test
    void aSourceWithoutTheAdminPermissionCannotReload() throws Exception {
        initialize(null);
        Player player = connect("Alex", 763, "lobby");
        Files.writeString(directory.resolve("xaero-fair-play.json"), "{\"disableMinimap\": true}");
        proxy.getCommandManager().execute(player, "xaerofairplay reload");
        assertEquals(List.of(XaeroMessages.RESET, XaeroMessages.FAIR_PLAY, "Unknown command."), player.chat);
    }
}
