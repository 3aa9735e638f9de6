// Stand-in for Minecraft, which no registry here serves (see the README). Mojang name of class_8710.
package net.minecraft.network.protocol.common.custom;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A codec that writes with the payload's own writer and reads with its buffer constructor. */
    static <B, T extends CustomPacketPayload> StreamCodec<B, T> codec(BiConsumer<T, B> writer, Function<B, T> reader) {
        return new StreamCodec<>() {
            @Override public void encode(B buf, T value) { writer.accept(value, buf); }
            @Override public T decode(B buf) { return reader.apply(buf); }
        };
    }

    /** A payload type, by its channel. */
    final class Type<T extends CustomPacketPayload> {
        public final Identifier id;

        public Type(Identifier id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
