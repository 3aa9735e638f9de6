/*
 * Hooks the settings service into Fabric server events: payload registration, start and stop
 * tracking of the server, player join, client channel announcements, and an admin reload command.
 * Join and channel announcement both wrap the player in a V26Player and pass it to the service,
 * which can send bytes through RawPayload. forEachConnectedPlayer walks the server captured at
 * start, so before start or after stop it visits no one.
 */
package com.zalvatix.xaerofairplay.adapter.fabric.v26;

import com.zalvatix.xaerofairplay.bootstrap.fabric.FabricAdapter;
import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.ReloadOutcome;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ClientboundPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fabric adapter that sends the settings over the xaerolib:main play channel
 * through {@link RawPayload}.
 */
public final class V26Adapter implements FabricAdapter
{
    /**
     * Volatile so the value set by the start and stop callbacks is seen by whichever thread calls
     * forEachConnectedPlayer.
     */
    private volatile MinecraftServer server;
    /**
     * Set once in install before any listener is registered; every V26Player copies it.
     */
    private boolean payloadRegistered;

    @Override
    public void install(FairPlayService service)
    {
        // If registering the payload type throws, the flag stays false and install carries on, so
        // join handling, the command and player iteration still work without the config channel.
        try
        {
            PayloadTypeRegistry.clientboundPlay().register(RawPayload.ID, RawPayload.CODEC);
            this.payloadRegistered = true;
        }
        catch (RuntimeException | LinkageError problem) { this.payloadRegistered = false; }

        ServerLifecycleEvents.SERVER_STARTED.register(s -> this.server = s);
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> this.server = null);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, s) ->
            service.applyTo(new V26Player(handler.player, this.payloadRegistered)));

        // canSend depends on channels the client has announced, so this listener sends the config
        // again once xaerolib:main shows up in an announcement after join.
        ClientboundPlayChannelEvents.REGISTER.register((handler, sender, s, channels) ->
        {
            if (channels.contains(RawPayload.CHANNEL))
            {
                service.applyConfigChannelTo(new V26Player(handler.player, this.payloadRegistered));
            }
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(Commands.literal("xaerofairplay")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .then(Commands.literal("reload").executes(ctx ->
                {
                    // Failure returns 0 and shows only the failure message; success sends each
                    // warning unbroadcast, then the result message with broadcast true so other
                    // operators see it.
                    ReloadOutcome outcome = service.reload();
                    if (!outcome.isSuccess())
                    {
                        ctx.getSource().sendFailure(Component.literal(outcome.message()));
                        return 0;
                    }
                    for (String warning : outcome.warnings())
                        ctx.getSource().sendSuccess(() -> Component.literal("Warning: " + warning), false);
                    ctx.getSource().sendSuccess(() -> Component.literal(outcome.message()), true);
                    return 1;
                }))));
    }

    @Override
    public void forEachConnectedPlayer(FairPlayPlatform.PlayerAction action)
    {
        // Reads the volatile once so a stop between the null check and the loop cannot change the
        // server being iterated.
        MinecraftServer current = this.server;
        if (current == null) return;
        for (ServerPlayer player : current.getPlayerList().getPlayers())
            action.accept(new V26Player(player, this.payloadRegistered));
    }

    private static final class V26Player implements FairPlayPlayer
    {
        private final ServerPlayer player;
        private final boolean payloadRegistered;
        V26Player(ServerPlayer player, boolean payloadRegistered)
        {
            this.player = player;
            this.payloadRegistered = payloadRegistered;
        }
        /**
         * True only when the payload type was registered here and the client has announced the
         * channel.
         */
        @Override public boolean supportsConfigChannel() { return this.payloadRegistered && ServerPlayNetworking.canSend(this.player, RawPayload.ID); }
        @Override public boolean usesNamedNbtRoot() { return false; }
        /**
         * The channel argument is ignored; every message goes out as a RawPayload on
         * xaerolib:main.
         */
        @Override public void sendPluginMessage(String channel, byte[] payload) { ServerPlayNetworking.send(this.player, new RawPayload(payload)); }
        @Override public String currentServerName() { return null; }
        @Override public void sendLiteralSystemMessage(String message) { this.player.sendSystemMessage(Component.literal(message)); }
        @Override public String name() { return this.player.getScoreboardName(); }
    }
}
