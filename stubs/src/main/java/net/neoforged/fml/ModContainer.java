// Stand-in for FML, which no registry here serves (see the README).
package net.neoforged.fml;

public final class ModContainer {
    private final String version;

    ModContainer(String version) {
        this.version = version;
    }

    public ModInfo getModInfo() {
        return new ModInfo();
    }

    public final class ModInfo {
        /** The version, whose text is its toString. */
        public Object getVersion() {
            return version;
        }
    }
}
