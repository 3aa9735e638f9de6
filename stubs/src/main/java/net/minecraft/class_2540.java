// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of the packet buffer; FriendlyByteBuf is the same class under its Mojang name.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;

public class class_2540 extends FriendlyByteBuf {
    public class_2540(ByteBuf buf) {
        super(buf);
    }

    public void method_52979(byte[] bytes) {
        readBytes(bytes);
    }

    public void method_52983(byte[] bytes) {
        writeBytes(bytes);
    }
}
