package com.zalvatix.xaerofairplay.core.platform;

/**
 * Logging seam so the core never touches a platform logging API directly.
 */
public interface FairPlayLogger {

    void info(String message);

    void warn(String message);

    /**
     * Takes the failure alongside the message so both reach the platform log.
     */
    void error(String message, Throwable throwable);
}
