/*
 * Holds four integer video parameters (width, height, bit rate, frame) as a mutable serializable
 * value. Each collect group in this package (conference and point-to-point) holds several of
 * these. Equality and hashing cover all four numbers, so two instances with identical values are
 * interchangeable in comparisons and as hash keys.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class CollectContentBody implements Serializable {
    private  int videoSizeWidth;
    private  int bitRate;
    private  int videoSizeHeight;
    private  int frame;

    /**
     * The no-arg constructor leaves every field at 0, and equals() treats that as an ordinary
     * value, so any two unset bodies compare equal.
     */
    public CollectContentBody() {
    }

    public CollectContentBody(int videoSizeWidth, int bitRate, int videoSizeHeight, int frame) {
        this.videoSizeWidth = videoSizeWidth;
        this.bitRate = bitRate;
        this.videoSizeHeight = videoSizeHeight;
        this.frame = frame;
    }

    public int getVideoSizeWidth() {
        return videoSizeWidth;
    }

    public void setVideoSizeWidth(int videoSizeWidth) {
        this.videoSizeWidth = videoSizeWidth;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getVideoSizeHeight() {
        return videoSizeHeight;
    }

    public void setVideoSizeHeight(int videoSizeHeight) {
        this.videoSizeHeight = videoSizeHeight;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof means a subclass instance never equals
        // a base instance, even when all four numbers match.
        if (o == null || getClass() != o.getClass()) return false;
        CollectContentBody that = (CollectContentBody) o;
        return videoSizeWidth == that.videoSizeWidth &&
                bitRate == that.bitRate &&
                videoSizeHeight == that.videoSizeHeight &&
                frame == that.frame;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each int in declaration order. Because every field has a setter,
        // changing one after the object is stored in a HashSet or used as a HashMap key leaves it
        // filed under its old hash.
        return Objects.hash(videoSizeWidth, bitRate, videoSizeHeight, frame);
    }

    @Override
    public String toString() {
        return "CollectContentBody{" +
                "videoSizeWidth=" + videoSizeWidth +
                ", bitRate=" + bitRate +
                ", videoSizeHeight=" + videoSizeHeight +
                ", frame=" + frame +
                '}';
    }
}
