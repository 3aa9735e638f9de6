/*
 * Checks that JsonParser.parse reports errors with 1-based line and column positions, and that a
 * document with a leading byte order mark still parses.
 */
package com.zalvatix.xaerofairplay.core.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JsonParserTest {

    /**
     * Fails unless parsing throws JsonException, and returns that exception's message.
     */
    private static String error(String document) {
        return assertThrows(JsonException.class, () -> JsonParser.parse(document)).getMessage();
    }

    @Test
    void errorsNameTheirLineAndColumn() {
        assertEquals("Document is empty at line 2, column 3", error(" \n  "));
        assertEquals("Trailing comma before '}' at line 2, column 1", error("{\"a\": 1,\n}"));
        // The characters before the zero are {, ", a, ", : and a space, which puts the 0 at column
        // 7.
        assertEquals("Numbers may not have a leading zero at line 1, column 7", error("{\"a\": 01}"));
        assertEquals("Unexpected trailing content 'x' at line 1, column 4", error("{} x"));
        assertEquals("Object keys must be double-quoted strings, found 'a' at line 1, column 2", error("{a: 1}"));
        assertEquals("Unescaped control character U+0009 in string at line 1, column 3", error("[\"\t\"]"));
        // The input has five characters, so column 6 is the position just past the end.
        assertEquals("Unexpected end of input at line 1, column 6", error("[1, 2"));
    }

    @Test
    void parsesValuesAfterAByteOrderMark() throws JsonException {
        JsonValue root = JsonParser.parse("\uFEFF{\"a\": [-1.5e3, \"\\u00e9\", null]}");
        assertEquals(-1500.0, root.asObject().get("a").asArray().get(0).asNumber());
        assertEquals("é", root.asObject().get("a").asArray().get(1).asString());
    }
}
