/*
 * Turns each log call into a MSWBLogRecord and hands it to the current sink. The level is checked
 * against the config and DEBUG or VERBOSE entries are sampled. Tag, event, ext and message are
 * then trimmed and capped, and context ids are added. The record is optionally echoed to logcat,
 * then delivered either on the caller thread or through one background thread. Config, sink and
 * context provider are shared volatile statics; flush waits for queued records, and release
 * flushes, releases the sink and restores the defaults.
 */
package com.gartanix.mswbframework.log;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * MSWB 统一日志门面。
 *
 * 该门面负责：
 * 1. 全局配置管理
 * 2. 级别过滤
 * 3. 采样
 * 4. 公共字段合并
 * 5. 异步化
 * 6. sink 分发
 */
public final class MSWBLogger {

    /**
     * Serializes init, setConfig, setSink and release; log calls never take it.
     */
    private static final Object LOCK = new Object();
    /**
     * Cumulative count of tasks that the dispatcher discarded or refused; release does not reset
     * it.
     */
    private static final AtomicLong DROPPED_COUNT = new AtomicLong(0L);

    /**
     * Read once into a local at the start of log and flush, so one call sees a single config even
     * if setConfig runs meanwhile.
     */
    private static volatile MSWBLoggerConfig config = MSWBLoggerConfig.defaultConfig();
    private static volatile MSWBLogSink sink = LogcatLogSink.INSTANCE;
    private static volatile MSWBLogContextProvider contextProvider = MSWBLogContextProvider.NO_OP;

    /**
     * Built during class initialization, so the executor exists before any log call; its thread
     * starts on the first submission.
     */
    private static final ThreadPoolExecutor DISPATCHER = buildDispatcher();

    private MSWBLogger() {
    }

