package com.zalvatix.xaerofairplay.bootstrap.fabric;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Runtime Minecraft-version queries for Fabric/Quilt, decided from the game actually running by
 * comparing its version against a constant.
 */
public final class FabricRuntime {
  private FabricRuntime() {}

  /**
   * Whether this version serialises NBT with a named root. True on releases before 1.20.2; false
   * from 1.20.2 on.
   */
  public static boolean usesNamedNbtRoot() {
    MinecraftVersion running = MinecraftVersion.parseOrNull(minecraftVersion());
    if (running == null) {
      // An unrecognised version: assume the unnamed root.
      return false;
    }
    // Threshold is 1.20.2 itself: 1.20.1 gives true and 1.20.2 gives false.
    return !running.isAtLeast(MinecraftVersion.parseOrNull("1.20.2"));
  }

  /**
   * Same lookup as FabricBootstrap.minecraftVersion, but static so it can be called without a
   * bootstrap instance.
   */
  static String minecraftVersion() {
    return FabricLoader.getInstance()
        .getModContainer("minecraft")
        .map(mc -> mc.getMetadata().getVersion().getFriendlyString())
        .orElse("unknown");
  }
}
