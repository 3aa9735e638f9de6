// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of a command permission check (1.21.11).
package net.minecraft;

public interface class_12090 {
    boolean allows(int sourceLevel);

    /** A check that requires one permission. */
    final class class_12092 implements class_12090 {
        private final class_12087 permission;

        public class_12092(class_12087 permission) {
            this.permission = permission;
        }

        @Override
        public boolean allows(int sourceLevel) {
            return permission.allows(sourceLevel);
        }
    }
}
