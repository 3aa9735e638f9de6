/*
 * Tests the Bukkit bootstrap end to end. Each test enables the plugin from target/classes on a
 * Server whose plugins folder is a temporary directory, then joins players with chosen listening
 * channels. It checks the chat lines and plugin-message frames each player recorded. Joins and
 * later channel registrations go through the plugin manager's events, and reloads go through
 * dispatchCommand and a scheduler tick. The server version string decides whether frames carry a
 * named NBT root.
 */
package com.zalvatix.xaerofairplay.bootstrap.bukkit;

import static com.zalvatix.xaerofairplay.core.FrameAssertions.assertFrames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvatix.xaerofairplay.core.Policy;
import com.zalvatix.xaerofairplay.core.XaeroMessages;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BukkitBootstrapTest {
    /**
     * Expected chat for the default policy: the reset line first, then the fair-play notice.
     */
    static final List<String> FAIR_PLAY = List.of(XaeroMessages.RESET, XaeroMessages.FAIR_PLAY);

    @TempDir Path plugins;
    Server server;
    Plugin plugin;

    private void enable(String version) throws Exception {
        server = new Server("Paper", version, plugins.toFile());
        // Set on every call, so a second enable in the same test sends Bukkit's static lookups to
        // the new server.
        Bukkit.setServer(server);
        plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * The channels are added before the join event fires, so the handler already sees them.
     */
    private Player join(String name, String... channels) {
        Player player = new Player(name);
        player.listeningChannels.addAll(List.of(channels));
        server.players.add(player);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
        return player;
    }

    @Test
    void enableCreatesTheConfigAndRegistersTheChannel() throws Exception {
        enable("1.20.1-R0.1-SNAPSHOT");
        assertTrue(Files.exists(plugins.resolve("XaeroFairPlay/xaero-fair-play.json")));
        assertTrue(server.getMessenger().isOutgoingChannelRegistered(plugin, "xaerolib:main"));
    }

    @Test
    void aJoinSendsTheChatMessagesAndFramesWithTheRootOfTheServerVersion() throws Exception {
        enable("1.20.1-R0.1-SNAPSHOT");
        Player named = join("Alex", "xaerolib:main");
        assertEquals(FAIR_PLAY, named.chat);
        assertFrames(named.pluginMessages, Policy.DEFAULTS, true);
        Player plain = join("Steve");
        assertEquals(FAIR_PLAY, plain.chat);
        // Without xaerolib:main the player still gets the chat notice, but no frames.
        assertTrue(plain.pluginMessages.isEmpty());

        // 1.20.2 is the first version whose frames are checked with an unnamed root.
        enable("1.20.2-R0.1-SNAPSHOT");
        assertFrames(join("Alex", "xaerolib:main").pluginMessages, Policy.DEFAULTS, false);
    }

    @Test
    void aLaterChannelRegistrationSendsTheFramesOnly() throws Exception {
        enable("1.21.4-R0.1-SNAPSHOT");
        Player player = join("Alex");
        player.listeningChannels.add("xaerominimap:main");
        server.getPluginManager().callEvent(new PlayerRegisterChannelEvent(player, "xaerominimap:main"));
        // Registering only the minimap channel sends nothing, because the frames and the chat wait
        // for xaerolib:main.
        assertTrue(player.pluginMessages.isEmpty());
        player.listeningChannels.add("xaerolib:main");
        server.getPluginManager().callEvent(new PlayerRegisterChannelEvent(player, "xaerolib:main"));
        assertEquals(FAIR_PLAY, player.chat);
        assertFrames(player.pluginMessages, Policy.DEFAULTS, false);
    }

    @Test
    void reloadRepliesReappliesAndPassesOnWarnings() throws Exception {
        enable("1.20.4-R0.1-SNAPSHOT");
        Player player = join("Alex");
        player.chat.clear();
        // Sets disableMinimap and adds an unknown key, so the reload should succeed with one
        // warning and reapply the new policy.
        Files.writeString(plugins.resolve("XaeroFairPlay/xaero-fair-play.json"), "{\"disableMinimap\": true, \"x\": 1}");
        List<String> replies = new ArrayList<>();
        CommandSender console = new CommandSender() {
            @Override public String getName() { return "CONSOLE"; }
            @Override public boolean hasPermission(String permission) { return true; }
            @Override public void sendMessage(String message) { replies.add(message); }
        };

        server.dispatchCommand(console, "xaerofairplay reload");
        // Only the first reply comes back before this tick; the rest arrive after it.
        server.getScheduler().tick();
        assertEquals("Reloading Xaero Fair Play config...", replies.get(0));
        assertTrue(replies.get(1).startsWith("Xaero Fair Play config reloaded: enforceFairPlay=true, disableMinimap=true"));
        assertEquals("Warning: Unknown property \"x\" was ignored", replies.get(2));
        assertEquals(List.of(XaeroMessages.RESET, XaeroMessages.DISABLE_MINIMAP), player.chat);

        // An extra argument gets the usage reply and does not reload.
        server.dispatchCommand(console, "xaerofairplay reload now");
        assertEquals("Usage: /xaerofairplay reload", replies.get(3));
        server.dispatchCommand(player, "xaerofairplay reload");
        server.getScheduler().tick();
        // The refusal is the third chat line. The size check then confirms that no reapplied
        // notice followed it.
        assertEquals("I'm sorry, but you do not have permission to perform this command.", player.chat.get(2));
        assertEquals(3, player.chat.size());
    }

    @Test
    void namedNbtRootBeforeMinecraft1202() {
        // Versions below 1.20.2, with or without a build suffix, use a named root.
        for (String version : new String[] {"1.20.1-R0.1-SNAPSHOT", "1.20", "1.19.4", "1.8.8-R0.1"}) {
            assertTrue(ServerVersion.usesNamedNbtRoot(version), version);
        }
        // 1.20.2 and later use an unnamed root. Unparseable text and null fall to unnamed as well.
        for (String version : new String[] {"1.20.2-R0.1-SNAPSHOT", "1.21.11", "2.0", "unknown", "1..2", null}) {
            assertFalse(ServerVersion.usesNamedNbtRoot(version), version);
        }
    }
}
