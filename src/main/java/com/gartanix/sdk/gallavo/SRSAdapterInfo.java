/*
 * A mutable SRS publishing bitrate-adaptation entry holding width, height and a min/max bitrate
 * range. BitrateAdapterInfo stores copies of these in its SRS list and embeds the toJsonString
 * output in SRSPublishAdaptList; copy returns a new instance with the same four values.
 */
package com.gartanix.sdk.gallavo;

public class SRSAdapterInfo {
    int width;
    int height;
    int minBps;
    int maxBps;

    public SRSAdapterInfo(int width, int height, int minBps, int maxBps) {
        this.width = width;
        this.height = height;
        this.minBps = minBps;
        this.maxBps = maxBps;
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

    public int getMinBps() {
        return minBps;
    }

    public void setMinBps(int minBps) {
        this.minBps = minBps;
    }

    public int getMaxBps() {
        return maxBps;
    }

    public void setMaxBps(int maxBps) {
        this.maxBps = maxBps;
    }

    @Override
    public String toString() {
        return "SRSAdapterInfo{" +
                "wh=" + width +
                "x" + height +
                ", Bps:[" + minBps + ", " + maxBps +
                "]}";
    }

    /**
     * Uses the same key layout as the P2P entry but without FPS and LowResolution:
     * (1280,720,300000,1500000) gives
     * {"Width":1280,"Height":720,"MinBps":300000,"MaxBps":1500000}.
     */
    public String toJsonString() {
        String json = "{\"Width\":" + width;
        json += ",\"Height\":" + height;
        json += ",\"MinBps\":" + minBps;
        json += ",\"MaxBps\":" + maxBps;
        json += "}";
        return json;
    }

    /**
     * A setter called on the copy does not change the original, which matters because
     * BitrateAdapterInfo hands out and keeps only copies.
     */
    public SRSAdapterInfo copy() {
        return new SRSAdapterInfo(width, height, minBps, maxBps);
    }
}
