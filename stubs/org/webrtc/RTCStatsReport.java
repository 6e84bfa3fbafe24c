// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.util.Map;

/** Stats objects by id. */
public class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    public RTCStatsReport(Map<String, RTCStats> stats) {
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
