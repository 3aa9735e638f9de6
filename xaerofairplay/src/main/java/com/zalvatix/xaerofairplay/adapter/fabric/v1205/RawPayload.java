/*
 * Wraps an opaque byte array as a play payload on the xaerolib:main channel. Its codec writes the
 * stored bytes as they are and reads back everything left in the buffer, so this class never adds
 * a length prefix to the body or parses it. The adapter in this package registers ID with CODEC
 * and creates instances to send.
 */
package com.zalvatix.xaerofairplay.adapter.fabric.v1205;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * The xaerolib:main plugin-message payload; the body is carried as raw bytes.
 */
public final class RawPayload implements class_8710 {

    static final class_2960 CHANNEL = class_2960.method_43902("xaerolib", "main");

    static final class_8710.class_9154<RawPayload> ID = new class_8710.class_9154<>(CHANNEL);

    static final class_9139<class_2540, RawPayload> CODEC = class_8710.method_56484(
            RawPayload::write,
            RawPayload::new);

    private final byte[] data;

    RawPayload(byte[] data) {
        this.data = data;
    }

    private RawPayload(class_2540 buf) {
        this(readRemaining(buf));
    }

    private static byte[] readRemaining(class_2540 buf) {
        // The array is sized to every readable byte that remains, so the body is whatever follows
        // the type; an empty buffer gives a zero-length array.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.method_52979(bytes);
        return bytes;
    }

    private void write(class_2540 buf) {
        buf.method_52983(data);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
