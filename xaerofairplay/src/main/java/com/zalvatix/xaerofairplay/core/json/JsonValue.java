/*
 * Wraps one JSON value as a Type tag plus a payload: an unmodifiable map or list, a String, a
 * boxed Double, a Boolean, or null for NULL. Package-private factories build containers and
 * numbers, while booleans and null reuse shared instances, so of() never allocates. Each asX
 * accessor checks the tag first and throws IllegalStateException on a mismatch.
 */
package com.zalvatix.xaerofairplay.core.json;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An immutable JSON value, with its kind given by {@link Type}.
 *
 * <p>The {@code asX} accessors throw {@link IllegalStateException} when the
 * value is of another type; callers reading untrusted configuration should
 * check {@link #type()} first.
 */
public final class JsonValue {
    public enum Type {
        OBJECT,
        ARRAY,
        STRING,
        NUMBER,
        BOOLEAN,
        NULL,
    }

    /** Shared singletons. */
    public static final JsonValue NULL = new JsonValue(Type.NULL, null);
    public static final JsonValue TRUE = new JsonValue(Type.BOOLEAN, Boolean.TRUE);
    public static final JsonValue FALSE = new JsonValue(Type.BOOLEAN, Boolean.FALSE);

    private final Type type;
    private final Object value;

    private JsonValue(Type type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Takes a read-only view rather than a copy, so the map must not change afterwards; JsonParser
     * hands it over as it returns.
     */
    static JsonValue object(LinkedHashMap<String, JsonValue> members) {
        return new JsonValue(Type.OBJECT, Collections.unmodifiableMap(members));
    }

    static JsonValue array(List<JsonValue> elements) {
        return new JsonValue(Type.ARRAY, Collections.unmodifiableList(elements));
    }

    static JsonValue string(String value) {
        return new JsonValue(Type.STRING, value);
    }

    /**
     * The double is autoboxed to Double, which asNumber casts back.
     */
    static JsonValue number(double value) {
        return new JsonValue(Type.NUMBER, value);
    }

    public static JsonValue of(boolean value) {
        return value ? TRUE : FALSE;
    }

    public Type type() {
        return type;
    }

    public boolean isObject() {
        return type == Type.OBJECT;
    }

    public boolean isBoolean() {
        return type == Type.BOOLEAN;
    }

    /** A short, human-readable type name, for diagnostics. */
    public String typeName() {
        // Type.BOOLEAN gives "boolean"; Locale.ROOT keeps the result the same under any default
        // locale.
        return type.name().toLowerCase(Locale.ROOT);
    }

    @SuppressWarnings("unchecked")
    public Map<String, JsonValue> asObject() {
        requireType(Type.OBJECT);
        return (Map<String, JsonValue>) value;
    }

    @SuppressWarnings("unchecked")
    public List<JsonValue> asArray() {
        requireType(Type.ARRAY);
        return (List<JsonValue>) value;
    }

    public String asString() {
        requireType(Type.STRING);
        return (String) value;
    }

    public boolean asBoolean() {
        requireType(Type.BOOLEAN);
        // Only TRUE and FALSE carry the BOOLEAN tag, so the payload here is never null.
        return (Boolean) value;
    }

    public double asNumber() {
        requireType(Type.NUMBER);
        // Only number() creates the NUMBER tag, so the payload is always a Double.
        return (Double) value;
    }

    private void requireType(Type expected) {
        if (type != expected) {
            throw new IllegalStateException("Expected " + expected + " but this value is " + type);
        }
    }

    @Override
    public String toString() {
        // Prints the tag plus its payload, such as NUMBER(1.5) or STRING(abc); NULL has no
        // payload, so it prints just NULL.
        return type + (value == null ? "" : "(" + value + ")");
    }
}
