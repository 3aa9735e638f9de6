// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name, carrying its intermediary member too.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> method_14571() {
        return players;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
