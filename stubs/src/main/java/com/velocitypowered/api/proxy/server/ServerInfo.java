// Stand-in for the Velocity API, which no registry here serves (see the README).
package com.velocitypowered.api.proxy.server;

public class ServerInfo {
    private final String name;

    public ServerInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
