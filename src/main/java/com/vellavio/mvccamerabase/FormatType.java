/*
 * Pixel and compressed formats that a camera format can be tagged with.
 */
package com.vellavio.mvccamerabase;

public enum FormatType {
    //类型范围请大写

    UNKNOWN,//无法解析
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
    H265,
    I422,

}
