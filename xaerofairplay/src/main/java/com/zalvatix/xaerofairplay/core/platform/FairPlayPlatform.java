package com.zalvatix.xaerofairplay.core.platform;

import java.nio.file.Path;

/**
 * Per-platform facts and services the core needs but cannot resolve itself.
 */
public interface FairPlayPlatform {

    /** Human-readable platform name. */
    String platformName();

    /** The running Minecraft version. */
    String minecraftVersion();

    /** The config directory. */
    Path configDirectory();

    /** Logger routed through this platform. */
    FairPlayLogger logger();

    /**
     * Visits every currently connected player.
     */
    void forEachConnectedPlayer(PlayerAction action);

    /** An action over a single connected player. */
    interface PlayerAction {

        /**
         * Called by forEachConnectedPlayer for each player it visits. This interface defines no
         * visiting order.
         */
        void accept(FairPlayPlayer player);
    }
}
