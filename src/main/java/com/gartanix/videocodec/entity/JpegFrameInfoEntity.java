package com.gartanix.videocodec.entity;

/**
 * Size of one JPEG camera frame: picture width and height and the byte length.
 */
public class JpegFrameInfoEntity {
    private final int width;
    private final int height;
    private final int len;

    public JpegFrameInfoEntity(int width, int height, int len) {
        this.width = width;
        this.height = height;
        this.len = len;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLen() {
        return len;
    }
}
