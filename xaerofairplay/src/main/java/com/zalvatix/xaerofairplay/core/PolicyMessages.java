/*
 * Turns a Policy into the ordered Xaero control messages for one player, always starting with
 * RESET. A disabled minimap ends the list with DISABLE_MINIMAP. Otherwise, when a config channel
 * is available and the policy needs one, RESET stays alone. Failing both, FAIR_PLAY and its Nether
 * cave allowances follow only if fair play is enforced. Every returned list is unmodifiable.
 */
package com.zalvatix.xaerofairplay.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the Xaero control messages sent to a player for a policy. The list
 * always starts with the reset message.
 */
public final class PolicyMessages {
    private PolicyMessages() {}

    public static List<String> forPolicy(Policy policy) {
        // Passes false, so the config-channel early return below can never apply here.
        return forPolicy(policy, false);
    }

    public static List<String> forPolicy(Policy policy, boolean configChannelAvailable) {
        List<String> messages = new ArrayList<>(4);
        messages.add(XaeroMessages.RESET);

        if (policy.disableMinimap()) {
            messages.add(XaeroMessages.DISABLE_MINIMAP);
            return Collections.unmodifiableList(messages);
        }

        if (configChannelAvailable && policy.needsConfigChannel()) {
            return Collections.unmodifiableList(messages);
        }

        if (policy.enforceFairPlay()) {
            messages.add(XaeroMessages.FAIR_PLAY);

            // The cave allowances are added only after FAIR_PLAY, never on their own.
            if (policy.allowMinimapCaveModeInNether()) {
                messages.add(XaeroMessages.ALLOW_MINIMAP_NETHER_CAVE);
            }

            if (policy.allowWorldMapCaveModeInNether()) {
                messages.add(XaeroMessages.ALLOW_WORLD_MAP_NETHER_CAVE);
            }
        }

        return Collections.unmodifiableList(messages);
    }
}
