/*
 * Tests the plug-in as BungeeCord's real plugin manager detects, loads and enables it from a
 * temporary folder. Before each test the jar is copied in, and a config is written that disables
 * the minimap on hub only. connect replays a first backend connection and register replays a
 * channel registration. The tests check what reaches each player, chat lines matched against
 * RESET, FAIR_PLAY and NO_MINIMAP and plug-in message frames, and they cover the reload command
 * and its permission.
 */
package com.zalvatix.xaerofairplay.examples;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.Connection;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in jar as BungeeCord's real PluginManager loads and enables it. */
class BungeeBootstrapTest {
    static final String RESET = "§r§e§s§e§t§x§a§e§r§o";
    static final String FAIR_PLAY = "§f§a§i§r§x§a§e§r§o";
    static final String NO_MINIMAP = "§n§o§m§i§n§i§m§a§p";
    /** The minimap channel selection frame with an unnamed root. */
    static final String SELECT_MINIMAP = "020a08000163001178616572" + "6f6d696e696d61703a6d61696e00";

    /**
     * JUnit gives each test a fresh empty folder, so the copy without REPLACE_EXISTING never finds
     * a jar already there.
     */
    @TempDir Path folder;
    BungeeCord proxy;
    PluginManager plugins;

    @BeforeEach
    void enable() throws Exception {
        Path jar = Path.of(System.getProperty("plugin.jar"));
        Files.copy(jar, folder.resolve(jar.getFileName()));
        Files.createDirectories(folder.resolve("XaeroFairPlay"));
        // The config is written before enablePlugins so it is in place when the plug-in starts.
        // Only hub has an override, and lobby shows FAIR_PLAY below.
        Files.writeString(folder.resolve("XaeroFairPlay/xaero-fair-play.json"), "{\"servers\": {\"hub\": {\"disableMinimap\": true}}}");
        proxy = new BungeeCord(folder.toFile());
        plugins = proxy.getPluginManager();
        plugins.detectPlugins(folder.toFile());
        plugins.loadPlugins();
        plugins.enablePlugins();
    }

    private Connection connect(String name, int protocol, String server) {
        Connection connection = new Connection(name, protocol);
        proxy.players.put(name, connection.player);
        connection.server = proxy.server(server);
        plugins.callEvent(new ServerSwitchEvent(connection.player, null));
        return connection;
    }

    private void register(Connection connection, String... channels) {
        byte[] data = String.join("\0", channels).getBytes(StandardCharsets.UTF_8);
        plugins.callEvent(new PluginMessageEvent(connection.player, connection.server, "minecraft:register", data));
    }

    @Test
    void anOlderClientGetsTheChatOfItsServersOverrideAndNoFrames() {
        // The 763 client gets chat on connect with no registration. After switching to hub it gets
        // a second RESET, then NO_MINIMAP, and it receives no frames.
        Connection old = connect("Old", 763, "lobby");
        assertEquals(List.of(RESET, FAIR_PLAY), old.chat);
        old.server = proxy.server("hub");
        plugins.callEvent(new ServerSwitchEvent(old.player, proxy.server("lobby").getInfo()));
        assertEquals(List.of(RESET, FAIR_PLAY, RESET, NO_MINIMAP), old.chat);
        assertTrue(old.pluginMessages.isEmpty());
    }

    @Test
    void aModernClientGetsChatAndFramesOnceItRegistersOnItsBackend() {
        // The 767 client gets nothing on connect. Registering brings the lobby chat and five
        // frames, the second on xaerolib:main with SELECT_MINIMAP bytes.
        Connection alex = connect("Alex", 767, "lobby");
        assertTrue(alex.chat.isEmpty());
        register(alex, "xaerolib:main", "other:x");
        assertEquals(List.of(RESET, FAIR_PLAY), alex.chat);
        assertEquals(5, alex.pluginMessages.size());
        assertEquals("xaerolib:main", alex.pluginMessages.get(1)[0]);
        assertEquals(SELECT_MINIMAP, HexFormat.of().formatHex((byte[]) alex.pluginMessages.get(1)[1]));

        Connection steve = connect("Steve", 767, "lobby");
        // Registering xaerominimap:main alone brings chat but no frames. A later register that
        // adds xaerolib:main brings frames without repeating chat, and the fifth frame equals
        // Alex's byte for byte.
        register(steve, "xaerominimap:main");
        assertEquals(List.of(RESET, FAIR_PLAY), steve.chat);
        assertTrue(steve.pluginMessages.isEmpty());
        register(steve, "xaerominimap:main", "xaerolib:main");
        assertEquals(List.of(RESET, FAIR_PLAY), steve.chat);
        assertArrayEquals((byte[]) alex.pluginMessages.get(4)[1], (byte[]) steve.pluginMessages.get(4)[1]);
    }

    @Test
    void reloadReappliesToRegisteredPlayersOnTheirCurrentBackendOnly() {
        Connection console = new Connection("console", 0);
        console.permissions.add("xaerofairplay.admin");
        // Old (763) and Alex (767, registered) end on hub. Stale registered on lobby, then moved
        // to hub without registering there, so the reload reaches Old and Alex only.
        Connection old = connect("Old", 763, "hub");
        Connection stale = connect("Stale", 767, "lobby");
        register(stale, "xaerolib:main");
        stale.server = proxy.server("hub");
        plugins.callEvent(new ServerSwitchEvent(stale.player, proxy.server("lobby").getInfo()));
        Connection alex = connect("Alex", 767, "hub");
        register(alex, "xaeroworldmap:main");
        // Connection chat is cleared so the asserts see only what the reload sent.
        List.of(old, stale, alex).forEach(each -> each.chat.clear());

        plugins.dispatchCommand(console.player, "xaerofairplay reload");
        assertTrue(console.chat.get(0).startsWith("Xaero Fair Play config reloaded: "), console.chat.toString());
        assertEquals(List.of(RESET, NO_MINIMAP), old.chat);
        assertEquals(List.of(RESET, NO_MINIMAP), alex.chat);
        assertTrue(stale.chat.isEmpty());
    }

    @Test
    void onlyAdminsRunTheCommandAndOtherArgumentsGetTheUsage() throws Exception {
        Connection player = connect("Alex", 763, "lobby");
        Files.writeString(folder.resolve("XaeroFairPlay/xaero-fair-play.json"), "{\"disableMinimap\": true}");
        plugins.dispatchCommand(player.player, "xaerofairplay reload");
        // The refusal is at index 2 because the 763 client already got RESET and FAIR_PLAY on
        // connect, and a size of 3 shows nothing else was sent.
        assertEquals("You do not have permission to execute this command!", player.chat.get(2));
        assertEquals(3, player.chat.size());

        player.permissions.add("xaerofairplay.admin");
        plugins.dispatchCommand(player.player, "xaerofairplay");
        assertEquals("Usage: /xaerofairplay reload", player.chat.get(3));
    }
}
