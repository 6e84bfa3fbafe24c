/*
 * Static helpers that bring encoded camera output into WebRTC. One wraps an encoded frame index in
 * a pixel-less CameraBufferImpl and pushes it through a CapturerObserver. One copies encoded bytes
 * into native memory and wraps them in an EncodedImage with frame metadata. One builds an
 * all-black I420 frame. Native memory allocated here is freed by release callbacks when the owning
 * image or buffer is released.
 */
package com.gartanix.sdk.cameras.image;

import com.gartanix.sdk.cameras.EncodedCameraController;

import java.nio.ByteBuffer;

import org.webrtc.CapturerObserver;
import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.JniCommon;
import org.webrtc.VideoFrame;

/**
 * 编码图像的工具类
 */
public class ImageUtil {
    /**
     * 编码过的摄像头视频帧捕捉处理
     */
    public static void handleCapturedEncodedFrame(int width, int height, EncodedCameraController encodedCameraController, CapturerObserver vc, int frameIndex) {
        // The controller acts both as the getter that later supplies the encoded image for
        // frameIndex and as the encoder observer. With no release callback, nothing extra runs
        // when the buffer is destroyed.
        CameraBuffer frameBuffer = new CameraBufferImpl(width, height, CameraBuffer.Type.H264, null,
                encodedCameraController, encodedCameraController, frameIndex);
        final VideoFrame videoFrame;
        // Wall-clock milliseconds scaled to nanoseconds; for example, 1,000 ms becomes
        // 1,000,000,000 ns.
        long historyNS = System.currentTimeMillis() * 1000 * 1000;
        videoFrame = new VideoFrame(frameBuffer, 0, historyNS);
        if (vc != null) {
            vc.onFrameCaptured(videoFrame);
        }
        // Drops the reference created with the buffer. If the observer did not retain the frame,
        // the buffer is destroyed here.
        videoFrame.release();
    }

    /**
     * 创建编码视频图像信息
     */
    public static EncodedFrameInfo createEncodedCameraFrameInfo(byte[] buffer, int bufferLength, int frameType, int width, int height, int streamIndex, int frameIndex, boolean bIDRFrame) {
        // Copies exactly bufferLength bytes from the start of buffer into native memory. A source
        // shorter than bufferLength throws IndexOutOfBoundsException.
        ByteBuffer byteBuffer = JniCommon.nativeAllocateByteBuffer(bufferLength);
        byteBuffer.clear();
        byteBuffer.put(buffer, 0, bufferLength);

        EncodedImage.FrameType webTrcFrameType = EncodedImage.FrameType.VideoFrameDelta;
        if (bIDRFrame) {
            webTrcFrameType = EncodedImage.FrameType.VideoFrameKey;
        }

        EncodedImage encodedImage = EncodedImage.builder()
                .setBuffer(byteBuffer, () -> {
                    JniCommon.nativeFreeByteBuffer(byteBuffer);
                })
                .setEncodedWidth(width)
                .setEncodedHeight(height)
                .setCaptureTimeNs(System.nanoTime())
                .setFrameType(webTrcFrameType)
                .setRotation(0)
                .createEncodedImage();

        EncodedFrameInfo frameInfo = new EncodedFrameInfo(frameType, bufferLength, width, height, streamIndex, frameIndex, bIDRFrame);
        frameInfo.setEncodedImage(encodedImage);

        return frameInfo;
    }

    /**
     * 创建黑色视频帧
     */
    public static VideoFrame createBlackVideoFrame() {
        return createBlackVideoFrame(4, 4);
    }

    public static VideoFrame createBlackVideoFrame(int width, int height) {
        // Lays out I420 in one native block: a full-size Y plane, then U and V planes of a quarter
        // size each. For example, 4x4 gives 16 + 4 + 4 = 24 bytes with a chroma stride of 2, for
        // even width and height.
        int range = width * height;
        ByteBuffer buffer = JniCommon.nativeAllocateByteBuffer(range * 3 / 2);
        int sectionSize = range / 4;
        int chromaStride = width / 2;

        int position = 0;
        buffer.position(position);
        buffer.limit(position + range);
        ByteBuffer dataY = buffer.slice();
        position += range;

        for (int i = 0; i < dataY.capacity(); i++) {
            // A Y value of 0 is the darkest luma.
            dataY.put(i, (byte) 0);
        }

        buffer.position(position);
        // Each slice shares memory with buffer, so position and limit are set before slicing to
        // select that plane.
        buffer.limit(position + sectionSize);
        ByteBuffer dataU = buffer.slice();
        position += sectionSize;
        for (int i = 0; i < dataU.capacity(); i++) {
            // The byte -128 is 0x80, the neutral chroma value, so the frame has no colour tint.
            dataU.put(i, (byte) -128);
        }

        buffer.position(position);
        buffer.limit(position + sectionSize);
        ByteBuffer dataV = buffer.slice();
        for (int i = 0; i < dataV.capacity(); i++) {
            dataV.put(i, (byte) -128);
        }

        VideoFrame.I420Buffer i420Buffer = JavaI420Buffer.wrap(width, height, dataY, width, dataU, chromaStride, dataV, chromaStride, () -> {
            JniCommon.nativeFreeByteBuffer(buffer);
        });

        // The frame has no rotation and a timestamp of zero.
        return new VideoFrame(i420Buffer, 0, 0L);
    }
}
