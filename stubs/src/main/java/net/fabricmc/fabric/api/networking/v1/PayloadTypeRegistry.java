// Stand-in for Fabric API, which no registry here serves (see the README).
// The codecs registered for server-to-client payload types, by type.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();
    final Map<Object, Object> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return PLAY_S2C;
    }

    /**
     * Registering a type twice replaces its codec here, where Fabric throws; Fabric also returns
     * the type with its codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        codecs.put(id, codec);
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec) {
        codecs.put(type, codec);
    }

    Object codec(Object type) {
        Object codec = codecs.get(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + type + " is not registered");
        return codec;
    }
}
