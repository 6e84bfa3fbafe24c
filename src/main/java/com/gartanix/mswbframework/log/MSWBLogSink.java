package com.gartanix.mswbframework.log;

/**
 * 日志输出目标。
 *
 * 该接口只接收已经完成过滤、采样、截断的 {@link MSWBLogRecord}。
 */
public interface MSWBLogSink {

    /**
     * 记录日志。
     *
     * @param record 标准日志对象
     */
    void log(MSWBLogRecord record);

    /**
     * 刷写缓冲。
     */
    default void flush() {
    }

    /**
     * 释放 sink 资源。
     */
    default void release() {
    }
}
