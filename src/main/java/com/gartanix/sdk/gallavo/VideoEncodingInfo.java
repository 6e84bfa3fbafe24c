/*
 * Holds the video encoding settings for one track: type and source strings, size, frame rate and a
 * bitrate range. isValid() checks the numbers, toJsonString() turns the settings into a JSON
 * object, copy() duplicates every field, and equals() matches on type, source, size and frame rate
 * only.
 */
package com.gartanix.sdk.gallavo;

public class VideoEncodingInfo {
    String type;
    String sourceType;
    int width;
    int height;
    int fps;
    /**
     * Default lower bound of the bitrate range; the constructor sets only the upper bound, so a
     * max below 80000 fails isValid() until this value is lowered.
     */
    int minBitrateBps = 80000;
    int maxBitrateBps;
    boolean useMediaCodec = false;
    int x264SvcMode = 0;

    public VideoEncodingInfo(String type,String sourceType,int width,int height,int fps,int maxBitrateBps){
        this.type = type;
        this.sourceType = sourceType;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.maxBitrateBps = maxBitrateBps;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getMinBitrateBps() {
        return minBitrateBps;
    }

    public void setMinBitrateBps(int minBitrateBps) {
        this.minBitrateBps = minBitrateBps;
    }

    public int getMaxBitrateBps() {
        return maxBitrateBps;
    }

    public void setMaxBitrateBps(int maxBitrateBps) {
        this.maxBitrateBps = maxBitrateBps;
    }

    public boolean isUseMediaCodec() {
        return useMediaCodec;
    }

    public void setUseMediaCodec(boolean useMediaCodec) {
        this.useMediaCodec = useMediaCodec;
    }

    public int getX264SvcMode() {
        return x264SvcMode;
    }

    public void setX264SvcMode(int x264SvcMode) {
        this.x264SvcMode = x264SvcMode;
    }

    public boolean isValid(){
        // Valid only when size, frame rate and both bitrates are positive and min does not exceed
        // max; 640x480@15 with max 50000 and the default min 80000 is invalid.
        if(width>0
                && height>0
                && fps>0
                && minBitrateBps>0
                && maxBitrateBps>0
                && minBitrateBps<=maxBitrateBps){
            return true;
        }
        return false;
    }

    public VideoEncodingInfo copy(){
        VideoEncodingInfo encodingInfo = new VideoEncodingInfo(this.type,this.sourceType,this.width,this.height,this.fps,this.maxBitrateBps);
        encodingInfo.setMinBitrateBps(this.minBitrateBps);
        encodingInfo.setUseMediaCodec(this.useMediaCodec);
        encodingInfo.setX264SvcMode(this.x264SvcMode);
        return encodingInfo;
    }

    /**
     * Concatenates the fields with no escaping, so string values go in as-is and a null type
     * prints as "null"; useMediaCodec and x264SvcMode are left out. Type "T", source "S",
     * 640x480@15 and max 500000 give
     * {"Type":"T","SourceType":"S","Width":640,"Height":480,"FPS":15,"bps":500000,"min_bps":80000}.
     */
    public String toJsonString(){
        String message = "{";
        message += "\"Type\":\"" + type + "\",";
        message += "\"SourceType\":\"" + sourceType + "\",";
        message += "\"Width\":" + width + ",";
        message += "\"Height\":" + height + ",";
        message += "\"FPS\":" + fps + ",";
        // The upper bound goes out under "bps" and the lower bound under "min_bps".
        message += "\"bps\":" + maxBitrateBps + ",";
        message += "\"min_bps\":" + minBitrateBps;
        message += "}";

        return message;
    }

    @Override
    public String toString() {
        return "VideoEncodingInfo{" +
                "type='" + type + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", wh:" + width+"x"+height+"@"+fps +
                ", BitrateBps=["+minBitrateBps +", "+maxBitrateBps +"]"+
                ", useMediaCodec=" + useMediaCodec +
                ", x264SvcMode=" + x264SvcMode +
                '}';
    }

    @Override
    public boolean equals(Object that) {

        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) {
            return false;
        }

        VideoEncodingInfo thatInfo = (VideoEncodingInfo) that;

        // Bitrates, useMediaCodec and x264SvcMode are ignored, so two settings that differ only in
        // bitrate are equal.
        return thatInfo.type.equals(this.type)
                && thatInfo.sourceType.equals(this.sourceType)
                && thatInfo.width == this.width
                && thatInfo.height == this.height
                && thatInfo.fps == this.fps;
    }
}
