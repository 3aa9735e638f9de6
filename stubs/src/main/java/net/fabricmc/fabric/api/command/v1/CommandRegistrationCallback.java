// Stand-in for Fabric API, which no registry here serves (see the README).
package net.fabricmc.fabric.api.command.v1;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, dedicated) -> listeners.forEach(l -> l.register(dispatcher, dedicated)));

    void register(CommandDispatcher<CommandSourceStack> dispatcher, boolean dedicated);
}
