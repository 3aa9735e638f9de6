/*
 * Parses one complete JSON text into a JsonValue tree by recursive descent, using a fresh parser
 * instance for each call to parse. The cursor moves forward only through advance, which also keeps
 * the 1-based line and column that each JsonException reports. readValue picks a reader from the
 * next char, and readObject and readArray call back into it one level deeper, so MAX_DEPTH caps
 * nesting. Because peek throws at end of input, most readers need no explicit end checks to reject
 * a truncated document.
 */
package com.zalvatix.xaerofairplay.core.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * A small, strict, recursive-descent JSON parser.
 *
 * <p>"Strict" is deliberate: trailing commas, comments, <i>unquoted</i>
 * keys, single quotes, {@code undefined}, and the {@code NaN}/{@code Infinity}
 * numeric literals are all rejected, as are duplicate keys.
 *
 * <p>Numbers are parsed as {@code double}. Big integers are not preserved.
 */
public final class JsonParser {
    /** Bounded so a hostile document can not overflow the stack. */
    private static final int MAX_DEPTH = 64;

    private static final String BYTE_ORDER_MARK = "\uFEFF";

    /**
     * The text after BOM removal; index, line and column all refer to it, so a stripped BOM takes
     * no column.
     */
    private final String source;

    /**
     * Offset of the next unread char; only advance moves it.
     */
    private int index;

    /**
     * Line and column of index, both 1-based. Column counts UTF-16 chars, and only '\n' starts a
     * new line, so '\r' just adds a column.
     */
    private int line = 1;

    private int column = 1;

    /**
     * Private because the cursor fields are mutable, so each parse needs its own instance.
     */
    private JsonParser(String source) {
        this.source = source;
    }

    /**
     * @param source The complete document, including any leading BOM.
     * @return The root value.
     * @throws JsonException If the document is malformed or empty.
     */
    public static JsonValue parse(String source) throws JsonException {
        // Null input is reported as a parse error at 1:1 rather than a NullPointerException.
        if (source == null) {
            throw new JsonException("No content to parse", 1, 1);
        }

        JsonParser parser = new JsonParser(stripByteOrderMark(source));
        parser.skipWhitespace();

        // Whitespace-only input ends here, as does a lone BOM, which strips to an empty string.
        if (parser.atEnd()) {
            throw new JsonException("Document is empty", parser.line, parser.column);
        }

        JsonValue root = parser.readValue(0);

        parser.skipWhitespace();

        if (!parser.atEnd()) {
            throw new JsonException(
                    "Unexpected trailing content '" + parser.peek() + "'",
                    parser.line,
                    parser.column
            );
        }

        return root;
    }

    /**
     * Editors may save with a UTF-8 byte order mark; it is dropped before
     * parsing.
     */
    private static String stripByteOrderMark(String source) {
        // Only a single leading BOM char is removed; one later in the text is not stripped.
        return source.startsWith(BYTE_ORDER_MARK) ? source.substring(1) : source;
    }

    private JsonValue readValue(int depth) throws JsonException {
        // The root is depth 0 and each container adds one, so a value at depth 65 is rejected. An
        // empty container at depth 64 still parses, because it never calls readValue.
        if (depth > MAX_DEPTH) {
            throw new JsonException("Nesting is deeper than " + MAX_DEPTH + " levels", line, column);
        }

        char current = peek();

        switch (current) {
            case '{':
                return readObject(depth);
            case '[':
                return readArray(depth);
            case '"':
                return JsonValue.string(readString());
            case 't':
                readKeyword("true");
                return JsonValue.TRUE;
            case 'f':
                readKeyword("false");
                return JsonValue.FALSE;
            case 'n':
                readKeyword("null");
                return JsonValue.NULL;
            default:
                // Only '-' or a digit can begin a number, so "+1", ".5", NaN and Infinity all fail
                // here.
                if (current != '-' && (current < '0' || current > '9')) {
                    throw new JsonException("Unexpected character '" + current + "'", line, column);
                }
                return readNumber();
        }
    }

