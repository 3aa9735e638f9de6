package com.zalvatix.xaerofairplay.core;

import com.zalvatix.xaerofairplay.core.nbt.NbtWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the {@code xaerolib:main} payloads that enforce boolean config options
 * for the minimap and world map channels. Each payload is a packet id byte
 * followed by an NBT compound body.
 */
public final class XaeroConfigChannel {
    public static final String PLUGIN_CHANNEL = "xaerolib:main";
    public static final String MINIMAP_CHANNEL = "xaerominimap:main";
    public static final String WORLD_MAP_CHANNEL = "xaeroworldmap:main";

    public static final String DISPLAY_MINIMAP = "display_minimap";
    public static final String DISPLAY_RADAR = "display_radar";
    public static final String MINIMAP_CAVE_MODE_ALLOWED = "minimap_cave_mode_allowed";
    public static final String WORLD_MAP_CAVE_MODE_ALLOWED = "cave_mode_allowed";

    private static final byte PACKET_SERVER_HANDSHAKE = 0x00;
    private static final byte PACKET_CONFIG_CHANNEL = 0x02;
    private static final byte PACKET_ENFORCED_CONFIG = 0x03;

    private XaeroConfigChannel() {}

    /** The server handshake frame; sent before any other frame. */
    public static byte[] handshake() {
        // Always two bytes: the handshake packet id, then the value 1.
        ByteArrayOutputStream out = new ByteArrayOutputStream(2);
        out.write(PACKET_SERVER_HANDSHAKE);
        out.write(1);
        return out.toByteArray();
    }

    /**
     * The body is a one-entry compound, channel id under "c"; namedRoot is passed straight to
     * NbtWriter.
     */
    public static byte[] selectChannel(String configChannelId, boolean namedRoot) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("c", configChannelId);
        return prefixed(PACKET_CONFIG_CHANNEL, NbtWriter.writeCompound(root, namedRoot));
    }

    /**
     * Writes the boolean options under {@code o} and the reset flag under
     * {@code r}.
     */
    public static byte[] enforcedConfig(Map<String, Boolean> overrides, boolean reset, boolean namedRoot) {
        // Copied into an Object-valued map for writeCompound; LinkedHashMap keeps the caller's
        // iteration order, so options are written in that order.
        Map<String, Object> options = new LinkedHashMap<>();
        for (Map.Entry<String, Boolean> override : overrides.entrySet()) {
            options.put(override.getKey(), override.getValue());
        }
        // "o" is always written before "r".
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("o", options);
        root.put("r", reset);
        return prefixed(PACKET_ENFORCED_CONFIG, NbtWriter.writeCompound(root, namedRoot));
    }

    /**
     * The frames that hold one player to the policy, in the order they are
     * sent: handshake, then channel selection and enforced options for the
     * minimap and for the world map.
     */
    public static List<byte[]> forPolicy(Policy policy, boolean namedRoot) {
        // Returns a new, modifiable list on each call; the order of frames matters, as each
        // enforced-config frame follows the selection of its channel.
        List<byte[]> frames = new ArrayList<>();
        frames.add(handshake());

        Map<String, Boolean> minimap = new LinkedHashMap<>();
        // The options say what is shown or allowed, so each disable flag is inverted:
        // disableMinimap true writes display_minimap false.
        minimap.put(DISPLAY_MINIMAP, !policy.disableMinimap());
        minimap.put(DISPLAY_RADAR, !policy.disableEntityRadar());
        minimap.put(MINIMAP_CAVE_MODE_ALLOWED, !policy.disableMinimapCaveMode());

        frames.add(selectChannel(MINIMAP_CHANNEL, namedRoot));
        // The reset flag is always true for both channels.
        frames.add(enforcedConfig(minimap, true, namedRoot));

        Map<String, Boolean> worldMap = new LinkedHashMap<>();
        worldMap.put(WORLD_MAP_CAVE_MODE_ALLOWED, !policy.disableWorldMapCaveMode());

        frames.add(selectChannel(WORLD_MAP_CHANNEL, namedRoot));
        frames.add(enforcedConfig(worldMap, true, namedRoot));

        return frames;
    }

    private static byte[] prefixed(byte packetId, byte[] body) {
        // Capacity is exact: one id byte plus the body.
        ByteArrayOutputStream out = new ByteArrayOutputStream(body.length + 1);
        out.write(packetId);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
