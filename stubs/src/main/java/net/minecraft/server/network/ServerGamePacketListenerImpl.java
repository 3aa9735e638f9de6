// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name of a player's connection handler, carrying its intermediary member too.
package net.minecraft.server.network;

import net.minecraft.class_3222;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final class_3222 field_14140;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        this.field_14140 = player;
    }
}
