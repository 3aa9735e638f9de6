/*
 * Supplies the core service with Velocity's version string, the plugin data directory as its
 * config location, the injected slf4j logger and a walk over connected players.
 */
package com.zalvatix.xaerofairplay.bootstrap.velocity;

import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.slf4j.Logger;

/**
 * Velocity-specific version, paths, logging and player access. Unlike the server platforms there
 * is no versioned adapter.
 */
final class VelocityPlatform implements FairPlayPlatform {
  private final ProxyServer proxy;
  private final Logger logger;
  private final Path dataDirectory;

  VelocityPlatform(ProxyServer proxy, Logger logger, Path dataDirectory) {
    this.proxy = proxy;
    this.logger = logger;
    this.dataDirectory = dataDirectory;
  }

  @Override
  public String platformName() {
    return "Velocity";
  }

  @Override
  public String minecraftVersion() {
    // This is the proxy's own version, not a backend's or a client's; per-player decisions use the
    // protocol in VelocityPlayer.
    return proxy.getVersion().getVersion();
  }

  @Override
  public Path configDirectory() {
    return dataDirectory;
  }

  @Override
  public FairPlayLogger logger() {
    // Each call returns a new wrapper over the same logger; a null throwable logs the message
    // alone.
    return new FairPlayLogger() {
      @Override
      public void info(String message) {
        logger.info(message);
      }

      @Override
      public void warn(String message) {
        logger.warn(message);
      }

      @Override
      public void error(String message, Throwable throwable) {
        if (throwable == null) {
          logger.error(message);
        } else {
          logger.error(message, throwable);
        }
      }
    };
  }

  @Override
  public void forEachConnectedPlayer(PlayerAction action) {
    // Each player currently connected is wrapped in a new VelocityPlayer when this runs.
    for (Player player : proxy.getAllPlayers()) {
      action.accept(new VelocityPlayer(player));
    }
  }
}
