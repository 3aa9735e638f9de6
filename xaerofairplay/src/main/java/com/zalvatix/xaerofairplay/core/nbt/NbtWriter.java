package com.zalvatix.xaerofairplay.core.nbt;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Writes compounds to in-memory NBT over {@code java.io.DataOutputStream}
 * (big-endian, TAG_Compound root, optionally with an empty root name).
 *
 * The compound body supports Boolean -> TAG_BYTE, String -> TAG_STRING and
 * Map -> TAG_COMPOUND; any other value is rejected.
 */
public final class NbtWriter {

    private static final byte TAG_END = 0;

    private static final byte TAG_BYTE = 1;

    private static final byte TAG_STRING = 8;

    private static final byte TAG_COMPOUND = 10;

    private NbtWriter() {
    }

    /**
     * Serializes {@code values} as a compound, optionally writing an empty
     * root name after the root tag.
     */
    public static byte[] writeCompound(Map<String, Object> values, boolean namedRoot) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Layout is root tag, optional name, then body. An empty map gives bytes 0A 00 00 00
            // when named and 0A 00 otherwise.
            out.writeByte(TAG_COMPOUND);
            if (namedRoot) {
                out.writeUTF(""); // empty root name
            }
            writeCompoundBody(out, values);
            out.flush();
        } catch (IOException exception) {
            // ByteArrayOutputStream does not fail, but writeUTF throws when a name or string
            // exceeds 65535 encoded bytes, and that surfaces here.
            throw new IllegalStateException("in-memory NBT write failed", exception);
        }
        return bytes.toByteArray();
    }

    private static void writeCompoundBody(DataOutputStream out, Map<String, Object> values) throws IOException {
        // Entries are written in the map's iteration order, so the byte order follows the map
        // implementation.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                out.writeByte(TAG_BYTE);
                out.writeUTF(name);
                out.writeByte(((Boolean) value) ? 1 : 0);
            } else if (value instanceof String) {
                out.writeByte(TAG_STRING);
                out.writeUTF(name);
                out.writeUTF((String) value);
            } else if (value instanceof Map) {
                out.writeByte(TAG_COMPOUND);
                out.writeUTF(name);
                @SuppressWarnings("unchecked")
                Map<String, Object> nested = (Map<String, Object>) value;
                writeCompoundBody(out, nested);
            } else {
                // Null values also end up here. The key is named so the bad entry can be found.
                throw new IllegalArgumentException("Unsupported NBT value for \"" + name + "\": "
                        + (value == null ? "null" : value.getClass().getName()));
            }
        }
        // Every compound, root or nested, ends with TAG_END. An empty map yields only this byte.
        out.writeByte(TAG_END);
    }
}
