// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name of a command source, carrying its intermediary members too. It keeps the feedback it is sent.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public final List<String> feedback = new ArrayList<>();
    public final String name;
    public final int level;

    public CommandSourceStack(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public boolean hasPermission(int required) {
        return level >= required;
    }

    public boolean method_9259(int required) {
        return hasPermission(required);
    }

    public void sendFailure(Component message) {
        feedback.add(message.text);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        feedback.add(message.get().text);
    }

    public void method_9213(class_2561 message) {
        feedback.add(message.text);
    }

    public void method_9226(class_2561 message, boolean broadcastToOps) {
        feedback.add(message.text);
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        feedback.add(message.get().text);
    }
}
