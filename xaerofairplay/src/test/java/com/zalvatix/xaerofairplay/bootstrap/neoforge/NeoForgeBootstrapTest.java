/*
 * Builds the NeoForge mod against a given Minecraft version and config directory. It then posts
 * command registration, server start and player login on the shared event bus, and checks chat and
 * reload replies. Building the mod alone picks and registers the adapter, so start reads the
 * private adapter field right after construction. stop unregisters it after each test.
 */
package com.zalvatix.xaerofairplay.bootstrap.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.zalvatix.xaerofairplay.core.XaeroMessages;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class NeoForgeBootstrapTest {
    @TempDir Path config;
    Object adapter;
    CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    MinecraftServer server = new MinecraftServer();

    /** Constructs the mod as FML does, then registers commands and starts the server. */
    private void start(String minecraftVersion) throws Exception {
        // The config path and mod list are set before the mod is built, because the adapter field
        // is already filled once construction ends.
        FMLPaths.CONFIGDIR.path = config;
        ModList mods = new ModList();
        mods.mods.put("minecraft", minecraftVersion);
        ModList.setInstance(mods);
        NeoForgeBootstrap mod = new NeoForgeBootstrap();
        Field field = NeoForgeBootstrap.class.getDeclaredField("adapter");
        field.setAccessible(true);
        adapter = field.get(mod);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    private ServerPlayer logIn(String name) {
        ServerPlayer player = new ServerPlayer(name);
        server.getPlayerList().getPlayers().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    @AfterEach
    void stop() {
        // Without this, an adapter from an earlier test would still answer the next test's events
        // on the static bus.
        if (adapter != null) NeoForge.EVENT_BUS.unregister(adapter);
    }

    @ParameterizedTest
    @CsvSource({"1.20.4, V1202Adapter", "1.21.9, V1219Adapter"})
    void aLoggedInPlayerGetsThePolicysChatMessages(String version, String adapterName) throws Exception {
        start(version);
        assertEquals(adapterName, adapter.getClass().getSimpleName());
        ServerPlayer player = logIn("Alex");
        assertEquals(List.of(XaeroMessages.RESET, XaeroMessages.FAIR_PLAY), player.chat);
        assertTrue(player.pluginMessages.isEmpty());
    }

    @ParameterizedTest
    @CsvSource({"1.20.2", "1.21.9"})
    void reloadRepliesAndReappliesForAdminsOnly(String version) throws Exception {
        start(version);
        ServerPlayer player = logIn("Alex");
        Files.writeString(config.resolve("xaero-fair-play.json"), "{\"disableMinimap\": true, \"x\": 1}");
        CommandSourceStack admin = new CommandSourceStack("admin", 3);
        assertEquals(1, dispatcher.execute("xaerofairplay reload", admin));
        assertEquals("Warning: Unknown property \"x\" was ignored", admin.feedback.get(0));
        assertTrue(admin.feedback.get(1).startsWith("Xaero Fair Play config reloaded: enforceFairPlay=true, disableMinimap=true"));
        assertEquals(List.of(XaeroMessages.RESET, XaeroMessages.FAIR_PLAY, XaeroMessages.RESET, XaeroMessages.DISABLE_MINIMAP), player.chat);

        Files.writeString(config.resolve("xaero-fair-play.json"), "{");
        assertEquals(0, dispatcher.execute("xaerofairplay reload", admin));
        assertTrue(admin.feedback.get(2).startsWith("Could not reload Xaero Fair Play config"));
        assertThrows(IllegalArgumentException.class, () -> dispatcher.execute("xaerofairplay reload", new CommandSourceStack("Alex", 2)));
    }

    @Test
    void aVersionBelow1202LeavesTheModInactive() throws Exception {
        start("1.20.1");
        assertNull(adapter);
        assertFalse(Files.exists(config.resolve("xaero-fair-play.json")));
        assertTrue(logIn("Alex").chat.isEmpty());
    }
}
