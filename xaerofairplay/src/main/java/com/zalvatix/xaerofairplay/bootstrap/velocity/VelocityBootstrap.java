/*
 * Plugs the shared policy service into a Velocity proxy. The injected constructor builds the
 * service around a VelocityPlatform. The proxy-initialize handler starts the service and registers
 * the admin command. After that, every completed backend connection has the policy applied to the
 * connecting player. All three handlers share the one service instance held in a final field.
 */
package com.zalvatix.xaerofairplay.bootstrap.velocity;

import com.google.inject.Inject;
import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.ReloadOutcome;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.ServerPostConnectEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import net.kyori.adventure.text.Component;

import org.slf4j.Logger;

/**
 * Velocity proxy entry point. Starts the service, registers the reload command and applies the
 * policy to each player after they connect to a backend server.
 */
public final class VelocityBootstrap {
  private final ProxyServer proxy;
  private final Logger logger;
  private final FairPlayService service;

  @Inject
  public VelocityBootstrap(
      ProxyServer proxy, Logger logger, @DataDirectory Path dataDirectory) {
    this.proxy = proxy;
    this.logger = logger;
    // The platform gets the same proxy, logger and data directory, so the service's config,
    // logging and player iteration all go through Velocity.
    this.service = new FairPlayService(new VelocityPlatform(proxy, logger, dataDirectory));
  }

  @Subscribe
  public void onProxyInitialize(ProxyInitializeEvent event) {
    // The service is started before the command is registered, so a reload can only be issued once
    // the service has started.
    service.start();

    CommandMeta meta = proxy.getCommandManager().metaBuilder("xaerofairplay").plugin(this).build();
    proxy.getCommandManager().register(meta, new ReloadCommand());
  }

  @Subscribe
  public void onServerPostConnect(ServerPostConnectEvent event) {
    // A fresh wrapper is made on each connect and reads the current server and protocol when
    // asked, so switching backends reapplies the policy under the new server name.
    service.applyTo(new VelocityPlayer(event.getPlayer()));
  }

  private final class ReloadCommand implements SimpleCommand {
    @Override
    public void execute(Invocation invocation) {
      String[] args = invocation.arguments();
      // Only exactly one argument equal to "reload", in any case, passes; no arguments or "reload
      // now" get the usage text.
      if (args.length != 1 || !"reload".equalsIgnoreCase(args[0])) {
        invocation.source().sendMessage(Component.text("Usage: /xaerofairplay reload"));
        return;
      }
      ReloadOutcome outcome = service.reload();
      invocation.source().sendMessage(Component.text(outcome.message()));
      // Each warning goes out as its own message, after the outcome message.
      for (String warning : outcome.warnings()) {
        invocation.source().sendMessage(Component.text("Warning: " + warning));
      }
    }

    @Override
    public boolean hasPermission(Invocation invocation) {
      // Velocity runs execute only for sources holding this permission.
      return invocation.source().hasPermission("xaerofairplay.admin");
    }
  }
}
