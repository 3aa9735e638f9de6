// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name of class_3222.
package net.minecraft.server.level;

import net.minecraft.class_3222;
import net.minecraft.network.chat.Component;

public class ServerPlayer extends class_3222 {
    public ServerPlayer(String name) {
        super(name);
    }

    public String getScoreboardName() {
        return name;
    }

    public void sendSystemMessage(Component message) {
        chat.add(message.text);
    }
}
