/*
 * Carries fixed logger settings: whether logging is on, the minimum level, a sampling percentage,
 * logcat mirroring, a message length limit, async dispatch and a flush timeout. Every field is
 * final and set only from a Builder. The Builder's setters sanitize their input, so every built
 * config keeps the sample rate within 0 to 100 and the message length and flush timeout positive.
 */
package com.gartanix.mswbframework.log;

/**
 * MSWBLoggerConfig — logger 静态配置实体（不可变），通过 {@link Builder} 构造。
 */
public final class MSWBLoggerConfig {

    private final boolean enabled;
    private final MSWBLogLevel minLevel;
    private final int sampleRate;
    private final boolean enableLogcatMirror;
    private final int maxMessageLength;
    private final boolean asyncDispatch;
    private final long flushTimeoutMs;

    private MSWBLoggerConfig(final Builder builder) {
        this.enabled = builder.enabled;
        this.minLevel = builder.minLevel;
        this.sampleRate = builder.sampleRate;
        this.enableLogcatMirror = builder.enableLogcatMirror;
        this.maxMessageLength = builder.maxMessageLength;
        this.asyncDispatch = builder.asyncDispatch;
        this.flushTimeoutMs = builder.flushTimeoutMs;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static MSWBLoggerConfig defaultConfig() {
        return builder().build();
    }

    public boolean enabled() {
        return enabled;
    }

    public MSWBLogLevel minLevel() {
        return minLevel;
    }

    /** 采样率 0~100 */
    public int sampleRate() {
        return sampleRate;
    }

    public boolean enableLogcatMirror() {
        return enableLogcatMirror;
    }

    public int maxMessageLength() {
        return maxMessageLength;
    }

    public boolean asyncDispatch() {
        return asyncDispatch;
    }

    public long flushTimeoutMs() {
        return flushTimeoutMs;
    }

    /**
     * Starts from logging enabled, the level from MSWBLogDefaults, full sampling, no logcat
     * mirror, a message length limit of 512, async dispatch and a 1500 ms flush timeout.
     */
    public static final class Builder {

        private boolean enabled = true;
        private MSWBLogLevel minLevel = MSWBLogDefaults.MIN_LEVEL;
        private int sampleRate = 100;
        private boolean enableLogcatMirror = false;
        private int maxMessageLength = 512;
        private boolean asyncDispatch = true;
        private long flushTimeoutMs = 1500L;

        private Builder() {
        }

        public Builder enabled(final boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * A null level is ignored, so the level set earlier, or the default, is kept.
         */
        public Builder minLevel(final MSWBLogLevel minLevel) {
            if (minLevel != null) {
                this.minLevel = minLevel;
            }
            return this;
        }

        /**
         * Clamps into 0 to 100: -5 gives 0, 250 gives 100, and 40 stays 40.
         */
        public Builder sampleRate(final int sampleRate) {
            if (sampleRate < 0) {
                this.sampleRate = 0;
            } else if (sampleRate > 100) {
                this.sampleRate = 100;
            } else {
                this.sampleRate = sampleRate;
            }
            return this;
        }

        public Builder enableLogcatMirror(final boolean enableLogcatMirror) {
            this.enableLogcatMirror = enableLogcatMirror;
            return this;
        }

        /**
         * A zero or negative value resets to the default 512 instead of clamping, so calling
         * maxMessageLength(2000) and then maxMessageLength(-1) gives 512.
         */
        public Builder maxMessageLength(final int maxMessageLength) {
            if (maxMessageLength <= 0) {
                this.maxMessageLength = 512;
            } else {
                this.maxMessageLength = maxMessageLength;
            }
            return this;
        }

        public Builder asyncDispatch(final boolean asyncDispatch) {
            this.asyncDispatch = asyncDispatch;
            return this;
        }

        /**
         * Likewise, a zero or negative timeout restores the default 1500 ms rather than keeping
         * the last valid value.
         */
        public Builder flushTimeoutMs(final long flushTimeoutMs) {
            if (flushTimeoutMs <= 0) {
                this.flushTimeoutMs = 1500L;
            } else {
                this.flushTimeoutMs = flushTimeoutMs;
            }
            return this;
        }

        public MSWBLoggerConfig build() {
            return new MSWBLoggerConfig(this);
        }
    }
}
