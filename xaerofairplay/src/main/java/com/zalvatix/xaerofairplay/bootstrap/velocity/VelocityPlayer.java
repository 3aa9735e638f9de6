package com.zalvatix.xaerofairplay.bootstrap.velocity;

import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;
import com.velocitypowered.api.network.ProtocolVersion;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.util.Optional;

import net.kyori.adventure.text.Component;

/**
 * Adapts a Velocity {@link Player} to the core {@link FairPlayPlayer} port, basing version
 * decisions on the negotiated protocol number.
 */
final class VelocityPlayer implements FairPlayPlayer {
  /** First protocol that no longer stores NBT in a named root. */
  private static final int FIRST_UNNAMED_NBT_ROOT_PROTOCOL = 764;

  /** Oldest protocol on which the configuration channel is used. */
  private static final int OLDEST_TESTED_CONFIG_CHANNEL_PROTOCOL = 764;

  private final Player player;

  VelocityPlayer(Player player) {
    this.player = player;
  }

  /** The upstream backend name, or null when no server is connected. */
  @Override
  public String currentServerName() {
    Optional<ServerConnection> connection = player.getCurrentServer();
    // Null while the player is not connected to any backend.
    return connection.isPresent() ? connection.get().getServerInfo().getName() : null;
  }

  @Override
  public void sendLiteralSystemMessage(String message) {
    player.sendMessage(Component.text(message));
  }

  @Override
  public String name() {
    return player.getUsername();
  }

  /** Whether this client's protocol is new enough for the configuration channel. */
  @Override
  public boolean supportsConfigChannel() {
    // Both thresholds are 764, so this check and usesNamedNbtRoot are exact opposites: 764 allows
    // the channel with an unnamed root, and 763 has a named root and no channel.
    return currentProtocol() >= OLDEST_TESTED_CONFIG_CHANNEL_PROTOCOL;
  }

  /** Whether this client's protocol serialises NBT with a named root. */
  @Override
  public boolean usesNamedNbtRoot() {
    // Each answer is decided per client from its own protocol, not from the proxy's version.
    return currentProtocol() < FIRST_UNNAMED_NBT_ROOT_PROTOCOL;
  }

  /** Sends the payload on a channel given as "namespace:path". */
  @Override
  public void sendPluginMessage(String channel, byte[] payload) {
    // The string is split at the first colon: "a:b/c" gives namespace "a" and path "b/c".
    int separator = channel.indexOf(':');
    player.sendPluginMessage(
        MinecraftChannelIdentifier.create(
            channel.substring(0, separator), channel.substring(separator + 1)),
        payload);
  }

  private int currentProtocol() {
    ProtocolVersion version = player.getProtocolVersion();
    // A missing protocol version counts as 0, which is treated as the oldest possible client, so
    // it gets no config channel and a named NBT root.
    return version == null ? 0 : version.getProtocol();
  }
}
