/*
 * Rewrites a config text up to version 2 by splicing edits into the original string, so the user's
 * own layout and comments survive. migrate first parses the text to read configVersion. If
 * migration is needed, a light Scanner walks the top-level object and records the character span
 * of each member value. addSection and appendOptions then queue Edit records and extra text built
 * from XaeroOptionCatalog entries. Every Span and Edit offset indexes the same original text,
 * which is why the edits are applied from the highest offset down.
 */
package com.zalvatix.xaerofairplay.core;

import com.zalvatix.xaerofairplay.core.json.JsonException;
import com.zalvatix.xaerofairplay.core.json.JsonParser;
import com.zalvatix.xaerofairplay.core.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ConfigMigration {
    private ConfigMigration() {}

    /**
     * Returns the input unchanged when configVersion is exactly the number 2; otherwise returns a
     * rewritten copy. A JsonException from parseConfig escapes before any editing starts.
     */
    static String migrate(String text) throws JsonException {
        JsonValue root = JsonParser.parseConfig(text);
        JsonValue version = root.asObject().get("configVersion");
        // A missing key and an explicit JSON null both fall through to migration.
        if (version != null && version.type() != JsonValue.Type.NULL
                && version.asNumber() == 2.0) {
            return text;
        }

        // The scanner reads raw characters so its spans line up with offsets in text. fields maps
        // each top-level key to the span of its value.
        Scanner scanner = new Scanner(text);
        Map<String, Span> fields = scanner.object();
        List<Edit> edits = new ArrayList<Edit>();
        StringBuilder additions = new StringBuilder();

        Span versionSpan = fields.get("configVersion");
        // An existing configVersion value of any type is overwritten in place with 2. A missing
        // one is queued as an addition, using the same two-space indent as the section blocks.
        if (versionSpan == null) {
            additions.append("  \"configVersion\": 2,\n");
        } else {
            edits.add(new Edit(versionSpan.start, versionSpan.end, "2"));
        }

        addSection(text, scanner, fields, edits, additions, "minimap", XaeroOptionCatalog.MINIMAP);
        addSection(text, scanner, fields, edits, additions, "worldMap", XaeroOptionCatalog.WORLD_MAP);

        if (additions.length() > 0) {
            int insert = scanner.rootEnd;
            // Additions go at rootEnd, just before the root's closing brace. A comma is needed
            // only when the root already has members and the last one had none after it. For
            // example, `{"a": 1}` receives "," then a newline, then the additions.
            boolean comma = scanner.rootHasMembers && !scanner.rootTrailingComma;
            edits.add(new Edit(insert, insert, (comma ? "," : "") + "\n" + additions));
        }
        // Apply edits from the end of the text backwards so earlier offsets stay valid.
        Collections.sort(edits, new Comparator<Edit>() {
            @Override
            public int compare(Edit first, Edit second) {
                return Integer.compare(second.start, first.start);
            }
        });
        // Because edits run in descending start order, each replace only shifts text after offsets
        // that are still pending, so those offsets stay valid.
        StringBuilder result = new StringBuilder(text);
        for (Edit edit : edits) {
            result.replace(edit.start, edit.end, edit.text);
        }
        return result.toString();
    }

    private static void addSection(String text, Scanner scanner, Map<String, Span> fields,
            List<Edit> edits, StringBuilder additions, String name,
            Map<String, XaeroOption> catalog) throws JsonException {
        // Handles one section. A missing section is appended as a full block of commented-out
        // options. A null value is replaced by such a block. For an object, only the option lines
        // it lacks are inserted. Any other value type is left as it is.
        Span section = fields.get(name);
        if (section == null) {
            additions.append("  \"").append(name).append("\": {\n");
            appendOptions(additions, "", catalog);
            additions.append("  },\n");
            return;
        }
        // Among JSON values only null starts with 'n', so this test detects a null section.
        if (text.charAt(section.start) == 'n') {
            StringBuilder replacement = new StringBuilder("{\n");
            appendOptions(replacement, "", catalog);
            replacement.append("  }");
            edits.add(new Edit(section.start, section.end, replacement.toString()));
        } else if (text.charAt(section.start) == '{') {
            // The substring includes both braces. Passing it as existing makes appendOptions skip
            // any option whose quoted id appears anywhere inside it, including inside comments.
            String nested = text.substring(section.start, section.end);
            StringBuilder missing = new StringBuilder();
            appendOptions(missing, nested, catalog);
            if (missing.length() > 0) {
                Scanner nestedScanner = new Scanner(nested);
                nestedScanner.object();
                String separator = nestedScanner.rootHasMembers && !nestedScanner.rootTrailingComma
                        ? ",\n" : "";
                // The value span ends just past the closing brace, so end - 1 inserts just before
                // it. For a span 10..18 holding `{"a": 1}`, the text goes in at 17.
                edits.add(new Edit(section.end - 1, section.end - 1, "\n" + separator + missing));
            }
        }
    }

    /**
     * Writes one line per catalog option not already mentioned, in catalog iteration order. Each
     * line has the form `    // "id": <default json>, // description`, so it stays inert until a
     * user uncomments it.
     */
    private static void appendOptions(StringBuilder out, String existing,
            Map<String, XaeroOption> catalog) {
        for (XaeroOption option : catalog.values()) {
            if (existing.contains("\"" + option.id + "\"")) {
                continue;
            }
            out.append("    // \"").append(option.id).append("\": ")
                    .append(XaeroOption.toJson(option.defaultValue)).append(", // ")
                    .append(option.description).append('\n');
        }
    }

    /**
     * Half-open range [start, end) of one value in the scanned text.
     */
    private static final class Span {
        final int start;
        final int end;

        Span(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Replaces [start, end) with text; start equal to end makes it a pure insertion.
     */
    private static final class Edit {
        final int start;
        final int end;
        final String text;

        Edit(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private static final class Scanner {
        final String text;
        int p;
        int rootEnd;
        boolean rootHasMembers;
        boolean rootTrailingComma;

        Scanner(String text) {
            this.text = text;
            // Steps over a leading byte order mark, so spans still index the original string with
            // the mark included.
            if (text.startsWith("\uFEFF")) {
                p++;
            }
        }

        /**
         * Skips to the opening brace and steps over it. For each member it reads a quoted key,
         * steps over the colon and records the value span. It stops when no comma follows a value,
         * leaving p and rootEnd at the next non-space character, normally '}'.
         */
        Map<String, Span> object() throws JsonException {
            Map<String, Span> result = new LinkedHashMap<String, Span>();
            skip();
            p++;
            skip();
            while (text.charAt(p) != '}') {
                int keyStart = p;
                string();
                // Decoding the key through the JSON parser removes escapes, so lookups use the
                // plain key.
                String key = JsonParser.parse(text.substring(keyStart, p)).asString();
                skip();
                p++;
                skip();
                int valueStart = p;
                value();
                result.put(key, new Span(valueStart, p));
                rootHasMembers = true;
                skip();
                rootTrailingComma = text.charAt(p) == ',';
                if (!rootTrailingComma) {
                    break;
                }
                p++;
                skip();
            }
            rootEnd = p;
            return result;
        }

        /**
         * Moves p past one value. Strings go through string(). Objects and arrays recurse,
         * stepping over commas and colons, so keys are read as string values. Anything else
         * (numbers, true, false, null) runs up to the next delimiter, whitespace or '/'.
         */
        void value() {
            char next = text.charAt(p);
            if (next == '"') {
                string();
            } else if (next == '{' || next == '[') {
                char close = next == '{' ? '}' : ']';
                p++;
                while (true) {
                    skip();
                    next = text.charAt(p);
                    if (next == close) {
                        p++;
                        return;
                    }
                    if (next == ',' || next == ':') {
                        p++;
                    } else {
                        value();
                    }
                }
            } else {
                while (p < text.length() && ",}] \t\r\n/".indexOf(text.charAt(p)) < 0) {
                    p++;
                }
            }
        }

        void string() {
            p++;
            while (text.charAt(p) != '"') {
                // A backslash skips the next character, so an escaped quote does not end the
                // string.
                if (text.charAt(p) == '\\') {
                    p++;
                }
                p++;
            }
            p++;
        }

        void skip() {
            while (p < text.length()) {
                char next = text.charAt(p);
                if (Character.isWhitespace(next)) {
                    p++;
                } else if (next == '/' && p + 1 < text.length() && text.charAt(p + 1) == '/') {
                    p += 2;
                    while (p < text.length() && text.charAt(p) != '\n' && text.charAt(p) != '\r') {
                        p++;
                    }
                } else if (next == '/' && p + 1 < text.length() && text.charAt(p + 1) == '*') {
                    p = text.indexOf("*/", p + 2) + 2;
                } else {
                    return;
                }
            }
        }
    }
}
