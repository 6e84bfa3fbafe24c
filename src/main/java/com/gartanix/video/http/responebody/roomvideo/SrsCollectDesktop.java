package com.gartanix.video.http.responebody.roomvideo;

import java.util.Objects;

/**
 * Capture settings of the shared-desktop stream in a room: format, size, bit rate, GOP and frame
 * rate.
 */
public class SrsCollectDesktop {
    private String videoFormat;
    private int videoSizeWidth;
    private int videoSizeHeight;
    private int bitRate;
    private int gop;
    private int frame;

    public String getVideoFormat() {
        return videoFormat;
    }

    public int getVideoSizeWidth() {
        return videoSizeWidth;
    }

    public int getVideoSizeHeight() {
        return videoSizeHeight;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getGop() {
        return gop;
    }

    public int getFrame() {
        return frame;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SrsCollectDesktop that = (SrsCollectDesktop) o;
        return videoSizeWidth == that.videoSizeWidth && videoSizeHeight == that.videoSizeHeight && bitRate == that.bitRate
                && gop == that.gop && frame == that.frame && Objects.equals(videoFormat, that.videoFormat);
    }

    @Override
    public int hashCode() {
        return Objects.hash(videoFormat, videoSizeWidth, videoSizeHeight, bitRate, gop, frame);
    }

    @Override
    public String toString() {
        return "SrsCollectDesktop{" + videoFormat + " " + videoSizeWidth + "x" + videoSizeHeight + "@" + frame
                + ", bitRate=" + bitRate + ", gop=" + gop + '}';
    }
}
