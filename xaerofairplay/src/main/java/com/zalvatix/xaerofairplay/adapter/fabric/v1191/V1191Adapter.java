/*
 * Connects the shared FairPlayService to a Fabric server through Fabric API callbacks that install
 * registers. Server start and stop set and clear a stored server, which bounds when
 * forEachConnectedPlayer can reach players. Joining players go to applyTo, and a client that
 * registers the xaerolib main channel goes to applyConfigChannelTo. An admin-only xaerofairplay
 * reload command runs reload and reports its outcome. V1191Player adapts one server player to
 * FairPlayPlayer, sending payloads on a fixed channel and plain text messages.
 */
package com.zalvatix.xaerofairplay.adapter.fabric.v1191;

import com.zalvatix.xaerofairplay.bootstrap.fabric.FabricAdapter;
import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.ReloadOutcome;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.S2CPlayChannelEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2170;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric 1.19.1 adapter.
 */
public final class V1191Adapter implements FabricAdapter {
  /** Permission level required for the reload command. */
  private static final int ADMIN_LEVEL = 2;

  /**
   * Written by the lifecycle callbacks and read from forEachConnectedPlayer; volatile lets a null
   * written on stop be seen by other threads, and it stays null until the first start.
   */
  private volatile MinecraftServer server;

  @Override
  public void install(FairPlayService service) {
    ServerLifecycleEvents.SERVER_STARTED.register(started -> server = started);
    ServerLifecycleEvents.SERVER_STOPPED.register(stopped -> server = null);
    // Runs for every join, whether or not the client has the config channel; the channel-based
    // path is handled by the REGISTER listener below.
    ServerPlayConnectionEvents.JOIN.register(
        (handler, sender, joined) -> service.applyTo(new V1191Player(handler.field_14140)));
    // Only reconfigure once the client has signaled xaerolib support at registration.
    S2CPlayChannelEvents.REGISTER.register(
        (handler, sender, joined, channels) -> {
          // A registration event that carries only other channels passes this check by; the
          // service is called only for an event whose set contains CONFIG_CHANNEL.
          if (channels.contains(V1191Player.CONFIG_CHANNEL)) {
            service.applyConfigChannelTo(new V1191Player(handler.field_14140));
          }
        });
    // This callback takes three arguments, and the two besides the dispatcher go unused, so the
    // command is registered the same way in every case.
    CommandRegistrationCallback.EVENT.register(
        (dispatcher, ctx, selection) ->
            dispatcher.register(
                class_2170.method_9247("xaerofairplay")
                    .requires(source -> source.method_9259(ADMIN_LEVEL))
                    .then(
                        class_2170.method_9247("reload")
                            .executes(
                                context -> {
                                  ReloadOutcome outcome = service.reload();
                                  // A failed reload sends only its message, drops any warnings,
                                  // and returns 0 as the command result.
                                  if (!outcome.isSuccess()) {
                                    context
                                        .getSource()
                                        .method_9213(class_2561.method_43470(outcome.message()));
                                    return 0;
                                  }
                                  // Warnings go out one per message with a Warning: prefix, ahead
                                  // of the success message; a successful reload returns 1 whether
                                  // or not any were sent.
                                  for (String warning : outcome.warnings()) {
                                    context
                                        .getSource()
                                        .method_9226(
                                            class_2561.method_43470("Warning: " + warning), false);
                                  }
                                  context
                                      .getSource()
                                      .method_9226(class_2561.method_43470(outcome.message()), true);
                                  return 1;
                                }))));
  }

  @Override
  public void forEachConnectedPlayer(FairPlayPlatform.PlayerAction action) {
    // Reading the field once keeps a concurrent stop from making the loop run against null after
    // the check.
    MinecraftServer current = server;
    if (current == null) {
      return;
    }
    for (class_3222 player : current.method_3760().method_14571()) {
      action.accept(new V1191Player(player));
    }
  }

  /** Fabric 1.19.1 player wrapper. */
  private static final class V1191Player implements FairPlayPlayer {
    /**
     * Shared by the REGISTER check, canSend and send, so every path uses the same channel made
     * from xaerolib and main.
     */
    static final class_2960 CONFIG_CHANNEL = new class_2960("xaerolib", "main");

    private final class_3222 player;

    V1191Player(final class_3222 player) {
      this.player = player;
    }

    @Override
    public boolean supportsConfigChannel() {
      // Relies on Fabric networking having seen the client register the channel, so right after
      // joining this can still be false.
      return ServerPlayNetworking.canSend(player, CONFIG_CHANNEL);
    }

    @Override
    public boolean usesNamedNbtRoot() {
      return true;
    }

    @Override
    public void sendPluginMessage(final String channel, final byte[] payload) {
      // The payload always goes out on the xaerolib channel.
      class_2540 buffer = new class_2540(Unpooled.buffer(payload.length));
      // The buffer is created with capacity payload.length and then filled; a null payload throws
      // at the length read, and an empty one sends an empty buffer.
      buffer.writeBytes(payload);
      ServerPlayNetworking.send(player, CONFIG_CHANNEL, buffer);
    }

    @Override
    public String currentServerName() {
      return null;
    }

    @Override
    public void sendLiteralSystemMessage(final String message) {
      player.method_43502(class_2561.method_43470(message), false);
    }

    @Override
    public String name() {
      return player.method_5820();
    }
  }
}
