// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name of class_2561.
package net.minecraft.network.chat;

import net.minecraft.class_2561;

public class Component extends class_2561 {
    private Component(String text) {
        super(text);
    }

    public static Component literal(String text) {
        return new Component(text);
    }
}
