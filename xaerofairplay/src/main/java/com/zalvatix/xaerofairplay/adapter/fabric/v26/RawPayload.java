/*
 * Wraps an already-encoded byte array as a custom payload for the xaerolib:main channel. CODEC
 * writes the array into the buffer as-is and decodes by taking every remaining readable byte, so
 * the payload adds no length prefix or framing of its own.
 */
package com.zalvatix.xaerofairplay.adapter.fabric.v26;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Fabric payload on the xaerolib:main channel that carries its bytes unchanged. */
public final class RawPayload implements CustomPacketPayload
{
    static final Identifier CHANNEL = Identifier.fromNamespaceAndPath("xaerolib", "main");
    static final CustomPacketPayload.Type<RawPayload> ID = new CustomPacketPayload.Type<>(CHANNEL);
    static final StreamCodec<FriendlyByteBuf, RawPayload> CODEC = CustomPacketPayload.codec(RawPayload::write, RawPayload::new);

    private final byte[] data;

    RawPayload(byte[] data) { this.data = data; }

    private RawPayload(FriendlyByteBuf buffer) { this(readRemaining(buffer)); }

    private static byte[] readRemaining(FriendlyByteBuf buffer)
    {
        // Sizing from readableBytes consumes exactly what is left in the packet; an empty buffer
        // yields a zero-length array.
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        return bytes;
    }

    private void write(FriendlyByteBuf buffer) { buffer.writeBytes(this.data); }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return ID; }
}
