// Stand-in for Fabric API, which no registry here serves (see the README).
// What the server may send a player on a channel its client announced, and the sending itself: a
// payload goes through the codec registered for its type.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static boolean canSend(class_3222 player, class_2960 channel) {
        return player.channels.contains(channel.toString());
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return canSend(player, type.id);
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return canSend(player, type.id);
    }

    /**
     * Consumes the buffer's readable bytes and records them on the player instead of sending them
     * to the client.
     */
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        player.pluginMessages.add(new Object[] {channel.toString(), bytes});
    }

    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        // Encodes the payload at once with its registered codec and records the bytes on the
        // player, where Fabric sends a packet.
        ByteBuf raw = Unpooled.buffer();
        ((class_9139<class_2540, class_8710>) PayloadTypeRegistry.playS2C().codec(payload.method_56479())).encode(new class_2540(raw), payload);
        player.pluginMessages.add(new Object[] {payload.method_56479().id.toString(), ByteBufUtil.getBytes(raw)});
    }

    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ByteBuf raw = Unpooled.buffer();
        ((StreamCodec<FriendlyByteBuf, CustomPacketPayload>) PayloadTypeRegistry.playS2C().codec(payload.type())).encode(new FriendlyByteBuf(raw), payload);
        player.pluginMessages.add(new Object[] {payload.type().id.toString(), ByteBufUtil.getBytes(raw)});
    }
}
