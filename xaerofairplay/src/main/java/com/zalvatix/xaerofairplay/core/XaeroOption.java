/*
 * Describes one option of Xaero's schema and checks JSON values against it. Booleans are checked
 * by type, and strings by type and by their modified UTF-8 length. Numbers must land on one of the
 * legal runs: integers must be whole, and doubles are rounded to the precision of the matching
 * run. expected() renders the same runs for diagnostics, and toJson writes accepted values back
 * out.
 */
package com.zalvatix.xaerofairplay.core;

import com.zalvatix.xaerofairplay.core.json.JsonValue;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** One option of Xaero's schema: its id, type, default, description and legal value runs. */
final class XaeroOption {
    /** Longest accepted string value, in modified UTF-8 bytes. */
    static final int MAX_STRING_BYTES = 65535;

    enum Type { BOOLEAN, INTEGER, DOUBLE, STRING }

    final String id;
    final Type type;
    final Object defaultValue;
    final String description;
    /**
     * Each row is {start, end, step}, and a single legal value has start equal to end. Only
     * numeric options read it.
     */
    private final double[][] runs;

    XaeroOption(String id, Type type, Object defaultValue, String description, double[][] runs) {
        this.id = id;
        this.type = type;
        this.defaultValue = defaultValue;
        this.description = description;
        this.runs = runs;
    }

    /** The accepted value in the option's JVM type, or null when the value is illegal. */
    Object accept(JsonValue json) {
        switch (type) {
            case BOOLEAN:
                return json.isBoolean() ? Boolean.valueOf(json.asBoolean()) : null;
            case STRING:
                // Counts encoded bytes, not chars, so a non-ASCII string can fail while having
                // fewer chars than the limit; é counts as two bytes.
                return json.type() == JsonValue.Type.STRING && utfLength(json.asString()) <= MAX_STRING_BYTES ? json.asString() : null;
            case INTEGER: {
                // Fractional numbers fail before any run is searched: 3.0 passes, while 3.5
                // returns null.
                if (json.type() != JsonValue.Type.NUMBER || json.asNumber() != Math.rint(json.asNumber())) return null;
                if (runFor(json.asNumber()) == null) return null;
                return (int) json.asNumber();
            }
            case DOUBLE: {
                if (json.type() != JsonValue.Type.NUMBER) return null;
                double[] run = runFor(json.asNumber());
                if (run == null) return null;
                // Round to the precision of the run's start and step.
                int scale = Math.max(scale(run[0]), scale(run[2]));
                return new BigDecimal(json.asNumber()).setScale(scale, RoundingMode.HALF_UP).doubleValue();
            }
            default:
                throw new AssertionError(type);
        }
    }

    /** Human-readable description of the legal values, for diagnostics. */
    String expected() {
        if (type == Type.BOOLEAN) return "true or false";
        if (type == Type.STRING) return "a string of at most " + MAX_STRING_BYTES + " bytes";
        StringBuilder out = new StringBuilder();
        // Example: integer runs {0, 10, 1} and {20, 20, 1} render as 0 to 10, 20.
        for (int i = 0; i < runs.length; i++) {
            if (i > 0) out.append(", ");
            out.append(format(runs[i][0]));
            if (runs[i][1] != runs[i][0]) {
                out.append(" to ").append(format(runs[i][1]));
                if (runs[i][2] != 1.0) out.append(" in steps of ").append(format(runs[i][2]));
            }
        }
        return out.toString();
    }

    /** Render a previously-accepted value as a JSON scalar. */
    static String toJson(Object value) {
        if (value instanceof String) return ConfigCodec.quote((String) value);
        return String.valueOf(value); // Boolean, Integer, Double
    }

    private double[] runFor(double value) {
        for (double[] run : runs) {
            // The bounds allow a 1e-9 slack for rounding error, and the first run that matches
            // wins.
            if (value < run[0] - 1.0E-9 || value > run[1] + 1.0E-9) continue;
            double steps = (value - run[0]) / run[2];
            // The step count must be within 1e-6 of a whole number. With run {0, 1, 0.05}, 0.35
            // gives about 7.0 and passes, while 0.37 gives 7.4 and fails.
            if (Math.abs(steps - Math.rint(steps)) < 1.0E-6) return run;
        }
        return null;
    }

    private String format(double value) {
        if (type == Type.INTEGER) return String.valueOf((long) value);
        return String.valueOf(value);
    }

    static int utfLength(String value) {
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Follows modified UTF-8: char 0 counts as two bytes, and each half of a surrogate
            // pair counts as three.
            length += c >= 1 && c <= 0x7F ? 1 : (c <= 0x7FF ? 2 : 3);
        }
        return length;
    }

    private static int scale(double value) {
        // Negative scales are clamped to 0, as for 100, which is written 1E+2 after stripping.
        return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }
}
