// Stand-in for the Velocity API, which no registry here serves (see the README).
package com.velocitypowered.api.util;

public final class ProxyVersion {
    private final String version;

    public ProxyVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
