package com.gartanix.rtc.test2.video;

import java.util.List;

/**
 * Capture-format choice helpers.
 */
public class CameraEnumeration {

    /**
     * The supported frame rate nearest to the requested one (the lower on a tie); the request
     * itself when the list is empty.
     */
    public static int getClosestSupportedFps(List<Integer> supportedFps, int requestedFps) {
        int best = requestedFps;
        int bestDiff = Integer.MAX_VALUE;
        for (int fps : supportedFps) {
            int diff = Math.abs(fps - requestedFps);
            if (diff < bestDiff || (diff == bestDiff && fps < best)) {
                best = fps;
                bestDiff = diff;
            }
        }
        return best;
    }
}
