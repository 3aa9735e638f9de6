// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of a command permission (1.21.11).
package net.minecraft;

public interface class_12087 {
    boolean allows(int sourceLevel);

    /** The permission of a level: held by sources at that level or above. */
    final class class_12089 implements class_12087 {
        private final class_12094 level;

        public class_12089(class_12094 level) {
            this.level = level;
        }

        @Override
        public boolean allows(int sourceLevel) {
            return sourceLevel >= level.level;
        }
    }
}
