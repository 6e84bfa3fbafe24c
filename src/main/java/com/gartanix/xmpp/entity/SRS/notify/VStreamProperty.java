package com.gartanix.xmpp.entity.SRS.notify;

import java.io.Serializable;

/**
 * One published video layer: width and height as text, and its frame rate.
 */
public class VStreamProperty implements Serializable {
    private String width;
    private String height;
    private String fps;

    public VStreamProperty(String width, String height, String fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getFps() {
        return fps;
    }

    /**
     * Same width and height text as other; false for null.
     */
    public boolean equalsWH(VStreamProperty other) {
        return other != null && java.util.Objects.equals(width, other.width)
                && java.util.Objects.equals(height, other.height);
    }

    @Override
    public String toString() {
        return "VStreamProperty{width='" + width + "', height='" + height + "', fps='" + fps + "'}";
    }
}
