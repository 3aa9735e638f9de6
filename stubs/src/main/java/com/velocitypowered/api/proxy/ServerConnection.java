// Stand-in for the Velocity API, which no registry here serves (see the README).
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.proxy.server.ServerInfo;

public class ServerConnection {
    private final ServerInfo serverInfo;

    public ServerConnection(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }
}
