// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Codec call results, with the numeric codes the native side returns. */
public enum VideoCodecStatus {
    REQUEST_SLI(2),
    NO_OUTPUT(1),
    OK(0),
    ERROR(-1),
    ERR_PARAMETER(-4),
    TIMEOUT(-6),
    UNINITIALIZED(-7),
    FALLBACK_SOFTWARE(-13);

    private final int number;

    VideoCodecStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** Unknown codes map to ERROR. */
    public static VideoCodecStatus fromInt(int n) {
        for (VideoCodecStatus s : values()) {
            if (s.number == n) return s;
        }
        return ERROR;
    }
}
