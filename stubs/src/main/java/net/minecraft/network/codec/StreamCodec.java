// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name of class_9139.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    void encode(B buf, V value);

    V decode(B buf);
}
