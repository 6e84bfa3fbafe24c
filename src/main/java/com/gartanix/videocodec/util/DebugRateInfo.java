/*
 * Counts frames through increase() and reports them with info(), which formats "type:{prefix
 * C:count R:rate}". Each info() call marks a report point, so the rate is frames per second since
 * the previous call. reset clears the counters and the prefix.
 */
package com.gartanix.videocodec.util;

public class DebugRateInfo {
    String type;
    String prefix = "";

    long frameCount = 0L;
    long frameCount_LastReport = 0L;
    long timeLastReport = 0L;

    public DebugRateInfo(String type) {
        this.type = type;
    }

    public void reset() {
        frameCount = 0L;
        frameCount_LastReport = 0L;
        timeLastReport = 0L;
        prefix = "";
    }

    public void increase() {
        ++frameCount;
    }

    public void setPrefix(String ps) {
        prefix = ps;
    }

    /**
     * Has the side effect of starting a new rate window, so calling it from two places splits the
     * counts between them.
     */
    public String info() {
        String strInfo = type + ":{";
        if (prefix.length() > 0)
            strInfo += prefix + " ";
        strInfo += "C:" + frameCount;

        long timeNow = System.currentTimeMillis();
        // The first report after construction or reset has no earlier point, so it omits R.
        if (0L != timeLastReport) {
            // For example, 60 frames over 2000 ms gives 60 * 1000 / 2000 = 30.
            strInfo += " R:" + (int)((frameCount - frameCount_LastReport) * 1000 / (timeNow - timeLastReport));
        }
        strInfo += "}";

        timeLastReport = timeNow;
        frameCount_LastReport = frameCount;

        return strInfo;
    }

}