    /**
     * LinkedHashMap keeps the members in document order.
     */
    private JsonValue readObject(int depth) throws JsonException {
        expect('{');

        LinkedHashMap<String, JsonValue> map = new LinkedHashMap<>();

        skipWhitespace();

        // An empty object returns here, so the loop below can require a key first.
        if (peek() == '}') {
            advance();
            return JsonValue.object(map);
        }

        while (true) {
            skipWhitespace();

            if (peek() != '"') {
                throw new JsonException(
                        "Object keys must be double-quoted strings, found '" + peek() + "'",
                        line,
                        column
                );
            }

            // The position is captured before readString moves past the key, so a duplicate is
            // reported at its opening quote.
            int keyLine = line;
            int keyColumn = column;
            String key = readString();

            if (map.containsKey(key)) {
                throw new JsonException("Duplicate key \"" + key + "\"", keyLine, keyColumn);
            }

            skipWhitespace();
            expect(':');
            skipWhitespace();

            map.put(key, readValue(depth + 1));

            skipWhitespace();

            char separator = peek();

            if (separator == ',') {
                advance();
                skipWhitespace();

                // Gives a specific message for {"a":1,}; without it, the key check would report
                // '}' as a bad key.
                if (peek() == '}') {
                    throw new JsonException("Trailing comma before '}'", line, column);
                }

                continue;
            }

            if (separator == '}') {
                advance();
                return JsonValue.object(map);
            }

            throw new JsonException("Expected ',' or '}' but found '" + separator + "'", line, column);
        }
    }

    private JsonValue readArray(int depth) throws JsonException {
        expect('[');

        List<JsonValue> elements = new ArrayList<>();

        skipWhitespace();

        if (peek() == ']') {
            advance();
            return JsonValue.array(elements);
        }

        while (true) {
            skipWhitespace();

            elements.add(readValue(depth + 1));

            skipWhitespace();

            char separator = peek();

            if (separator == ',') {
                advance();
                skipWhitespace();

                // Without this check, [1,] would reach readValue and fail as an unexpected
                // character ']'.
                if (peek() == ']') {
                    throw new JsonException("Trailing comma before ']'", line, column);
                }

                continue;
            }

            if (separator == ']') {
                advance();
                return JsonValue.array(elements);
            }

            throw new JsonException("Expected ',' or ']' but found '" + separator + "'", line, column);
        }
    }

    private String readString() throws JsonException {
        expect('"');

        StringBuilder value = new StringBuilder();

        while (true) {
            // atEnd is tested before peek, so an open string reports "Unterminated string" instead
            // of the generic end-of-input error.
            if (atEnd()) {
                throw new JsonException("Unterminated string", line, column);
            }

            char current = peek();

            if (current == '"') {
                advance();
                break;
            }

            // The backslash is consumed here, and readEscape reads the char after it.
            if (current == '\\') {
                advance();
                value.append(readEscape());
                continue;
            }

            // Raw chars below U+0020, such as a literal tab, must be escaped; a tab is reported as
            // U+0009.
            if (current < 0x20) {
                throw new JsonException(
                        "Unescaped control character U+" + hex(current) + " in string",
                        line,
                        column
                );
            }

            value.append(current);
            advance();
        }

        return value.toString();
    }

    private char readEscape() throws JsonException {
        if (atEnd()) {
            throw new JsonException("Unterminated escape sequence", line, column);
        }

        char escape = peek();
        advance();

        switch (escape) {
            case '"':
                return '"';
            case '\\':
                return '\\';
            case '/':
                return '/';
            case 'b':
                return '\b';
            case 'f':
                return '\f';
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 't':
                return '\t';
            case 'u':
                return readUnicodeEscape();
            default:
                throw new JsonException("Unsupported escape '\\" + escape + "'", line, column);
        }
    }

    private char readUnicodeEscape() throws JsonException {
        int code = 0;

        for (int i = 0; i < 4; i++) {
            if (atEnd()) {
                throw new JsonException("Truncated \\u escape", line, column);
            }

            char digit = peek();
            int value = Character.digit(digit, 16);

            if (value < 0) {
                throw new JsonException("Invalid hex digit '" + digit + "' in \\u escape", line, column);
            }

            code = (code << 4) | value;
            advance();
        }

        return (char) code;
    }

