// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of a permission level (1.21.11).
package net.minecraft;

public final class class_12094 {
    /** The game-master level, 2, that the other adapters' reload commands require too. */
    public static final class_12094 field_63199 = new class_12094(2);

    final int level;

    private class_12094(int level) {
        this.level = level;
    }
}
