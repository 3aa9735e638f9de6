/*
 * Drives the Fabric entrypoint the way the loader would. start fills the loader's mod table and
 * config directory, builds and initializes the mod, and fires command registration and server
 * start. join and register fire the connection and channel events, and the assertions read the
 * chat and plugin messages that each player recorded. start must run before the other helpers, and
 * adapter() reads which version branch the mod chose. The dispatcher and server live for the whole
 * test, so a second start in the same test reuses them.
 */
package com.zalvatix.xaerofairplay.bootstrap.fabric;

import static com.zalvatix.xaerofairplay.core.FrameAssertions.assertFrames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.zalvatix.xaerofairplay.core.Policy;
import com.zalvatix.xaerofairplay.core.XaeroMessages;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ClientboundPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.S2CPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class FabricBootstrapTest {
    /**
     * The chat a default policy produces: the reset line, then the fair-play line.
     */
    static final List<String> FAIR_PLAY = List.of(XaeroMessages.RESET, XaeroMessages.FAIR_PLAY);

    @TempDir Path config;
    FabricBootstrap mod;
    CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    MinecraftServer server = new MinecraftServer();

    /** Starts the game with the mod as Fabric does: the entrypoint, command registration, server start. */
    private void start(String minecraftVersion, boolean fabricApi) {
        // Drops listeners left by an earlier start, so a second start in one test does not leave
        // the first mod's handlers firing as well.
        Event.clearAll();
        FabricLoader loader = FabricLoader.getInstance();
        loader.mods.clear();
        // A null version leaves the minecraft entry out entirely, which is how the adapter test
        // models an unknown version.
        if (minecraftVersion != null) loader.mods.put("minecraft", minecraftVersion);
        // Leaving fabric-api out is what keeps the mod inactive in the inactive test, whatever the
        // Minecraft version.
        if (fabricApi) loader.mods.put("fabric-api", "0.100.0");
        loader.configDir = config;
        mod = new FabricBootstrap();
        mod.onInitialize();
        // Both command callback generations are fired with the same dispatcher, so the reload
        // command lands there whichever one the chosen adapter listens on.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, true);
        net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        // Hands the mod the server whose player list a reload walks.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /**
     * Channels given here are registered before JOIN fires, so the mod sees a client that is
     * already listening. The player is put in the server's list first so that reload can reach it.
     */
    private ServerPlayer join(String name, String... channels) {
        ServerPlayer player = new ServerPlayer(name);
        player.channels.addAll(List.of(channels));
        server.getPlayerList().getPlayers().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, server);
        return player;
    }

    /**
     * Expects a namespace:path id, because a channel without a colon makes id[1] throw. The
     * registration goes out both as an S2C event with a class_2960 and as a clientbound event with
     * an Identifier, so whichever event the active adapter subscribes to sees it.
     */
    private void register(ServerPlayer player, String channel) {
        player.channels.add(channel);
        String[] id = channel.split(":");
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(player);
        S2CPlayChannelEvents.REGISTER.invoker().onChannelRegister(handler, null, server, List.of(new class_2960(id[0], id[1])));
        ClientboundPlayChannelEvents.REGISTER.invoker().onChannelRegister(handler, null, server, List.of(Identifier.fromNamespaceAndPath(id[0], id[1])));
    }

    /**
     * Gives the simple class name of the adapter, or null when the mod stayed inactive and never
     * set one.
     */
    private String adapter() throws ReflectiveOperationException {
        Field field = FabricBootstrap.class.getDeclaredField("adapter");
        field.setAccessible(true);
        Object adapter = field.get(mod);
        return adapter == null ? null : adapter.getClass().getSimpleName();
    }

    /**
     * Versions up to 1.20.1 expect frames with a named root, and 1.20.4 onward expect an unnamed
     * one. A player already on xaerolib:main gets chat and frames, while one with no channels gets
     * chat only.
     */
    @ParameterizedTest
    @CsvSource({"1.16.5, true", "1.19.2, true", "1.20.1, true", "1.20.4, false", "1.20.6, false", "1.21.11, false", "26.1, false"})
    void aJoinSendsTheChatAndTheFramesWithTheRootTheVersionNeeds(String version, boolean namedRoot) {
        start(version, true);
        ServerPlayer listening = join("Alex", "xaerolib:main");
        assertEquals(FAIR_PLAY, listening.chat);
        assertFrames(listening.pluginMessages, Policy.DEFAULTS, namedRoot);
        ServerPlayer plain = join("Steve");
        assertEquals(FAIR_PLAY, plain.chat);
        assertTrue(plain.pluginMessages.isEmpty());
    }

    /**
     * Registering only the minimap channel sends nothing. The frames follow once xaerolib:main is
     * registered, and the chat stays at the two join lines, so registration does not resend chat.
     */
    @ParameterizedTest
    @CsvSource({"1.16.5, true", "1.19.2, true", "1.20.1, true", "1.20.6, false", "1.21.11, false", "26.1, false"})
    void aLaterRegistrationSendsTheFramesOnly(String version, boolean namedRoot) {
        start(version, true);
        ServerPlayer player = join("Alex");
        register(player, "xaerominimap:main");
        assertTrue(player.pluginMessages.isEmpty());
        register(player, "xaerolib:main");
        assertEquals(FAIR_PLAY, player.chat);
        assertFrames(player.pluginMessages, Policy.DEFAULTS, namedRoot);
    }

    /**
     * The level-4 console reloads with result 1. The unknown-key warning comes before the summary,
     * and the player gets the new reset and disable-minimap lines after its join lines. A lone
     * bracket gives result 0 and an error line. A level-1 source is refused by an exception that
     * adds no feedback, so three lines remain.
     */
    @ParameterizedTest
    @CsvSource({"1.16.5", "1.19.2", "1.20.1", "1.20.6", "1.21.11", "26.1"})
    void reloadRunsThroughTheDispatcherForAdminsOnly(String version) throws Exception {
        start(version, true);
        ServerPlayer player = join("Alex");
        Files.writeString(config.resolve("xaero-fair-play.json"), "{\"disableMinimap\": true, \"x\": 1}");
        CommandSourceStack console = new CommandSourceStack("console", 4);
        assertEquals(1, dispatcher.execute("xaerofairplay reload", console));
        assertEquals("Warning: Unknown property \"x\" was ignored", console.feedback.get(0));
        assertTrue(console.feedback.get(1).startsWith("Xaero Fair Play config reloaded: enforceFairPlay=true, disableMinimap=true"));
        assertEquals(List.of(XaeroMessages.RESET, XaeroMessages.FAIR_PLAY, XaeroMessages.RESET, XaeroMessages.DISABLE_MINIMAP), player.chat);

        Files.writeString(config.resolve("xaero-fair-play.json"), "[");
        assertEquals(0, dispatcher.execute("xaerofairplay reload", console));
        assertTrue(console.feedback.get(2).startsWith("Could not reload Xaero Fair Play config"));
        assertThrows(IllegalArgumentException.class, () -> dispatcher.execute("xaerofairplay reload", new CommandSourceStack("Alex", 1)));
        assertEquals(3, console.feedback.size());
    }

    /**
     * 1.19 and 1.19.4 pick V1191Adapter, 1.20 through 1.20.4 pick V120Adapter, and 1.20.5 through
     * 1.21.10 pick V1205Adapter. 1.21.11 and 1.21.12 pick V1219Adapter, and 26 or 27.2 pick
     * V26Adapter. A version that does not parse, such as 1.21-pre1, or a missing one falls to
     * V26Adapter.
     */
    @ParameterizedTest
    @CsvSource({"1.16.5, V1165Adapter", "1.19, V1191Adapter", "1.19.4, V1191Adapter", "1.20, V120Adapter", "1.20.4, V120Adapter",
            "1.20.5, V1205Adapter", "1.21.10, V1205Adapter", "1.21.11, V1219Adapter", "1.21.12, V1219Adapter", "26, V26Adapter",
            "27.2, V26Adapter", "1.21-pre1, V26Adapter", "unknown, V26Adapter"})
    void theNewestAdapterThatTheVersionReachesIsChosen(String version, String adapter) throws Exception {
        start("unknown".equals(version) ? null : version, true);
        assertEquals(adapter, adapter());
    }

    @Test
    void withoutFabricApiOrBelowTheOldestBoundaryTheModStaysInactive() throws Exception {
        start("1.21.11", false);
        assertNull(adapter());
        assertFalse(Files.exists(config.resolve("xaero-fair-play.json")));
        assertTrue(join("Alex", "xaerolib:main").chat.isEmpty());
        start("1.16.4", true);
        assertNull(adapter());
    }

    @Test
    void minecraftVersionsParseAsReleaseNumbers() {
        for (String release : new String[] {"1.16.5", "1.21.11", "26", "26.1"}) {
            assertTrue(MinecraftVersion.parseOrNull(release) != null, release);
        }
        for (String other : new String[] {"unknown", "24w14a", "1.21-pre1", "1..2", "1.", "", "99999999999"}) {
            assertNull(MinecraftVersion.parseOrNull(other), other);
        }
        MinecraftVersion v1165 = MinecraftVersion.parseOrNull("1.16.5");
        assertTrue(MinecraftVersion.parseOrNull("1.20").isAtLeast(MinecraftVersion.parseOrNull("1.20.0")));
        assertTrue(MinecraftVersion.parseOrNull("1.20.0").isAtLeast(MinecraftVersion.parseOrNull("1.20")));
        assertTrue(MinecraftVersion.parseOrNull("1.21.11").isAtLeast(MinecraftVersion.parseOrNull("1.21.9")));
        assertFalse(v1165.isAtLeast(MinecraftVersion.parseOrNull("1.16.6")));
        assertTrue(MinecraftVersion.parseOrNull("26").isAtLeast(MinecraftVersion.parseOrNull("1.21.11")));
    }
}
