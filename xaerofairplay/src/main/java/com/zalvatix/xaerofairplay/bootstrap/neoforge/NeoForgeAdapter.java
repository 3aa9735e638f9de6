package com.zalvatix.xaerofairplay.bootstrap.neoforge;

import com.zalvatix.xaerofairplay.core.FairPlayService;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;

/**
 * The Minecraft-version-specific surface the NeoForge bootstrap needs. Each version adapter
 * implements this against its NeoForge API, so the version differences stay confined to that
 * adapter.
 */
public interface NeoForgeAdapter {
  /** Register the adapter's hooks for the given service. */
  void install(FairPlayService service);

  /** Run the action for every player currently connected. */
  void forEachConnectedPlayer(FairPlayPlatform.PlayerAction action);
}
