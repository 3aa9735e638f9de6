// Stand-in for the Velocity API, which no registry here serves (see the README).
package com.velocitypowered.api.proxy.messages;

public final class MinecraftChannelIdentifier {
    private final String id;

    private MinecraftChannelIdentifier(String id) {
        this.id = id;
    }

    public static MinecraftChannelIdentifier create(String namespace, String name) {
        return new MinecraftChannelIdentifier(namespace + ":" + name);
    }

    public String getId() {
        return id;
    }
}
