package com.zalvatix.xaerofairplay.bootstrap.neoforge;

import com.zalvatix.xaerofairplay.bootstrap.fabric.MinecraftVersion;
import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;

import java.nio.file.Path;

import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NeoForge entry point and the Minecraft-version-agnostic {@link FairPlayPlatform}. It selects the
 * highest supported adapter and hands it the {@link FairPlayService}; if none loads, it logs and
 * stays loaded but inactive.
 */
@Mod(NeoForgeBootstrap.MOD_ID)
public final class NeoForgeBootstrap implements FairPlayPlatform {
  public static final String MOD_ID = "xaerofairplay";

  private static final Logger LOGGER = LoggerFactory.getLogger("xaero-fair-play");

  // Adapter modules ordered newest to oldest. The first whose Minecraft version we satisfy wins.
  // Strings only so they never touch the bootstrap classpath directly; resolved reflectively.
  private static final String[][] ADAPTERS =
      new String[][] {
        {"1.21.9", "com.zalvatix.xaerofairplay.adapter.neoforge.v1219.V1219Adapter"},
        {"1.20.2", "com.zalvatix.xaerofairplay.adapter.neoforge.v1202.V1202Adapter"},
      };

  private FairPlayService service;
  private NeoForgeAdapter adapter;

  public NeoForgeBootstrap() {
    adapter = selectAdapter();
    if (adapter == null) {
      // Unsupported Minecraft. Stay loaded but inactive instead of crashing.
      LOGGER.error(
          "Xaero Fair Play found no compatible adapter for Minecraft {}; the mod is loaded but"
              + " inactive.",
          minecraftVersion());
      return;
    }
    service = new FairPlayService(this);
    service.start();
    adapter.install(service);
  }

  /**
   * Same rules as the Fabric selector: entries run newest first and the first adapter that
   * instantiates wins. If the version is unparsable, including the "unknown" fallback, every entry
   * is tried.
   */
  private NeoForgeAdapter selectAdapter() {
    String versionText = minecraftVersion();
    // Null when the running Minecraft version cannot be parsed.
    MinecraftVersion running = MinecraftVersion.parseOrNull(versionText);
    for (String[] entry : ADAPTERS) {
      MinecraftVersion minimum = MinecraftVersion.parseOrNull(entry[0]);
      // If we cannot parse the running version, try every adapter, using the newest that loads.
      if (running != null && minimum != null && !running.isAtLeast(minimum)) {
        continue;
      }
      try {
        Class<?> klass = Class.forName(entry[1]);
        NeoForgeAdapter candidate = (NeoForgeAdapter) klass.getDeclaredConstructor().newInstance();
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
    return "NeoForge";
  }

  @Override
  public String minecraftVersion() {
    // ModList.get() may still be null here; guard both it and the minecraft container, since
    // this is read from the bootstrap constructor.
    return ModList.get() == null
        ? "unknown"
        : ModList.get()
            .getModContainerById("minecraft")
            .map(mc -> mc.getModInfo().getVersion().toString())
            .orElse("unknown");
  }

  @Override
  public Path configDirectory() {
    // The shared NeoForge config directory, not a per-mod folder.
    return FMLPaths.CONFIGDIR.get();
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
    // The field is read once; when no adapter loaded it is null and this does nothing.
    NeoForgeAdapter current = adapter;
    if (current != null) {
      current.forEachConnectedPlayer(action);
    }
  }
}
