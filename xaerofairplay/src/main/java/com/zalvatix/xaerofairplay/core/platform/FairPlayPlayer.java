package com.zalvatix.xaerofairplay.core.platform;

/**
 * A single connected player, as the core sees one.
 */
public interface FairPlayPlayer {

    /**
     * The current server name.
     */
    String currentServerName();

    /**
     * Sends a literal (non-translatable) system message to the player.
     */
    void sendLiteralSystemMessage(String message);

    /** The player's name. */
    String name();

    // Plugin-message capability

    /**
     * Whether plugin messages can be sent to this player. Defaults to false.
     */
    default boolean supportsConfigChannel() {
        // False by default, so callers that check this first never reach the throwing
        // sendPluginMessage default.
        return false;
    }

    /** Whether the config channels use a named (rather than unnamed) compound root. */
    default boolean usesNamedNbtRoot() {
        return false;
    }

    /**
     * Sends {@code payload} on {@code channel} to the player. Unsupported unless
     * overridden.
     */
    default void sendPluginMessage(String channel, byte[] payload) {
        // Throws rather than dropping the payload silently. Check supportsConfigChannel before
        // calling.
        throw new UnsupportedOperationException(
                "sendPluginMessage on a platform that reported no config-channel support");
    }
}