    private static ThreadPoolExecutor buildDispatcher() {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, MSWBLogDefaults.DISPATCH_THREAD_NAME);
                thread.setDaemon(true);
                return thread;
            }
        };

        // 队列满时丢弃最旧的一条，再尝试放入新任务
        RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                // One drop is counted up front: the new task if the pool is shut down, otherwise
                // the oldest queued task, which poll evicts below.
                DROPPED_COUNT.incrementAndGet();
                if (executor.isShutdown()) {
                    return;
                }
                executor.getQueue().poll();
                // Another thread can refill the slot between poll and offer; the new task is then
                // lost as well and counted a second time.
                if (!executor.getQueue().offer(runnable)) {
                    DROPPED_COUNT.incrementAndGet();
                }
            }
        };

        // One thread and a bounded FIFO queue mean tasks run one at a time in submission order; a
        // full queue sends new tasks to the handler above.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                1,
                1,
                30L,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(MSWBLogDefaults.DISPATCH_QUEUE_CAPACITY),
                threadFactory,
                rejectedExecutionHandler
        );
        // Lets the lone thread exit after 30 idle seconds; the next submission starts a new one.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * 使用显式配置和 sink 初始化日志系统。
     */
    public static void init(MSWBLoggerConfig loggerConfig, MSWBLogSink logSink) {
        // Config and sink change together under the lock, so a concurrent setter cannot leave a
        // mix of the two; null for either restores its default.
        synchronized (LOCK) {
            setConfigInternal(loggerConfig);
            setSinkInternal(logSink);
        }
    }

    /**
     * 切换日志配置，不重建整个框架。
     */
    public static void setConfig(MSWBLoggerConfig loggerConfig) {
        synchronized (LOCK) {
            setConfigInternal(loggerConfig);
        }
    }

    /**
     * 切换日志输出目标，不重建整个框架。
     */
    public static void setSink(MSWBLogSink logSink) {
        synchronized (LOCK) {
            setSinkInternal(logSink);
        }
    }

    /**
     * 设置公共上下文提供器。
     *
     * @param logContextProvider 公共上下文提供器
     */
    public static void setContextProvider(MSWBLogContextProvider logContextProvider) {
        // Written without LOCK; the volatile field makes the new provider visible to later log
        // calls, and null restores NO_OP.
        MSWBLogger.contextProvider = logContextProvider == null
                ? MSWBLogContextProvider.NO_OP
                : logContextProvider;
    }

    /**
     * 返回异步队列当前丢弃的日志条数。
     */
    public static long droppedCount() {
        return DROPPED_COUNT.get();
    }

    /**
     * 输出一条 DEBUG 日志。
     */
    public static void d(MSWBLogType type, String tag, String event, String message) {
        log(MSWBLogLevel.DEBUG, type, tag, event, message, null, null, null);
    }

    /**
     * 输出一条 INFO 日志。
     */
    public static void i(MSWBLogType type, String tag, String event, String message) {
        log(MSWBLogLevel.INFO, type, tag, event, message, null, null, null);
    }

    /**
     * 输出一条 INFO 日志，兼容带占位参数的调用方式。
     *
     * <p>{@link MSWBLogRecord} 以单一 message 字段作为标准输出，
     * 因此可变参数不会在这里展开格式化。</p>
     *
     * @param type 业务域
     * @param tag 模块标签
     * @param event 事件编码
     * @param message 日志消息
     * @param args 可变参数，被忽略
     */
    public static void i(MSWBLogType type, String tag, String event, String message, Object... args) {
        i(type, tag, event, message);
    }

    /**
     * 输出一条 WARN 日志。
     */
    public static void w(MSWBLogType type, String tag, String event, String message, Map<String, String> ext) {
        log(MSWBLogLevel.WARN, type, tag, event, message, null, null, ext);
    }

    /**
     * 输出一条 ERROR 日志。
     */
    public static void e(MSWBLogType type,
                         String tag,
                         String event,
                         String message,
                         Throwable throwable,
                         Map<String, String> ext) {
        // The record keeps only the throwable's class name and message; the full throwable is used
        // only by the logcat mirror.
        log(MSWBLogLevel.ERROR, type, tag, event, message, null, throwable, ext);
    }

    /**
     * 输出一条不带异常和扩展字段的 ERROR 日志。
     *
     * @param type 业务域
     * @param tag 模块标签
     * @param event 事件编码
     * @param message 日志消息
     */
    public static void e(MSWBLogType type, String tag, String event, String message) {
        e(type, tag, event, message, null, null);
    }

    /**
     * 输出一条带异常、不带扩展字段的 ERROR 日志。
     *
     * @param type 业务域
     * @param tag 模块标签
     * @param event 事件编码
     * @param message 日志消息
     * @param throwable 异常对象
     */
    public static void e(MSWBLogType type,
                         String tag,
                         String event,
                         String message,
                         Throwable throwable) {
        e(type, tag, event, message, throwable, null);
    }

    /**
     * 输出一条 ERROR 日志，兼容带占位参数的调用方式。
     *
     * <p>当前直接忽略可变参数，仅使用已格式化完成的 message。</p>
     *
     * @param type 业务域
     * @param tag 模块标签
     * @param event 事件编码
     * @param message 日志消息
     * @param throwable 异常对象
     * @param ext 扩展字段
     * @param args 可变参数
     */
    public static void e(MSWBLogType type,
                         String tag,
                         String event,
                         String message,
                         Throwable throwable,
                         Map<String, String> ext,
                         Object... args) {
        e(type, tag, event, message, throwable, ext);
    }

    /**
     * 输出一条指定级别的日志。
     *
     * @param level 日志级别
     * @param type 业务域
     * @param tag 模块标签
     * @param event 事件编码
     * @param message 日志消息
     */
    public static void log(MSWBLogLevel level,
                           MSWBLogType type,
                           String tag,
                           String event,
                           String message) {
        log(level, type, tag, event, message, null, null, null);
    }

    /**
     * Full pipeline behind every other logging method. A null level means INFO, a null type means
     * WB_CORE, and a negative costMs is dropped.
     */
    public static void log(MSWBLogLevel level,
                           MSWBLogType type,
                           String tag,
                           String event,
                           String message,
                           Long costMs,
                           Throwable throwable,
                           Map<String, String> ext) {
        MSWBLoggerConfig currentConfig = config;
        MSWBLogLevel resolvedLevel = level == null ? MSWBLogLevel.INFO : level;
        if (!shouldLog(currentConfig, resolvedLevel)) {
            return;
        }

        MSWBLogType resolvedType = type == null ? MSWBLogType.WB_CORE : type;
        // A null or blank tag becomes "MSWB"; any other tag is trimmed and cut to 64 chars, so "
        // Board  " becomes "Board". The event gets the same treatment.
        String resolvedTag = trimToMax(orFallback(tag, MSWBLogDefaults.DEFAULT_TAG), MSWBLogDefaults.MAX_TAG_LENGTH);
        String resolvedEvent = trimToMax(orFallback(event, MSWBLogDefaults.DEFAULT_EVENT), MSWBLogDefaults.MAX_EVENT_LENGTH);
        // Ext must be merged before the message is normalized, because truncation writes a
        // "truncated" flag into this map.
        Map<String, String> mergedExt = buildMergedExt(ext);
        String resolvedMessage = normalizeMessage(message, currentConfig.maxMessageLength(), mergedExt);

        // samplingHit is always TRUE, because entries that fail sampling have already returned in
        // shouldLog.
        MSWBLogRecord.Builder builder = MSWBLogRecord.newBuilder(
                        resolvedLevel,
                        resolvedType,
                        resolvedTag,
                        resolvedEvent,
                        resolvedMessage
                ).timestampMs(System.currentTimeMillis())
                .threadName(Thread.currentThread().getName())
                .samplingHit(Boolean.TRUE)
                .ext(mergedExt);

        // Context ids are trimmed and capped at 128 chars; null or blank ids are left unset rather
        // than stored empty.
        String sessionId = trimToMax(contextProvider.sessionId(), MSWBLogDefaults.MAX_EXT_VALUE_LENGTH);
        String pageId = trimToMax(contextProvider.pageId(), MSWBLogDefaults.MAX_EXT_VALUE_LENGTH);
        String actionId = trimToMax(contextProvider.actionId(), MSWBLogDefaults.MAX_EXT_VALUE_LENGTH);
        if (sessionId != null) {
            builder.sessionId(sessionId);
        }
        if (pageId != null) {
            builder.pageId(pageId);
        }
        if (actionId != null) {
            builder.actionId(actionId);
        }
        if (costMs != null && costMs >= 0L) {
            builder.costMs(costMs);
        }
        if (throwable != null) {
            builder.throwable(throwable);
        }

        MSWBLogRecord record = builder.build();

        // Mirroring runs synchronously on the calling thread before dispatch and gets the original
        // throwable, unlike the sink.
        if (currentConfig.enableLogcatMirror()) {
            mirrorToLogcat(record, throwable);
        }
        dispatch(record, currentConfig);
    }

    /**
     * 强制刷写缓冲。
     *
     * <p>当异步模式开启时，该方法会阻塞调用线程，直到日志队列中的既有任务执行完成
     * 或 {@link MSWBLoggerConfig#flushTimeoutMs()} 超时。</p>
     */
    public static void flush() {
        // Flushing is skipped entirely while logging is disabled, even if records are still
        // queued.
        MSWBLoggerConfig currentConfig = config;
        if (!currentConfig.enabled()) {
            return;
        }
        if (!currentConfig.asyncDispatch()) {
            safeFlush();
            return;
        }

        // The flush task queues behind records already submitted; because the single thread runs
        // tasks in order, the sink flushes after those records are logged.
        CountDownLatch latch = new CountDownLatch(1);
        try {
            DISPATCHER.execute(() -> {
                safeFlush();
                latch.countDown();
            });
            // The await result is not checked, so after flushTimeoutMs the call returns quietly
            // while the flush may still run later.
            latch.await(currentConfig.flushTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RejectedExecutionException e) {
            safeFlush();
        }
    }

    /**
     * 释放日志 sink 资源，并将日志系统重置为默认状态。
     *
     * <p>调用后 {@link MSWBLogger} 会恢复为默认 logcat sink、空上下文和默认配置，
     * 若需要继续使用自定义 sink，需要重新调用 {@link #init(MSWBLoggerConfig, MSWBLogSink)}
     * 或 {@link #setSink(MSWBLogSink)}。</p>
     */
    public static void release() {
        synchronized (LOCK) {
            // Flushing first, under the lock, lets queued records reach the old sink before it is
            // released and swapped out. Records still queued after the flush timeout run later
            // against whichever sink is current at that time.
            flush();
            safeReleaseSink();
            sink = LogcatLogSink.INSTANCE;
            contextProvider = MSWBLogContextProvider.NO_OP;
            config = MSWBLoggerConfig.defaultConfig();
        }
    }

    private static void setConfigInternal(MSWBLoggerConfig loggerConfig) {
        config = loggerConfig == null ? MSWBLoggerConfig.defaultConfig() : loggerConfig;
    }

    private static void setSinkInternal(MSWBLogSink logSink) {
        sink = logSink == null ? LogcatLogSink.INSTANCE : logSink;
    }

    private static boolean shouldLog(MSWBLoggerConfig currentConfig, MSWBLogLevel level) {
        if (!currentConfig.enabled()) {
            return false;
        }
        if (!level.atLeast(currentConfig.minLevel())) {
            return false;
        }
        // Only VERBOSE and DEBUG are sampled. With sampleRate 25, nextInt(100) yields 0 to 99 and
        // passes for 0 to 24, about one in four; a rate of 100 or more keeps all, and 0 or less
        // drops all.
        if (level == MSWBLogLevel.VERBOSE || level == MSWBLogLevel.DEBUG) {
            return currentConfig.sampleRate() >= 100
                    || ThreadLocalRandom.current().nextInt(100) < currentConfig.sampleRate();
        }
        return true;
    }

    private static Map<String, String> buildMergedExt(Map<String, String> ext) {
        // Common fields go in first and caller fields second. A caller key that matches a common
        // key after trimming overwrites its value but keeps its position. The map stays mutable
        // for normalizeMessage.
        LinkedHashMap<String, String> mergedExt = new LinkedHashMap<>();
        Map<String, String> commonExt = contextProvider.commonExt();
        if (commonExt != null && !commonExt.isEmpty()) {
            appendSanitized(mergedExt, commonExt);
        }
        if (ext != null && !ext.isEmpty()) {
            appendSanitized(mergedExt, ext);
        }
        return mergedExt;
    }

    private static void appendSanitized(Map<String, String> target, Map<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = trimToMax(entry.getKey(), MSWBLogDefaults.MAX_EXT_KEY_LENGTH);
            String value = trimToMax(entry.getValue(), MSWBLogDefaults.MAX_EXT_VALUE_LENGTH);
            // Entries whose key or value is null or blank are skipped. Keys are cut to 32 chars
            // and values to 128, so keys that differ only past char 32 collide and the later one
            // wins.
            if (key != null && value != null) {
                target.put(key, value);
            }
        }
    }

    private static String normalizeMessage(String message, int maxMessageLength, Map<String, String> ext) {
        String resolvedMessage = message == null ? "" : message;
        // A null message becomes empty and is not trimmed. With limit 512, a 600-char message
        // keeps its first 512 chars and adds truncated=true to ext; a non-positive config limit
        // falls back to 512.
        int limit = maxMessageLength > 0 ? maxMessageLength : MSWBLogDefaults.MAX_MESSAGE_LENGTH;
        if (resolvedMessage.length() <= limit) {
            return resolvedMessage;
        }
        ext.put("truncated", "true");
        return resolvedMessage.substring(0, limit);
    }

    private static void dispatch(MSWBLogRecord record, MSWBLoggerConfig currentConfig) {
        if (!currentConfig.asyncDispatch()) {
            safeLog(record);
            return;
        }
        try {
            // The lambda captures the finished record, but the sink is looked up only when the
            // task runs, so a sink swapped in meanwhile receives it.
            DISPATCHER.execute(() -> safeLog(record));
        } catch (RejectedExecutionException e) {
            DROPPED_COUNT.incrementAndGet();
        }
    }

    private static void safeLog(MSWBLogRecord record) {
        try {
            // Any Throwable from the sink, Errors included, is caught, so a failing sink does not
            // throw into the caller or the dispatcher task. It is reported to logcat only when the
            // current config mirrors.
            sink.log(record);
        } catch (Throwable throwable) {
            if (config.enableLogcatMirror()) {
                Log.e(MSWBLogDefaults.LOGGER_TAG, "Log sink threw an exception.", throwable);
            }
        }
    }

    private static void safeFlush() {
        try {
            sink.flush();
        } catch (Throwable throwable) {
            if (config.enableLogcatMirror()) {
                Log.e(MSWBLogDefaults.LOGGER_TAG, "Log sink flush failed.", throwable);
            }
        }
    }

    private static void safeReleaseSink() {
        try {
            sink.release();
        } catch (Throwable throwable) {
            if (config.enableLogcatMirror()) {
                Log.e(MSWBLogDefaults.LOGGER_TAG, "Log sink release failed.", throwable);
            }
        }
    }

    private static void mirrorToLogcat(MSWBLogRecord record, Throwable throwable) {
        // Uses the same "[domain/event] message" prefix as LogcatLogSink but adds no throwable
        // text; the throwable goes to logcat only for WARN, ERROR and FATAL.
        String text = "[" + record.type().domain() + "/" + record.event() + "] " + record.message();
        switch (record.level()) {
            case VERBOSE:
                Log.v(record.tag(), text);
                break;
            case DEBUG:
                Log.d(record.tag(), text);
                break;
            case INFO:
                Log.i(record.tag(), text);
                break;
            case WARN:
                if (throwable != null) {
                    Log.w(record.tag(), text, throwable);
                } else {
                    Log.w(record.tag(), text);
                }
                break;
            case FATAL:
            case ERROR:
                if (throwable != null) {
                    Log.e(record.tag(), text, throwable);
                } else {
                    Log.e(record.tag(), text);
                }
                break;
            default:
                Log.d(record.tag(), text);
                break;
        }
    }

    private static String orFallback(String value, String fallback) {
        // Null or blank yields the fallback; anything else is returned trimmed, with no length
        // cap.
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return value.trim();
    }

    /**
     * Trims, then cuts to maxLength, so "  abcdef  " with 4 gives "abcd"; null or blank gives
     * null, which callers treat as absent.
     */
    private static String trimToMax(String value, int maxLength) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        if (trimmed.length() <= maxLength) {
            return trimmed;
        }
        return trimmed.substring(0, maxLength);
    }
}
