package com.zalvatix.xaerofairplay.bootstrap.fabric;

import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fabric/Quilt entry point and the Minecraft-version-agnostic {@link FairPlayPlatform}. It selects
 * the highest supported adapter and hands it the {@link FairPlayService}.
 */
public final class FabricBootstrap implements ModInitializer, FairPlayPlatform {
  public static final String MOD_ID = "xaero-fair-play";

  private static final Logger LOGGER = LogManager.getLogger("Xaero Fair Play");

  // Adapter modules ordered newest to oldest. The first whose Minecraft version we satisfy wins.
  // Strings only so they never touch the bootstrap classpath directly; resolved reflectively.
  private static final String[][] ADAPTERS =
      new String[][] {
        {"26", "com.zalvatix.xaerofairplay.adapter.fabric.v26.V26Adapter"},
        {"1.21.11", "com.zalvatix.xaerofairplay.adapter.fabric.v1219.V1219Adapter"},
        {"1.20.5", "com.zalvatix.xaerofairplay.adapter.fabric.v1205.V1205Adapter"},
        {"1.20", "com.zalvatix.xaerofairplay.adapter.fabric.v120.V120Adapter"},
        {"1.19", "com.zalvatix.xaerofairplay.adapter.fabric.v1191.V1191Adapter"},
        {"1.16.5", "com.zalvatix.xaerofairplay.adapter.fabric.v1165.V1165Adapter"},
      };

  private FairPlayService service;
  private FabricAdapter adapter;

  @Override
  public void onInitialize() {
    if (!isFabricApiPresent()) {
      // Log and stay inactive when the Fabric API dependency is missing.
      LOGGER.error(
          "Xaero Fair Play needs Fabric API, which is not installed. Install the Fabric API"
              + " build matching Minecraft {} and restart.",
          minecraftVersion());
      return;
    }
    // Assigned before the service starts, and left null when Fabric API is missing or nothing
    // loads, which makes forEachConnectedPlayer a no-op.
    adapter = selectAdapter();
    if (adapter == null) {
      // Unsupported Minecraft. Stay loaded but inactive instead of crashing.
      LOGGER.error(
          "Xaero Fair Play found no compatible adapter for Minecraft {}; the mod is loaded but"
              + " inactive.",
          minecraftVersion());
      return;
    }
    // The adapter's hooks are installed only after start(), so install always receives a started
    // service.
    service = new FairPlayService(this);
    service.start();
    adapter.install(service);
  }

  // Mod ids under which Fabric API may be loaded; either one counts as present.
  private static final String[] FABRIC_API_IDS = {"fabric-api", "fabric"};

  /**
   * True as soon as either id is loaded.
   */
  private static boolean isFabricApiPresent() {
    for (String id : FABRIC_API_IDS) {
      if (FabricLoader.getInstance().isModLoaded(id)) {
        return true;
      }
    }
    return false;
  }

  private FabricAdapter selectAdapter() {
    String versionText = minecraftVersion();
    // Null when the running Minecraft version cannot be parsed.
    MinecraftVersion running = MinecraftVersion.parseOrNull(versionText);

    // Entries are tried newest first and the first one that instantiates is returned, so an older
    // adapter is used only when every newer eligible one is skipped or fails to load.
    for (String[] entry : ADAPTERS) {
      MinecraftVersion minimum = MinecraftVersion.parseOrNull(entry[0]);
      // If we cannot parse the running version, try every adapter, using the newest that loads.
      if (running != null && minimum != null && !running.isAtLeast(minimum)) {
        continue;
      }
      try {
        Class<?> klass = Class.forName(entry[1]);
        FabricAdapter candidate = (FabricAdapter) klass.getDeclaredConstructor().newInstance();
        if (running == null) {
          LOGGER.warn(
              "Minecraft {} is not a recognised release; using the {} adapter unverified.",
              versionText, entry[0]);
        }
        return candidate;
      } catch (ReflectiveOperationException | LinkageError e) {
        LOGGER.warn(
            "Adapter for Minecraft {} did not load on {} ({}); trying an older one.",
            entry[0], versionText, e.toString());
      }
    }
    // No adapter matched or loaded.
    return null;
  }

  @Override
  public String platformName() {
    // Reported as Quilt whenever a mod with id quilt_loader is loaded, and as Fabric otherwise.
    return FabricLoader.getInstance().isModLoaded("quilt_loader") ? "Quilt" : "Fabric";
  }

  @Override
  public String minecraftVersion() {
    // Falls back to "unknown" when no minecraft container exists; selectAdapter passes that text
    // to parseOrNull like any other.
    return FabricLoader.getInstance()
        .getModContainer("minecraft")
        .map(mc -> mc.getMetadata().getVersion().getFriendlyString())
        .orElse("unknown");
  }

  @Override
  public Path configDirectory() {
    return FabricLoader.getInstance().getConfigDir();
  }

  @Override
  public FairPlayLogger logger() {
    return new FairPlayLogger() {
      @Override
      public void info(String message) {
        LOGGER.info(message);
      }

      @Override
      public void warn(String message) {
        LOGGER.warn(message);
      }

      @Override
      public void error(String message, Throwable throwable) {
        // A null throwable is logged as the message alone.
        if (throwable == null) {
          LOGGER.error(message);
        } else {
          LOGGER.error(message, throwable);
        }
      }
    };
  }

  @Override
  public void forEachConnectedPlayer(PlayerAction action) {
    // The field is read once; it stays null while the mod is inactive.
    FabricAdapter current = adapter;
    if (current != null) {
      current.forEachConnectedPlayer(action);
    }
  }
}
