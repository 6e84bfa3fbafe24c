/*
 * Media types covering raw YUV layouts, compressed video and audio sample formats.
 */
package com.vellavio.mvccamerabase;

public enum MediaType {

    //YUV Format
    YUV420P,
    YV12,
    NV12,
    NV21,

    YUV422P,
    YV16,
    YUY2,
    UYVY,
    NV16,
    NV61,
    MJPEG,
    H265,
    H264,
    PCM,
    AAC,

}
