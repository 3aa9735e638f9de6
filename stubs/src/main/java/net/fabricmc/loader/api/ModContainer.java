// Stand-in for Fabric Loader, which no registry here serves (see the README).
package net.fabricmc.loader.api;

public final class ModContainer {
    private final String version;

    ModContainer(String version) {
        this.version = version;
    }

    public Metadata getMetadata() {
        return new Metadata();
    }

    public final class Metadata {
        public Version getVersion() {
            return new Version();
        }
    }

    public final class Version {
        public String getFriendlyString() {
            return version;
        }
    }
}
