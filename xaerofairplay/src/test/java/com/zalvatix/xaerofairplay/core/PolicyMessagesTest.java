/*
 * Checks which XaeroMessages lines PolicyMessages.forPolicy gives for each policy, and that
 * prefixEach puts a § before every character.
 */
package com.zalvatix.xaerofairplay.core;

import static com.zalvatix.xaerofairplay.core.XaeroMessages.ALLOW_MINIMAP_NETHER_CAVE;
import static com.zalvatix.xaerofairplay.core.XaeroMessages.ALLOW_WORLD_MAP_NETHER_CAVE;
import static com.zalvatix.xaerofairplay.core.XaeroMessages.DISABLE_MINIMAP;
import static com.zalvatix.xaerofairplay.core.XaeroMessages.FAIR_PLAY;
import static com.zalvatix.xaerofairplay.core.XaeroMessages.RESET;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PolicyMessagesTest {

    @Test
    void eachPolicyBranchGivesItsMessages() {
        Policy fineGrained = new Policy(true, false, true, false, false, null, null);
        assertEquals(List.of(RESET, DISABLE_MINIMAP), PolicyMessages.forPolicy(new Policy(true, true, true, true), true));
        assertEquals(List.of(RESET), PolicyMessages.forPolicy(fineGrained, true));
        assertEquals(List.of(RESET, FAIR_PLAY, ALLOW_MINIMAP_NETHER_CAVE), PolicyMessages.forPolicy(fineGrained));
        assertEquals(List.of(RESET, FAIR_PLAY, ALLOW_WORLD_MAP_NETHER_CAVE), PolicyMessages.forPolicy(new Policy(true, false, false, true), true));
        assertEquals(List.of(RESET), PolicyMessages.forPolicy(new Policy(false, false, true, true)));
        assertEquals("§a§b", XaeroMessages.prefixEach("ab"));
    }
}
