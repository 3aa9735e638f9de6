// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of Util.
package net.minecraft;

import java.util.UUID;

public final class class_156 {
    /** The nil UUID, as the sender of a system message. */
    public static final UUID field_25140 = new UUID(0L, 0L);

    private class_156() {
    }
}
