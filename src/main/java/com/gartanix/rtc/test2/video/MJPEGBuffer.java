package com.gartanix.rtc.test2.video;

import com.gartanix.rtc.test2.VideoFormat;

import java.nio.ByteBuffer;

import org.webrtc.VideoFrame;

/**
 * A JPEG picture from a camera stream; toI420 decodes it (null when it does not decode).
 */
public class MJPEGBuffer extends EncodedBuffer {

    public MJPEGBuffer(byte[] src, int size, int width, int height, VideoFormat.VideoType videoType, int index) {
        super(src, size, width, height, videoType, index, 0);
        setKeyFrame(true);
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        ByteBuffer data = getByteBuffer();
        byte[] jpeg = new byte[data.remaining()];
        data.get(jpeg);
        return org.webrtc.MJPEGBuffer.allocate(jpeg, jpeg.length, getWidth(), getHeight()).toI420();
    }
}
