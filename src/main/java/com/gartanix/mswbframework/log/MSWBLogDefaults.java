/*
 * Holds the constant limits, names and defaults that the logging code reads; the class cannot be
 * instantiated.
 */
package com.gartanix.mswbframework.log;

/**
 * MSWB 日志默认配置。
 *
 * 当前默认日志级别为 DEBUG。
 */
public final class MSWBLogDefaults {

    /**
     * 默认启用日志。
     */
    public static final boolean ENABLED = true;

    /**
     * 默认最小日志级别。
     */
    public static final MSWBLogLevel MIN_LEVEL = MSWBLogLevel.DEBUG;

    /**
     * 默认异步分发日志。
     */
    public static final boolean ASYNC_DISPATCH = true;

    /**
     * 默认不镜像输出到 android.util.Log。
     */
    public static final boolean ENABLE_LOGCAT_MIRROR = false;

    /**
     * 默认采样率百分比。
     */
    public static final int SAMPLE_RATE = 100;

    /**
     * Capacity of the dispatcher's bounded queue; when it is full, the oldest queued task is
     * evicted for each new one.
     */
    public static final int DISPATCH_QUEUE_CAPACITY = 2048;

    public static final long FLUSH_TIMEOUT_MS = 1500L;

    public static final int MAX_TAG_LENGTH = 64;

    public static final int MAX_EVENT_LENGTH = 64;

    /**
     * Used only when the config's message limit is zero or negative.
     */
    public static final int MAX_MESSAGE_LENGTH = 512;

    /**
     * Caps for ext keys and values; the value cap also bounds the session, page and action ids.
     */
    public static final int MAX_EXT_KEY_LENGTH = 32;

    public static final int MAX_EXT_VALUE_LENGTH = 128;

    public static final String DEFAULT_TAG = "MSWB";

    public static final String DEFAULT_EVENT = "unspecified_event";

    public static final String DISPATCH_THREAD_NAME = "mswb-log-dispatcher";

    public static final String LOGGER_TAG = "MSWBLogger";

    private MSWBLogDefaults() {
    }
}
