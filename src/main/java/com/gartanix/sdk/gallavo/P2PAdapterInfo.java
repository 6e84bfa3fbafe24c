/*
 * An immutable P2P bitrate-adaptation entry holding resolution, frame rate, a min/max bitrate
 * range and a low-resolution value, all set once in the constructor. toJsonString emits these
 * under the keys that BitrateAdapterInfo places in its P2PAdaptList, and copy returns a new
 * instance with the same values.
 */
package com.gartanix.sdk.gallavo;

/**
 * p2p时用来定义码率自适应
 */
public class P2PAdapterInfo {
    final int width;
    final int height;
    final int fps;
    final int min_bps;
    final int max_bps;
    final int low_resolution;

    public P2PAdapterInfo(int width, int height, int fps, int min_bps, int max_bps, int low_resolution) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.min_bps = min_bps;
        this.max_bps = max_bps;
        this.low_resolution = low_resolution;
    }

    /**
     * The key order is fixed: (640,480,15,100000,500000,0) yields
     * {"Width":640,"Height":480,"FPS":15,"MinBps":100000,"MaxBps":500000,"LowResolution":0}.
     */
    public String toJsonString() {
        String json = "{\"Width\":" + width;
        json += ",\"Height\":" + height;
        json += ",\"FPS\":" + fps;
        json += ",\"MinBps\":" + min_bps;
        json += ",\"MaxBps\":" + max_bps;
        json += ",\"LowResolution\":" + low_resolution;
        json += "}";
        return json;
    }

    @Override
    public String toString() {
        return "P2PAdapterInfo{" +
                "wh:" + width +
                "x" + height +
                "@" + fps +
                ", bps=[" + min_bps +
                ", " + max_bps +
                "], low_resolution=" + low_resolution +
                '}';
    }

    public P2PAdapterInfo copy() {
        P2PAdapterInfo info = new P2PAdapterInfo(width, height, fps, min_bps, max_bps, low_resolution);
        return info;
    }
}
