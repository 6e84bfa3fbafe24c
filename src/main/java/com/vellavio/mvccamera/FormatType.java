/*
 * Enumerates pixel and compressed video format kinds, with UNKNOWN as the fallback.
 */
package com.vellavio.mvccamera;

public enum FormatType {
    UNKNOWN,
    YUYV,
    YVYU,
    UYVY,
    VYUY,
    I420,
    YV12,
    NV12,
    NV21,

    YUY2,
    MJPG,
    H264,
    H265
}
