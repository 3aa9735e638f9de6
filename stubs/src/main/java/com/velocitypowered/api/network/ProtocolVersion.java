// Stand-in for the Velocity API, which no registry here serves (see the README).
// A client's protocol, by its number.
package com.velocitypowered.api.network;

public final class ProtocolVersion {
    private final int protocol;

    public ProtocolVersion(int protocol) {
        this.protocol = protocol;
    }

    public int getProtocol() {
        return protocol;
    }
}