    /**
     * Checks the JSON number grammar by scanning, then hands the exact substring to
     * Double.parseDouble.
     */
    private JsonValue readNumber() throws JsonException {
        int start = index;
        int startLine = line;
        int startColumn = column;

        if (peek() == '-') {
            advance();
        }

        // intStart skips any sign, so the zero check below sees "-01" as "01" and rejects it,
        // while "0" and "0.5" pass.
        int intStart = index;
        readDigits(startLine, startColumn);

        // No leading zeros: "01" is rejected.
        if (index - intStart > 1 && source.charAt(intStart) == '0') {
            throw new JsonException("Numbers may not have a leading zero", startLine, startColumn);
        }

        // The fraction and exponent are optional, and the atEnd guards let a number end the
        // document without hitting peek's end-of-input error.
        if (!atEnd() && peek() == '.') {
            advance();
            readDigits(startLine, startColumn);
        }

        if (!atEnd() && (peek() == 'e' || peek() == 'E')) {
            advance();

            if (!atEnd() && (peek() == '+' || peek() == '-')) {
                advance();
            }

            // An exponent needs at least one digit, so "1e" and "1e+" fail.
            readDigits(startLine, startColumn);
        }

        String literal = source.substring(start, index);

        try {
            return JsonValue.number(Double.parseDouble(literal));
        } catch (NumberFormatException exception) {
            // Unreachable given the grammar above; reported as a parse error
            // if it ever happens.
            throw new JsonException("Invalid number '" + literal + "'", startLine, startColumn);
        }
    }

    /**
     * Consumes a run of ASCII digits and fails if there is none; errors point at the number's
     * start, not at the offending char.
     */
    private void readDigits(int errorLine, int errorColumn) throws JsonException {
        int start = index;

        while (!atEnd() && peek() >= '0' && peek() <= '9') {
            advance();
        }

        if (index == start) {
            throw new JsonException("Expected a digit", errorLine, errorColumn);
        }
    }

    /**
     * A mismatch such as "nul" or "nulx" is reported at the keyword's first letter. Text after a
     * complete keyword, as in "truex", is left for the caller to reject.
     */
    private void readKeyword(String keyword) throws JsonException {
        int startLine = line;
        int startColumn = column;

        for (int i = 0; i < keyword.length(); i++) {
            if (atEnd() || peek() != keyword.charAt(i)) {
                throw new JsonException("Expected '" + keyword + "'", startLine, startColumn);
            }

            advance();
        }
    }

    /**
     * Uses describeCurrent rather than peek for the message, so end of input reads as "end of
     * input" instead of raising peek's own error.
     */
    private void expect(char expected) throws JsonException {
        if (atEnd() || peek() != expected) {
            throw new JsonException(
                    "Expected '" + expected + "' but found " + describeCurrent(),
                    line,
                    column
            );
        }

        advance();
    }

    private String describeCurrent() {
        return atEnd() ? "end of input" : "'" + source.charAt(index) + "'";
    }

    /**
     * Only the four JSON whitespace chars are skipped; a form feed or non-breaking space stops the
     * loop and is left for the next reader.
     */
    private void skipWhitespace() {
        while (!atEnd()) {
            char current = source.charAt(index);

            if (current == ' ' || current == '\t' || current == '\n' || current == '\r') {
                advance();
                continue;
            }

            return;
        }
    }

    /**
     * Most reads of the current char go through here, so running out mid-value raises "Unexpected
     * end of input" at the current position.
     */
    private char peek() throws JsonException {
        if (atEnd()) {
            throw new JsonException("Unexpected end of input", line, column);
        }

        return source.charAt(index);
    }

    /**
     * A char must remain, because charAt throws past the end; every call site follows a successful
     * peek or an atEnd check.
     */
    private void advance() {
        if (source.charAt(index) == '\n') {
            line++;
            column = 1;
        } else {
            column++;
        }

        index++;
    }

    private boolean atEnd() {
        return index >= source.length();
    }

    /**
     * Pads to four upper-case digits, so 0x1F becomes "001F".
     */
    private static String hex(char value) {
        String digits = Integer.toHexString(value).toUpperCase(Locale.ROOT);

        while (digits.length() < 4) {
            digits = "0" + digits;
        }

        return digits;
    }
}
