/*
 * Holds the metadata of one encoded frame: format code, byte size, dimensions, stream and frame
 * index, and key flag. Its EncodedImage and codec-specific info are attached after construction
 * through setters.
 */
package com.gartanix.sdk.cameras.image;

import org.webrtc.EncodedImage;
import org.webrtc.VideoEncoder;

/***
 *
 * 编码帧信息
 *
 */
public class EncodedFrameInfo {
    public EncodedFrameInfo(int type, int size, int width, int height, int streamIndex, int frameIndex, boolean key) {
        this.type = type;
        this.size = size;
        this.width = width;
        this.height = height;
        this.streamIndex = streamIndex;
        this.frameIndex = frameIndex;
        this.key = key;
    }

    /**
     * Format code stored as given by the caller; it is not mapped to CameraBuffer.Type here.
     */
    final int type;
    final int size;
    final int width;
    final int height;
    final int streamIndex;
    final int frameIndex;
    final boolean key;
    /**
     * Stays null until set; ImageUtil.createEncodedCameraFrameInfo attaches the image right after
     * construction.
     */
    EncodedImage encodedImage = null;
    VideoEncoder.CodecSpecificInfo codecSpecificInfo = null;

    public EncodedImage getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(EncodedImage encodedImage) {
        this.encodedImage = encodedImage;
    }

    public void setCodecSpecificInfo(VideoEncoder.CodecSpecificInfo codecSpecificInfo) {
        this.codecSpecificInfo = codecSpecificInfo;
        // Changes the passed object so that its idrFrame flag matches this frame's key flag. A
        // null argument throws NullPointerException.
        codecSpecificInfo.idrFrame = isKey();
    }

    public VideoEncoder.CodecSpecificInfo getCodecSpecificInfo() {
        return codecSpecificInfo;
    }

    @Override
    public String toString() {
        // codecSpecificInfo is left out of the string.
        return "FrameInfo{" +
                "type=" + type +
                ", size=" + size +
                ", frameIndex=" + frameIndex +
                ", width=" + width +
                ", height=" + height +
                ", streamIndex=" + streamIndex +
                ", key=" + key +
                ", encodedImage=" + encodedImage +
                '}';
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isKey() {
        return key;
    }

    public int getFrameIndex() {
        return frameIndex;
    }
}
