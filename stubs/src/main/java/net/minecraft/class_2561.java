// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of a chat text; Component is the same class under its Mojang name.
package net.minecraft;

public class class_2561 {
    public final String text;

    protected class_2561(String text) {
        this.text = text;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }
}
