/*
 * Checks the exact bytes that NbtWriter.writeCompound produces, shown as hex, for a nested
 * compound with and without a named root, and checks that it rejects unsupported value types.
 */
package com.zalvatix.xaerofairplay.core.nbt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NbtWriterTest {

    @Test
    void writesNestedCompoundsWithANamedOrUnnamedRoot() {
        // LinkedHashMap keeps entries in insertion order, so "s" is written before "o" as the
        // expected hex requires.
        Map<String, Object> nested = new LinkedHashMap<>();
        nested.put("b", true);
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("s", "hi");
        root.put("o", nested);
        // Entry by entry: tag 08 with name length 0001, name 73 and string "hi" of length 0002.
        // Then compound tag 0a named "o", which holds byte tag 01 named "b" with value 01 for
        // true. The two 00 end tags close the nested compound and then the root.
        String body = "0800017300026869" + "0a00016f" + "0100016201" + "00" + "00";
        assertEquals("0a" + body, HexFormat.of().formatHex(NbtWriter.writeCompound(root, false)));
        // A named root adds an empty name, length 0000, after the 0a tag.
        assertEquals("0a0000" + body, HexFormat.of().formatHex(NbtWriter.writeCompound(root, true)));
        // An Integer value is rejected, and the message gives the key and the value's class.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> NbtWriter.writeCompound(Map.of("n", 1), false));
        assertEquals("Unsupported NBT value for \"n\": java.lang.Integer", error.getMessage());
    }
}
