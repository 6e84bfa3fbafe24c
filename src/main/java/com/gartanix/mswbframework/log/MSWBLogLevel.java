package com.gartanix.mswbframework.log;

/**
 * MSWB log levels, lowest first.
 */
public enum MSWBLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL;

    /**
     * True when this level is at or above other.
     */
    public boolean atLeast(MSWBLogLevel other) {
        return other == null || compareTo(other) >= 0;
    }
}
