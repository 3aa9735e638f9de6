// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name, which the intermediary names share.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();

    public PlayerList method_3760() {
        return playerList;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
