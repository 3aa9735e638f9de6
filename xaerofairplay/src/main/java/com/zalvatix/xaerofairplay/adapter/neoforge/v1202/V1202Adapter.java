/*
 * Connects the settings service to a NeoForge server through event-bus listeners on this instance:
 * start and stop track the running server, player login passes a wrapped player to the service,
 * and command registration adds an admin-only reload command. The service is stored before the
 * instance is registered on the bus, so no handler can run with it unset. forEachConnectedPlayer
 * walks the tracked server's player list and does nothing while no server is running.
 */
package com.zalvatix.xaerofairplay.adapter.neoforge.v1202;

import com.zalvatix.xaerofairplay.bootstrap.neoforge.NeoForgeAdapter;
import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.ReloadOutcome;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * NeoForge adapter that registers its handlers on the NeoForge event bus.
 */
public final class V1202Adapter implements NeoForgeAdapter
{
    private FairPlayService service;
    /**
     * Volatile so the server set or cleared by the lifecycle handlers is visible to callers of
     * forEachConnectedPlayer on other threads.
     */
    private volatile MinecraftServer server;

    @Override
    public void install(FairPlayService service)
    {
        this.service = service;
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event)
    {
        this.server = event.getServer();
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event)
    {
        this.server = null;
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event)
    {
        // Only ServerPlayer entities are wrapped; any other player type in the event is skipped
        // without a message.
        if (event.getEntity() instanceof ServerPlayer player)
            this.service.applyTo(new V1202Player(player));
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event)
    {
        event.getDispatcher().register(Commands.literal("xaerofairplay")
            .requires(source -> source.hasPermission(Commands.LEVEL_ADMINS))
            .then(Commands.literal("reload").executes(ctx ->
            {
                // A failed reload returns 0 and reports only its message; on success each warning
                // is sent unbroadcast, then the result message is broadcast and 1 is returned.
                ReloadOutcome outcome = V1202Adapter.this.service.reload();
                if (!outcome.isSuccess())
                {
                    ctx.getSource().sendFailure(Component.literal(outcome.message()));
                    return 0;
                }
                for (String warning : outcome.warnings())
                    ctx.getSource().sendSuccess(() -> Component.literal("Warning: " + warning), false);
                ctx.getSource().sendSuccess(() -> Component.literal(outcome.message()), true);
                return 1;
            })));
    }

    @Override
    public void forEachConnectedPlayer(FairPlayPlatform.PlayerAction action)
    {
        // Copies the volatile once so the loop uses one server even if a stop clears the field
        // meanwhile.
        MinecraftServer current = this.server;
        if (current == null) return;
        for (ServerPlayer player : current.getPlayerList().getPlayers())
            action.accept(new V1202Player(player));
    }

    /** Thin {@link FairPlayPlayer} over a {@link ServerPlayer} for NeoForge. */
    private static final class V1202Player implements FairPlayPlayer
    {
        private final ServerPlayer player;

        V1202Player(ServerPlayer player) { this.player = player; }

        /**
         * Always null, so this adapter never reports a server name.
         */
        @Override public String currentServerName() { return null; }
        @Override public void sendLiteralSystemMessage(String message) { this.player.sendSystemMessage(Component.literal(message)); }
        @Override public String name() { return this.player.getScoreboardName(); }
    }
}
