package com.zalvatix.xaerofairplay.core.json;

/**
 * A malformed JSON document. The message names the 1-based line and column where parsing stopped.
 */
public final class JsonException extends Exception {

    private static final long serialVersionUID = 1L;

    public JsonException(String message, int line, int column) {
        super(message + " at line " + line + ", column " + column);
    }
}
