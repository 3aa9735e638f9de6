// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of a stream codec (1.20.5 to 1.21.11).
package net.minecraft;

public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);
}
