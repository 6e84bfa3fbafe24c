/*
 * Holds the metadata of one encoded frame (type, byte size, dimensions, index and key flag)
 * together with the WebRTC EncodedImage and codec info that go with it. The constructor fixes the
 * metadata, while the image and codec info start as null and are attached later through setters.
 * Setting the codec info also writes this entity's key flag into it, so that setter reads state
 * the constructor must already have set.
 */
package com.gartanix.videocodec.entity;

import org.webrtc.EncodedImage;
import org.webrtc.VideoEncoder;

public class EncodedFrameInfoEntity {

    int type;
    int size;
    int width;
    int height;
    int index;
    boolean key;
    EncodedImage encodedImage = null;
    VideoEncoder.CodecSpecificInfo codecSpecificInfo = null;
    public EncodedFrameInfoEntity(int type, int size, int width, int height, int index, boolean key) {
        this.type = type;
        this.size = size;
        this.width = width;
        this.height = height;
        this.index = index;
        this.key = key;
    }
    public EncodedImage getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(EncodedImage encodedImage) {
        this.encodedImage = encodedImage;
    }
    public void setCodecSpecificInfo(VideoEncoder.CodecSpecificInfo codecSpecificInfo)
    {
        this.codecSpecificInfo = codecSpecificInfo;
        // Writes the key flag into the passed object itself, so the caller's CodecSpecificInfo is
        // changed in place; a null argument throws NullPointerException on this line.
        codecSpecificInfo.idrFrame = isKey();
    }

    public VideoEncoder.CodecSpecificInfo getCodecSpecificInfo() {
        return codecSpecificInfo;
    }

    @Override
    public String
    toString() {
        return "FrameInfo{" +
                "type=" + type +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", index=" + index +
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
}
