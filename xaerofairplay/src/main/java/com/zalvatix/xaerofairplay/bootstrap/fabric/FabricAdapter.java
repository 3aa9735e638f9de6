package com.zalvatix.xaerofairplay.bootstrap.fabric;

import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;

/**
 * The Minecraft-version-specific surface the bootstrap needs. Each version adapter implements this.
 * The bootstrap depends only on this interface, so the version-specific types of each Minecraft
 * release stay confined to that adapter.
 */
public interface FabricAdapter {
  /** Register the adapter's hooks for the given service. */
  void install(FairPlayService service);

  /** Run the action for every player currently connected. */
  void forEachConnectedPlayer(FairPlayPlatform.PlayerAction action);
}
