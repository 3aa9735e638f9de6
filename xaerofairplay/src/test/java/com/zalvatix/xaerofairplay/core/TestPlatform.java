/*
 * An in-memory FairPlayPlatform for the core tests. Tests add TestPlayer objects to players, run
 * the code under test, and then read back the log lines, each player's chat lines and the plug-in
 * payloads sent to that player. forEachConnectedPlayer visits players in insertion order. Every
 * logger handed out appends to the same log list.
 */
package com.zalvatix.xaerofairplay.core;

import com.zalvatix.xaerofairplay.core.platform.FairPlayLogger;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlatform;
import com.zalvatix.xaerofairplay.core.platform.FairPlayPlayer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A platform for the core tests: a config folder, a log and a list of connected players. */
final class TestPlatform implements FairPlayPlatform {
    /**
     * configDirectory returns this path exactly as it was given.
     */
    final Path directory;
    /**
     * Each entry is the level prefix "INFO ", "WARN " or "ERROR " followed by the message, so
     * tests can match on the whole string.
     */
    final List<String> log = new ArrayList<>();
    /**
     * This list can be changed between calls, and forEachConnectedPlayer sees only the players
     * present when it runs.
     */
    final List<TestPlayer> players = new ArrayList<>();

    TestPlatform(Path directory) {
        this.directory = directory;
    }

    @Override public String platformName() { return "Test"; }
    @Override public String minecraftVersion() { return "1.20.1"; }
    @Override public Path configDirectory() { return directory; }
    @Override public void forEachConnectedPlayer(PlayerAction action) { players.forEach(action::accept); }

    /**
     * Each call builds a new logger object, but every one of them writes to the shared log list.
     */
    @Override public FairPlayLogger logger() {
        return new FairPlayLogger() {
            @Override public void info(String message) { log.add("INFO " + message); }
            @Override public void warn(String message) { log.add("WARN " + message); }
            // Only the message text is recorded, and the throwable is not kept.
            @Override public void error(String message, Throwable throwable) { log.add("ERROR " + message); }
        };
    }

    /** A player that keeps the chat lines and plug-in messages it is sent. */
    static final class TestPlayer implements FairPlayPlayer {
        final String server;
        /**
         * The values of channel and namedRoot are fixed when the player is built, and they answer
         * supportsConfigChannel and usesNamedNbtRoot.
         */
        final boolean channel;
        final boolean namedRoot;
        final List<String> chat = new ArrayList<>();
        /**
         * Holds the payload arrays themselves, not copies, in the order they were sent.
         */
        final List<byte[]> frames = new ArrayList<>();

        TestPlayer(String server, boolean channel, boolean namedRoot) {
            this.server = server;
            this.channel = channel;
            this.namedRoot = namedRoot;
        }

        @Override public String currentServerName() { return server; }
        @Override public void sendLiteralSystemMessage(String message) { chat.add(message); }
        @Override public String name() { return "Steve"; }
        @Override public boolean supportsConfigChannel() { return channel; }
        @Override public boolean usesNamedNbtRoot() { return namedRoot; }

        @Override public void sendPluginMessage(String channel, byte[] payload) {
            // A send on any other channel fails the test with an AssertionError that names the
            // channel, and nothing is stored in frames.
            if (!XaeroConfigChannel.PLUGIN_CHANNEL.equals(channel)) throw new AssertionError(channel);
            frames.add(payload);
        }
    }
}
