/*
 * A stateless sink that drops every record, shared through a single instance.
 */
package com.gartanix.mswbframework.log;

/**
 * NoOpLogSink — 空实现，所有 log 直接丢弃。
 */
public final class NoOpLogSink implements MSWBLogSink {

    public static final NoOpLogSink INSTANCE = new NoOpLogSink();

    private NoOpLogSink() {
    }

    @Override
    public void log(final MSWBLogRecord record) {
        // no-op
    }
}
