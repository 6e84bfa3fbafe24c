/*
 * Holds the same four integer video parameters as CollectContentBody plus a videoType string, as a
 * mutable serializable value. The conference and point-to-point encode groups hold several of
 * these. Equality, hashing and text cover all five fields, with the string handled null-safely.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class EncodeContentBody implements Serializable {
    private  int videoSizeWidth;
    private  int bitRate;
    /**
     * This is the only reference field and may be null. equals() uses Objects.equals, so two null
     * types match, and toString() prints the word null inside the quotes.
     */
    private  String videoType;
    private  int videoSizeHeight;
    private  int frame;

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

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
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

    /**
     * Leaves the ints at 0 and videoType null, so the object is only complete once the setters
     * have been called.
     */
    public EncodeContentBody() {
    }

    /**
     * Callers must pass height fourth, after the type string, not beside width. Because width,
     * bitRate, height and frame are all ints, the compiler cannot catch a swapped argument.
     */
    public EncodeContentBody(int videoSizeWidth, int bitRate, String videoType, int videoSizeHeight, int frame) {
        this.videoSizeWidth = videoSizeWidth;
        this.bitRate = bitRate;
        this.videoType = videoType;
        this.videoSizeHeight = videoSizeHeight;
        this.frame = frame;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EncodeContentBody that = (EncodeContentBody) o;
        // The ints are checked first and the string last. The order only short-circuits the check;
        // it does not change the result.
        return videoSizeWidth == that.videoSizeWidth &&
                bitRate == that.bitRate &&
                videoSizeHeight == that.videoSizeHeight &&
                frame == that.frame &&
                Objects.equals(videoType, that.videoType);
    }

    @Override
    public int hashCode() {
        // Hash order follows field declaration. A null videoType contributes 0, so a body with a
        // null type hashes the same as one whose type string happens to hash to 0.
        return Objects.hash(videoSizeWidth, bitRate, videoType, videoSizeHeight, frame);
    }

    @Override
    public String toString() {
        return "EncodeContentBody{" +
                "videoSizeWidth=" + videoSizeWidth +
                ", bitRate=" + bitRate +
                ", videoType='" + videoType + '\'' +
                ", videoSizeHeight=" + videoSizeHeight +
                ", frame=" + frame +
                '}';
    }

}
