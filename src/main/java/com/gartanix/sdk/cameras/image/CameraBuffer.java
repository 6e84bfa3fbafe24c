/*
 * Extends the WebRTC frame buffer contract so that a frame can carry an already encoded image, its
 * codec-specific info and a format tag instead of raw pixels.
 */
package com.gartanix.sdk.cameras.image;

import org.webrtc.EncodedImage;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

public interface CameraBuffer extends VideoFrame.Buffer {
    public static enum Type {
        H264(0),
        H265(1),
        MJPEG(2),
        NV21(3),
        YUYV(4);

        /**
         * Integer code fixed for each constant in declaration order, from 0 for H264 up to 4 for
         * YUYV.
         */
        private final int type;

        private Type(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    /**
     * return 编码帧信息
     *
     * @return
     */
    EncodedImage getEncodedImage();

    /**
     * return 编码帧信息
     *
     * @return
     */
    VideoEncoder.CodecSpecificInfo getCodecSpecificInfo();

    /**
     * 获取缓存类型
     *
     * @return CameraBuffer.Type
     */
    CameraBuffer.Type getType();
}
