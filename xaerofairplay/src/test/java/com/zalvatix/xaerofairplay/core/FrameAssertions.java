package com.zalvatix.xaerofairplay.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

/** Checks the plug-in messages ({channel, bytes}) that a host's stand-in player kept. */
public final class FrameAssertions {
    private FrameAssertions() {
    }

    /** The five config-channel frames of the policy, in order, all on xaerolib:main. */
    public static void assertFrames(List<Object[]> sent, Policy policy, boolean namedRoot) {
        List<byte[]> expected = XaeroConfigChannel.forPolicy(policy, namedRoot);
        assertEquals(expected.size(), sent.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(XaeroConfigChannel.PLUGIN_CHANNEL, sent.get(i)[0]);
            assertArrayEquals(expected.get(i), (byte[]) sent.get(i)[1]);
        }
    }
}
