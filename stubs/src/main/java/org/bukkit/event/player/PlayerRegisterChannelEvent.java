// Stand-in for the Bukkit API, which no registry here serves (see the README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerRegisterChannelEvent extends Event {
    private final Player player;
    private final String channel;

    public PlayerRegisterChannelEvent(Player player, String channel) {
        this.player = player;
        this.channel = channel;
    }

    public Player getPlayer() {
        return player;
    }

    public String getChannel() {
        return channel;
    }
}
