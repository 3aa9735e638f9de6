// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of the command manager.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;

public final class class_2170 {
    private class_2170() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** The requirement that a source passes the permission check (1.21.11). */
    public static Predicate<CommandSourceStack> method_71774(class_12090 check) {
        return source -> check.allows(source.level);
    }
}
