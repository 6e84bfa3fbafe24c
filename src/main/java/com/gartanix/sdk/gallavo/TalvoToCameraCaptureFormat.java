package com.gartanix.sdk.gallavo;

/**
 * Capture size and frame rate asked of an Android camera.
 */
public class TalvoToCameraCaptureFormat {
    public final int width;
    public final int height;
    public final int frameRate;

    public TalvoToCameraCaptureFormat(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public TalvoToCameraCaptureFormat copy() {
        return new TalvoToCameraCaptureFormat(width, height, frameRate);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) {
            return false;
        }
        TalvoToCameraCaptureFormat format = (TalvoToCameraCaptureFormat) that;
        return width == format.width && height == format.height && frameRate == format.frameRate;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + frameRate;
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + frameRate;
    }
}
