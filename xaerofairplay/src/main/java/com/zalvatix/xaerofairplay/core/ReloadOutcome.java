/*
 * Carries the result of one reload. A success holds a user message, warnings and a count of
 * players updated. A failure holds a message and a console detail. The two package-private
 * factories are the only way to build one.
 */
package com.zalvatix.xaerofairplay.core;

import java.util.Collections;
import java.util.List;

/**
 * The platform-neutral outcome of reloading XaeroFairPlay.
 */
public final class ReloadOutcome {
    private final boolean success;
    private final String message;
    private final String logDetail;
    private final List<String> warnings;
    private final int playersUpdated;

    private ReloadOutcome(boolean success, String message, String logDetail, List<String> warnings, int playersUpdated) {
        this.success = success;
        this.message = message;
        this.logDetail = logDetail;
        // Keeps a read-only view of the caller's list rather than the list itself.
        this.warnings = Collections.unmodifiableList(warnings);
        this.playersUpdated = playersUpdated;
    }

    static ReloadOutcome success(String message, List<String> warnings, int playersUpdated) {
        // logDetail is null on success.
        return new ReloadOutcome(true, message, null, warnings, playersUpdated);
    }

    static ReloadOutcome failure(String message, String logDetail) {
        // A failure always reports no warnings and zero players updated.
        return new ReloadOutcome(false, message, logDetail, Collections.emptyList(), 0);
    }

    public boolean isSuccess() {
        return success;
    }

    public String message() {
        return message;
    }

    /** The full, human-readable detail for the console. Absent on success. */
    public String logDetail() {
        return logDetail;
    }

    /** Non-fatal findings. Empty on failure. */
    public List<String> warnings() {
        return warnings;
    }

    public int playersUpdated() {
        return playersUpdated;
    }
}
