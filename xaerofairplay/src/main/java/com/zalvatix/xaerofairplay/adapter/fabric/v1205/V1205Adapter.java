/*
 * Connects the fair-play service to a Fabric server. install registers the xaerolib:main payload
 * type and tracks the running server through start and stop events. It wraps each player in a
 * V1205Player, passing it to the service on join and again when the client announces that channel.
 * It also adds a reload command gated by a permission level. forEachConnectedPlayer reads the
 * tracked server, so it reaches players only between a start and the next stop. Whether
 * registration succeeded is copied into every wrapper and decides whether the config channel is
 * reported usable.
 */
package com.zalvatix.xaerofairplay.adapter.fabric.v1205;

import com.zalvatix.xaerofairplay.bootstrap.fabric.FabricAdapter;
import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.ReloadOutcome;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.S2CPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class V1205Adapter implements FabricAdapter {

    /**
     * Level passed to the command source's permission check in requires; sources below it never
     * see the xaerofairplay command.
     */
    private static final int ADMIN_LEVEL = 2;

    /**
     * Written by the lifecycle callbacks and read in forEachConnectedPlayer; volatile so that read
     * sees the latest start or stop.
     */
    private volatile MinecraftServer server;
    /**
     * Left false when registration throws, which makes every wrapper's supportsConfigChannel
     * return false.
     */
    private boolean payloadRegistered;

    @Override
    public void install(FairPlayService service) {
        // Any runtime or linkage failure here is swallowed so the event and command hooks below
        // are still installed.
        try {
            PayloadTypeRegistry.playS2C().register(RawPayload.ID, RawPayload.CODEC);
            this.payloadRegistered = true;
        } catch (RuntimeException | LinkageError ignored) {
            this.payloadRegistered = false;
        }

        ServerLifecycleEvents.SERVER_STARTED.register(started -> server = started);
        ServerLifecycleEvents.SERVER_STOPPED.register(stopped -> server = null);

        // A fresh wrapper is built on each join; the service receives the full apply here,
        // separate from the channel-triggered path below.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, joined) ->
                service.applyTo(new V1205Player(handler.field_14140, payloadRegistered)));

        // Channel announcements arrive as their own event; only a set that contains xaerolib:main
        // triggers applyConfigChannelTo, and every other announcement is ignored.
        S2CPlayChannelEvents.REGISTER.register((handler, sender, joined, channels) -> {
            if (channels.contains(RawPayload.CHANNEL)) {
                service.applyConfigChannelTo(new V1205Player(handler.field_14140, payloadRegistered));
            }
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(class_2170.method_9247("xaerofairplay")
                        .requires(source -> source.method_9259(ADMIN_LEVEL))
                        .then(class_2170.method_9247("reload").executes(context -> {
                            // On failure only the outcome message is sent, through method_9213,
                            // and 0 is returned. On success each warning goes out prefixed
                            // "Warning: " with false as the second argument, then the message with
                            // true, and 1 is returned; for example, two warnings give three lines
                            // of feedback.
                            ReloadOutcome outcome = service.reload();
                            if (!outcome.isSuccess()) {
                                context.getSource().method_9213(class_2561.method_43470(outcome.message()));
                                return 0;
                            }
                            for (String warning : outcome.warnings()) {
                                context.getSource().method_9226(
                                        () -> class_2561.method_43470("Warning: " + warning), false);
                            }
                            context.getSource().method_9226(
                                    () -> class_2561.method_43470(outcome.message()), true);
                            return 1;
                        }))));
    }

    @Override
    public void forEachConnectedPlayer(FairPlayPlatform.PlayerAction action) {
        // The volatile field is read once, so the null check and the loop use the same server even
        // if a stop clears the field in between.
        MinecraftServer current = server;
        if (current == null) {
            return;
        }
        for (class_3222 player : current.method_3760().method_14571()) {
            // Wrappers are made anew on each call and are never cached, so each one carries the
            // current registration flag.
            action.accept(new V1205Player(player, payloadRegistered));
        }
    }

    /**
     * A lightweight view of one player that holds only that player and the registration flag it
     * was given.
     */
    private static final class V1205Player implements FairPlayPlayer {

        private final class_3222 player;
        private final boolean payloadRegistered;

        V1205Player(class_3222 player, boolean payloadRegistered) {
            this.player = player;
            this.payloadRegistered = payloadRegistered;
        }

        @Override
        public boolean supportsConfigChannel() {
            // Both conditions must hold: the payload type must have registered, and canSend must
            // report that this player can receive RawPayload.ID.
            return payloadRegistered && ServerPlayNetworking.canSend(player, RawPayload.ID);
        }

        @Override
        public boolean usesNamedNbtRoot() {
            return false;
        }

        @Override
        public void sendPluginMessage(String channel, byte[] payload) {
            // The channel identifier rides in the payload type itself;
            // the registered channel is the only one used.
            ServerPlayNetworking.send(player, new RawPayload(payload));
        }

        @Override
        public String currentServerName() {
            // This adapter has no server name to give, so callers always get null.
            return null;
        }

        @Override
        public void sendLiteralSystemMessage(String message) {
            player.method_43502(class_2561.method_43470(message), false);
        }

        @Override
        public String name() {
            return player.method_5820();
        }
    }
}
