/*
 * Feeds JSON strings to ConfigCodec.parse and checks its error texts, warnings and parsed config.
 * It round-trips a written config, and checks how policyFor lays a server override over the base
 * policy and how summary reports the result.
 */
package com.zalvatix.xaerofairplay.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigCodecTest {

    /**
     * Asserts that the parse failed, using the document as the failure message, and returns its
     * error text.
     */
    private static String error(String document) {
        ConfigParseResult result = ConfigCodec.parse(document);
        assertFalse(result.isSuccess(), document);
        return result.error();
    }

    @Test
    void rejectsWrongTypesOtherVersionsAndMisshapenServers() {
        assertEquals("The configuration must be a JSON object, found array", error("[]"));
        assertEquals("\"disableMinimap\" must be true or false, found string", error("{\"disableMinimap\": \"yes\"}"));
        assertEquals("\"servers\".\"hub\".enforceFairPlay must be true or false, found number",
                error("{\"servers\": {\"hub\": {\"enforceFairPlay\": 1}}}"));
        assertEquals("\"configVersion\" must be a number, found string", error("{\"configVersion\": \"1\"}"));
        assertEquals("\"configVersion\" must be a whole number, found 1.5", error("{\"configVersion\": 1.5}"));
        assertEquals("\"configVersion\" is 2, but this build reads version 1 only.", error("{\"configVersion\": 2, \"x\": 1}"));
        assertEquals("\"servers\" must be a JSON object, found array", error("{\"servers\": []}"));
        assertEquals("Server override \"hub\" must be a JSON object, found boolean", error("{\"servers\": {\"hub\": true}}"));
        assertEquals("Invalid JSON: Duplicate key \"a\" at line 1, column 10", error("{\"a\": 1, \"a\": 2}"));
    }

    @Test
    void warnsOfUnknownKeysInServerEntries() {
        ConfigParseResult result = ConfigCodec.parse("{\"servers\": null, \"configVersion\": null}");
        assertTrue(result.config().servers().isEmpty());
        result = ConfigCodec.parse("{\"servers\": {\"hub\": {\"servers\": {}}}}");
        assertEquals("Unknown property \"servers\" in server \"hub\" was ignored", result.warnings().get(0));
    }

    @Test
    void writtenConfigParsesBackToTheSamePolicies() {
        Map<String, PolicyOverride> servers = new LinkedHashMap<>();
        servers.put("hub \"main\"", new PolicyOverride(null, true, null, null));
        servers.put("pvp", new PolicyOverride(false, null, true, null, null, true, null));
        FairPlayConfig config = new FairPlayConfig(new Policy(true, false, false, true, false, null, null), servers);

        String written = ConfigCodec.write(config);
        ConfigParseResult result = ConfigCodec.parse(written);
        assertTrue(result.isSuccess(), result.error());
        assertTrue(result.warnings().isEmpty());
        FairPlayConfig read = result.config();
        assertEquals(config.defaultPolicy(), read.defaultPolicy());
        for (String name : servers.keySet()) {
            assertEquals(config.policyFor(name), read.policyFor(name));
        }
        assertEquals(written, ConfigCodec.write(read));
    }

    @Test
    void policyForAppliesOnlyTheExactServersOverride() {
        Policy base = new Policy(true, false, false, false, false, null, null);
        Map<String, PolicyOverride> servers = Map.of("hub", new PolicyOverride(false, null, true, null));
        FairPlayConfig config = new FairPlayConfig(base, servers);

        assertSame(base, config.policyFor(null));
        assertSame(base, config.policyFor("Hub"));
        Policy hub = config.policyFor("hub");
        assertFalse(hub.enforceFairPlay());
        assertTrue(hub.allowMinimapCaveModeInNether());
        assertFalse(hub.disableEntityRadar());
        assertFalse(hub.disableMinimapCaveMode());
        assertEquals("enforceFairPlay=true, disableMinimap=false, allowMinimapCaveModeInNether=false,"
                + " allowWorldMapCaveModeInNether=false [fine-grained: disableEntityRadar=false,"
                + " disableMinimapCaveMode=true, disableWorldMapCaveMode=true]; 1 server override (hub)", config.summary());
    }
}
