/*
 * Carries one log entry as immutable fields built through the nested Builder. newBuilder fixes
 * level, type, tag, event and message, the optional setters fill the rest, and build copies the
 * builder's ext into a read-only map. Timestamp and thread name default to the moment and thread
 * at which the builder was created. Optional fields stay null when unset, and no argument is
 * checked for null.
 */
package com.gartanix.mswbframework.log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 标准日志记录对象。
 *
 * 该类为不可变对象。框架内部通过 {@link Builder} 构建后再交给 {@link MSWBLogSink} 消费。
 */
public final class MSWBLogRecord {

    private final long timestampMs;
    private final MSWBLogLevel level;
    private final MSWBLogType type;
    private final String tag;
    private final String event;
    private final String message;
    private final String threadName;
    private final String sessionId;
    private final String pageId;
    private final String actionId;
    /**
     * Boxed so that null can mean no cost was given; MSWBLogger sets it only for non-negative
     * values.
     */
    private final Long costMs;
    private final String errorCode;
    private final String throwableClass;
    private final String throwableMessage;
    /**
     * Boxed; null means no sampling decision was recorded.
     */
    private final Boolean samplingHit;
    /**
     * Always a read-only map, empty when the builder had no entries, and in the builder's
     * insertion order.
     */
    private final Map<String, String> ext;

    private MSWBLogRecord(Builder builder) {
        this.timestampMs = builder.timestampMs;
        this.level = builder.level;
        this.type = builder.type;
        this.tag = builder.tag;
        this.event = builder.event;
        this.message = builder.message;
        this.threadName = builder.threadName;
        this.sessionId = builder.sessionId;
        this.pageId = builder.pageId;
        this.actionId = builder.actionId;
        this.costMs = builder.costMs;
        this.errorCode = builder.errorCode;
        this.throwableClass = builder.throwableClass;
        this.throwableMessage = builder.throwableMessage;
        this.samplingHit = builder.samplingHit;
        // Copying here means later putExt calls on the same builder do not change a record that
        // was already built.
        this.ext = immutableCopy(builder.ext);
    }

    public static Builder newBuilder(MSWBLogLevel level,
                                     MSWBLogType type,
                                     String tag,
                                     String event,
                                     String message) {
        return new Builder(level, type, tag, event, message);
    }

    /**
     * Null and empty both yield the shared empty map; otherwise a LinkedHashMap copy keeps key
     * order before it is wrapped read-only.
     */
    private static Map<String, String> immutableCopy(Map<String, String> source) {
        if (source == null || source.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(new LinkedHashMap<>(source));
    }

    public long timestampMs() {
        return timestampMs;
    }

    public MSWBLogLevel level() {
        return level;
    }

    public MSWBLogType type() {
        return type;
    }

    public String tag() {
        return tag;
    }

    public String event() {
        return event;
    }

    public String message() {
        return message;
    }

    public String threadName() {
        return threadName;
    }

    public String sessionId() {
        return sessionId;
    }

    public String pageId() {
        return pageId;
    }

    public String actionId() {
        return actionId;
    }

    public Long costMs() {
        return costMs;
    }

    public String errorCode() {
        return errorCode;
    }

    public String throwableClass() {
        return throwableClass;
    }

    public String throwableMessage() {
        return throwableMessage;
    }

    public Boolean samplingHit() {
        return samplingHit;
    }

    public Map<String, String> ext() {
        return ext;
    }

    /**
     * 日志记录构造器。
     */
    public static final class Builder {

        private final MSWBLogLevel level;
        private final MSWBLogType type;
        private final String tag;
        private final String event;
        private final String message;

        /**
         * Captured when the builder is created, not at build time, so a builder held for a while
         * stamps its creation time unless timestampMs is called.
         */
        private long timestampMs = System.currentTimeMillis();
        private String threadName = Thread.currentThread().getName();
        private String sessionId;
        private String pageId;
        private String actionId;
        private Long costMs;
        private String errorCode;
        private String throwableClass;
        private String throwableMessage;
        private Boolean samplingHit;
        /**
         * Starts as the immutable empty map; putExt and ext replace it with a LinkedHashMap before
         * anything is written.
         */
        private Map<String, String> ext = Collections.emptyMap();

        private Builder(MSWBLogLevel level,
                        MSWBLogType type,
                        String tag,
                        String event,
                        String message) {
            this.level = level;
            this.type = type;
            this.tag = tag;
            this.event = event;
            this.message = message;
        }

        public Builder timestampMs(long timestampMs) {
            this.timestampMs = timestampMs;
            return this;
        }

        public Builder threadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder actionId(String actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder costMs(Long costMs) {
            this.costMs = costMs;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        /**
         * A null throwable leaves any earlier class and message as they were. Otherwise both are
         * overwritten, the message possibly with null, and no stack trace is kept.
         */
        public Builder throwable(Throwable throwable) {
            if (throwable == null) {
                return this;
            }
            this.throwableClass = throwable.getClass().getName();
            this.throwableMessage = throwable.getMessage();
            return this;
        }

        /**
         * Setting the class or message after throwable overrides only that part; the last call
         * wins.
         */
        public Builder throwableClass(String throwableClass) {
            this.throwableClass = throwableClass;
            return this;
        }

        public Builder throwableMessage(String throwableMessage) {
            this.throwableMessage = throwableMessage;
            return this;
        }

        public Builder samplingHit(Boolean samplingHit) {
            this.samplingHit = samplingHit;
            return this;
        }

        /**
         * Takes a copy, so changes to the caller's map after this call are not seen; null or empty
         * resets the ext to the empty map.
         */
        public Builder ext(Map<String, String> ext) {
            if (ext == null || ext.isEmpty()) {
                this.ext = Collections.emptyMap();
            } else {
                this.ext = new LinkedHashMap<>(ext);
            }
            return this;
        }

        public Builder putExt(String key, String value) {
            // The empty default cannot take puts, so an empty map is first swapped for a fresh
            // LinkedHashMap. A repeated key replaces the value but keeps its first position.
            if (this.ext.isEmpty()) {
                this.ext = new LinkedHashMap<>();
            }
            this.ext.put(key, value);
            return this;
        }

        /**
         * Each call makes an independent record from the builder's current values, so one builder
         * can produce several records.
         */
        public MSWBLogRecord build() {
            return new MSWBLogRecord(this);
        }
    }
}
