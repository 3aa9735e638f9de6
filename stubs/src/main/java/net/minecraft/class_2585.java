// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of the literal chat text of 1.16.
package net.minecraft;

public class class_2585 extends class_2561 {
    public class_2585(String text) {
        super(text);
    }
}
