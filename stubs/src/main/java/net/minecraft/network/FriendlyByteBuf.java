// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name of the packet buffer, over a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public void readBytes(byte[] bytes) {
        buf.readBytes(bytes);
    }

    public void writeBytes(byte[] bytes) {
        buf.writeBytes(bytes);
    }
}
