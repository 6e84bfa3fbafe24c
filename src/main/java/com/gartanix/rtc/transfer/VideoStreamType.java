/*
 * Three video stream levels, stored on a VideoViewHolder through setVideoStreamType.
 */
package com.gartanix.rtc.transfer;

public enum VideoStreamType {
    BIG,
    MIDDLE,
    SMALL,
    ;
}
