/*
 * Runs FairPlayService over a TestPlatform rooted in a temporary directory. start loads or creates
 * the config file and logs to the platform. applyTo sends a player the policy's chat, plus frames
 * for a client that listens on the config channel. reload reads the file again and reapplies it to
 * every player the platform lists. A failed load falls back to the defaults, and a failed reload
 * keeps the config already held.
 */
package com.zalvatix.xaerofairplay.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvatix.xaerofairplay.core.TestPlatform.TestPlayer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FairPlayServiceTest {
    /** The minimap channel selection frame, unnamed and named root. */
    static final String SELECT_MINIMAP = "020a080001630011" + "78616572" + "6f6d696e696d61703a6d61696e" + "00";
    /**
     * Expected as frame 1 for a named-root client.
     */
    static final String SELECT_MINIMAP_NAMED = "020a0000080001630011" + "78616572" + "6f6d696e696d61703a6d61696e" + "00";

    @TempDir Path directory;

    /**
     * Builds and starts a service, which every test does before reading the config or applying it.
     */
    private FairPlayService started(TestPlatform platform) {
        FairPlayService service = new FairPlayService(platform);
        service.start();
        return service;
    }

    private void write(String document) throws Exception {
        Files.writeString(directory.resolve(FairPlayService.CONFIG_FILE_NAME), document);
    }

    @Test
    void firstStartCreatesTheDefaultsAndASecondStartReadsTheFile() throws Exception {
        TestPlatform platform = new TestPlatform(directory);
        started(platform);
        Path file = directory.resolve("xaero-fair-play.json");
        assertEquals(ConfigCodec.write(FairPlayConfig.DEFAULTS), Files.readString(file));
        assertTrue(platform.log.get(0).startsWith("INFO Created " + file));

        Files.writeString(file, Files.readString(file).replace("\"disableMinimap\": false", "\"disableMinimap\": true"));
        FairPlayService second = started(new TestPlatform(directory));
        assertTrue(second.config().defaultPolicy().disableMinimap());
    }

    @Test
    void anUnknownPropertyLoadsWithAWarning() throws Exception {
        write("{\"configVersion\": 1, \"colour\": \"red\", \"enforceFairPlay\": false}");
        TestPlatform platform = new TestPlatform(directory);
        FairPlayService service = started(platform);
        assertFalse(service.config().defaultPolicy().enforceFairPlay());
        assertTrue(platform.log.contains("WARN Unknown property \"colour\" was ignored"), platform.log.toString());
    }

    @Test
    void anInvalidFileGivesTheDefaultsAndIsNotRewritten() throws Exception {
        write("{\"enforceFairPlay\": tru}");
        TestPlatform platform = new TestPlatform(directory);
        FairPlayService service = started(platform);
        assertEquals(FairPlayConfig.DEFAULTS, service.config());
        assertTrue(platform.log.get(0).startsWith("ERROR Could not load"), platform.log.toString());
        assertTrue(platform.log.get(0).endsWith("Invalid JSON: Expected 'true' at line 1, column 21"), platform.log.get(0));
        assertEquals("{\"enforceFairPlay\": tru}", Files.readString(directory.resolve(FairPlayService.CONFIG_FILE_NAME)));
    }

    @Test
    void aJoiningPlayerGetsTheChatMessagesAndFramesForItsClient() {
        FairPlayService service = started(new TestPlatform(directory));
        List<String> fairPlay = List.of(XaeroMessages.RESET, XaeroMessages.FAIR_PLAY);

        TestPlayer plain = new TestPlayer(null, false, false);
        service.applyTo(plain);
        assertEquals(fairPlay, plain.chat);
        assertTrue(plain.frames.isEmpty());

        TestPlayer unnamed = new TestPlayer(null, true, false);
        service.applyTo(unnamed);
        assertEquals(fairPlay, unnamed.chat);
        assertEquals(5, unnamed.frames.size());
        assertEquals("0001", HexFormat.of().formatHex(unnamed.frames.get(0)));
        assertEquals(SELECT_MINIMAP, HexFormat.of().formatHex(unnamed.frames.get(1)));

        TestPlayer named = new TestPlayer(null, true, true);
        service.applyConfigChannelTo(named);
        assertTrue(named.chat.isEmpty());
        assertEquals(SELECT_MINIMAP_NAMED, HexFormat.of().formatHex(named.frames.get(1)));
    }

    @Test
    void reloadReappliesToEveryConnectedPlayerAndReportsWarnings() throws Exception {
        TestPlatform platform = new TestPlatform(directory);
        FairPlayService service = started(platform);
        TestPlayer lobby = new TestPlayer("lobby", false, false);
        TestPlayer hub = new TestPlayer("hub", false, false);
        platform.players.addAll(List.of(lobby, hub));
        write("{\"extra\": 1, \"servers\": {\"hub\": {\"disableMinimap\": true}}}");

        ReloadOutcome outcome = service.reload();
        assertTrue(outcome.isSuccess());
        assertEquals(2, outcome.playersUpdated());
        assertEquals(List.of("Unknown property \"extra\" was ignored"), outcome.warnings());
        assertTrue(outcome.message().endsWith("1 server override (hub)"), outcome.message());
        assertEquals(List.of(XaeroMessages.RESET, XaeroMessages.FAIR_PLAY), lobby.chat);
        assertEquals(List.of(XaeroMessages.RESET, XaeroMessages.DISABLE_MINIMAP), hub.chat);
    }

    @Test
    void aBrokenFileOnReloadKeepsThePreviousSettings() throws Exception {
        write("{\"disableMinimap\": true}");
        TestPlatform platform = new TestPlatform(directory);
        FairPlayService service = started(platform);
        TestPlayer player = new TestPlayer(null, false, false);
        platform.players.add(player);
        write("{\"configVersion\": 2}");

        ReloadOutcome outcome = service.reload();
        assertFalse(outcome.isSuccess());
        assertTrue(outcome.logDetail().endsWith("\"configVersion\" is 2, but this build reads version 1 only."));
        assertTrue(service.config().defaultPolicy().disableMinimap());
        assertTrue(player.chat.isEmpty());
    }
}
