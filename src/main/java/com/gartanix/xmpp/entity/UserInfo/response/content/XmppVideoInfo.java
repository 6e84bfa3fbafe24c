/*
 * Carries video encoding settings for a stream as mutable fields with getters and setters. The
 * full constructor sets every field except format, which only setFormat writes, and toString also
 * leaves format out. isSoftHard is the one derived value, computed from capability on each call
 * rather than stored.
 */
package com.gartanix.xmpp.entity.UserInfo.response.content;

import java.io.Serializable;

public class XmppVideoInfo implements Serializable {
    /**
     * Never set by either constructor, so it stays null unless setFormat is called.
     */
    private String format;
    private String capability;
    private String videoFormat;
    private int frame;
    private int videoSizeWidth;
    private int videoSizeHeight;
    private int bitRate;
    private int gop;
    private int fec;
    private boolean dynamicTuning;

    /**
     * Leaves all numeric fields at zero, dynamicTuning false and every string null.
     */
    public XmppVideoInfo() {

    }

    public XmppVideoInfo(String capability, String videoFormat, int frame, int videoSizeWidth, int videoSizeHeight, int bitRate, int gop, int fec, boolean dynamicTuning) {
        this.capability = capability;
        this.videoFormat = videoFormat;
        this.frame = frame;
        this.videoSizeWidth = videoSizeWidth;
        this.videoSizeHeight = videoSizeHeight;
        this.bitRate = bitRate;
        this.gop = gop;
        this.fec = fec;
        this.dynamicTuning = dynamicTuning;
    }

    @Override
    public String toString() {
        // Labels the output VideoInfo rather than the class name.
        return "VideoInfo{" +
                "capability='" + capability + '\'' +
                ", videoFormat='" + videoFormat + '\'' +
                ", frame=" + frame +
                ", videoSizeWidth=" + videoSizeWidth +
                ", videoSizeHeight=" + videoSizeHeight +
                ", bitRate=" + bitRate +
                ", gop=" + gop +
                ", fec=" + fec +
                ", dynamicTuning=" + dynamicTuning +
                '}';
    }

    public int getFec() {
        return fec;
    }

    public void setFec(int fec) {
        this.fec = fec;
    }

    public boolean isDynamicTuning() {
        return dynamicTuning;
    }

    public void setDynamicTuning(boolean dynamicTuning) {
        this.dynamicTuning = dynamicTuning;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getVideoSizeWidth() {
        return videoSizeWidth;
    }

    public void setVideoSizeWidth(int videoSizeWidth) {
        this.videoSizeWidth = videoSizeWidth;
    }

    public int getVideoSizeHeight() {
        return videoSizeHeight;
    }

    public void setVideoSizeHeight(int videoSizeHeight) {
        this.videoSizeHeight = videoSizeHeight;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getGop() {
        return gop;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    /**
     * Compares capability to the exact, case-sensitive text "hard coding", and only that value
     * gives false. For example "hard coding" returns false, while "Hard coding", any other string
     * or a null capability returns true, since equals called on the literal with null gives false
     * rather than throwing.
     */
    public boolean isSoftHard() {
        return !"hard coding".equals(capability);
    }


    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
