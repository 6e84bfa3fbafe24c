package com.gartanix.videocodec.frame;

import com.gartanix.videocodec.camera.CameraBuffer;
import com.gartanix.videocodec.camera.CameraBufferImpl;
import com.gartanix.videocodec.control.EncodedCameraController;
import com.gartanix.videocodec.entity.EncodedFrameInfoEntity;
import com.gartanix.videocodec.util.H264Data;

import java.nio.ByteBuffer;

import org.webrtc.CapturerObserver;
import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.JniCommon;
import org.webrtc.VideoFrame;

public class EncodedCameraFrame {


    /**
     * Wraps a CameraBufferImpl in a VideoFrame with rotation 0, tags it with the source number and
     * the ordinal of the video type, and hands it to the observer if there is one. The controller
     * is passed in two argument positions of the buffer constructor.
     */
    public static void handleCapturedEncodedFrame(int height, int width, CameraBuffer.Type videoType, EncodedCameraController encodedControlImpl, long mediaSourceNumber, CapturerObserver capturerObserver) {
        CameraBufferImpl cameraBuffer = new CameraBufferImpl(height, width, videoType, null, encodedControlImpl,encodedControlImpl);


        // The timestamp is wall-clock milliseconds times 1,000,000, giving nanoseconds; for
        // example, 1,500 ms becomes 1,500,000,000 ns.
        VideoFrame captureFrame = new VideoFrame(cameraBuffer,0,System.currentTimeMillis()*1000000);
        captureFrame.setMediaSourceNumber(mediaSourceNumber);
        captureFrame.setVideoType(videoType.ordinal());

        if(null!=capturerObserver)
            capturerObserver.onFrameCaptured(captureFrame);

        // Drops this method's reference once the observer returns, so an observer that keeps the
        // frame must retain it first.
        captureFrame.release();
    }


    /**
     * Takes over the caller's reference: the frame is released after delivery, and its video type
     * is left as the caller set it.
     */
    public static void handleCapturedEncodedFrame(VideoFrame captureFrame, long mediaSourceNumber, CapturerObserver capturerObserver) {
        captureFrame.setMediaSourceNumber(mediaSourceNumber);

        if(null!=capturerObserver)
            capturerObserver.onFrameCaptured(captureFrame);

        captureFrame.release();
    }
    /**
     * Decides between key and delta by scanning the bytes for an IDR NAL unit with H264Data, then
     * delegates to the seven-argument overload with that flag.
     */
    public static EncodedFrameInfoEntity createEncodedCameraFrameInfo(byte[] bytes, int len, int width, int height, int frameRate,int rotation) {
        boolean isKeyFrame= H264Data.CheckIsH264KeyFrame(bytes, len);


        return createEncodedCameraFrameInfo(bytes, len, width, height, frameRate,rotation,isKeyFrame);

    }
    /**
     * Copies the first len bytes into a native buffer of exactly len bytes, so len must not exceed
     * bytes.length or put throws.
     */
    public static EncodedFrameInfoEntity createEncodedCameraFrameInfo(byte[] bytes, int len, int type, int width, int height, int index,boolean isKeyFrame) {

        ByteBuffer buffer = JniCommon.nativeAllocateByteBuffer(len);
        buffer.clear();
        buffer.put(bytes, 0, len);
        EncodedImage.FrameType frameType = getFrameType(isKeyFrame);

        return getEncodedFrameInfo(len, type, width, height, index, isKeyFrame, buffer, frameType);
    }

    /**
     * The EncodedImage's release callback frees the native buffer, so ownership of that memory
     * passes to the image. The capture time comes from System.nanoTime, and rotation is always 0.
     */
    private static EncodedFrameInfoEntity getEncodedFrameInfo(int len, int type, int width, int height, int index, boolean isKeyFrame, ByteBuffer buffer, EncodedImage.FrameType frameType) {
        ByteBuffer finalBuffer = buffer;
        EncodedImage encodedImage = EncodedImage.builder()
                .setBuffer(buffer, () -> {
                    JniCommon.nativeFreeByteBuffer(finalBuffer);
                })
                .setEncodedWidth(width)
                .setEncodedHeight(height)
                .setCaptureTimeNs(System.nanoTime())
                .setFrameType(frameType)
                .setRotation(0)
                .createEncodedImage();
        EncodedFrameInfoEntity encodedCameraFrame = new EncodedFrameInfoEntity(type, len, width, height, index, isKeyFrame);
        encodedCameraFrame.setEncodedImage(encodedImage);

        return encodedCameraFrame;
    }

    /**
     * Copies the source from index 0 to its limit; len is stored only as the entity's size and
     * does not bound the copy. The native buffer takes the source's capacity, so a limit below
     * capacity leaves spare room.
     */
    public static EncodedFrameInfoEntity createEncodedCameraFrameInfo(ByteBuffer byteBuffer, int len, int type, int width, int height, int index,boolean isKeyFrame) {

        ByteBuffer buffer=JniCommon.nativeAllocateByteBuffer(byteBuffer.capacity());
        buffer.clear();
        // Rewinding before the copy makes put start at index 0 whatever the caller's position was,
        // and rewinding after leaves the source at position 0.
        byteBuffer.rewind();
        buffer.put(byteBuffer);
        byteBuffer.rewind();
        // Flip sets the limit to the number of bytes copied and moves the position back to 0 for
        // readers of the image.
        buffer.flip();

        EncodedImage.FrameType frameType = getFrameType(isKeyFrame);

        return getEncodedFrameInfo(len, type, width, height, index, isKeyFrame, buffer, frameType);

    }

    private static EncodedImage.FrameType getFrameType(boolean isKeyFrame) {
        EncodedImage.FrameType frameType;
        frameType = EncodedImage.FrameType.VideoFrameDelta;
        if (isKeyFrame) {
            frameType = EncodedImage.FrameType.VideoFrameKey;
        }
        return frameType;
    }


    /**
     * Produces a 4x4 I420 frame: the Y plane holds 16 bytes and each 2x2 chroma plane holds 4, so
     * 24 bytes are allocated in total.
     */
    public static VideoFrame createBlackVideoFrame() {
        int WIDTH = 4;
        int HEIGHT = 4;
        int stride = WIDTH;
        int chromaWidth = (WIDTH + 1) / 2;
        int chromaHeight = (HEIGHT + 1) / 2;
        int chromaStride = chromaWidth;
        int ySize = WIDTH * HEIGHT;
        int uvSize = chromaWidth*chromaHeight*2;


        // Create a dummy frame with black color.
        ByteBuffer buffer = JniCommon.nativeAllocateByteBuffer(ySize+uvSize);
        // slice() shares memory from position to limit, so both are set before each plane is cut;
        // each slice's capacity equals its window length.
        buffer.position(0);
        buffer.limit(ySize);
        ByteBuffer slice1 = buffer.slice();
        for (int i = 0; i < slice1.capacity(); i++) {
            slice1.put(i, (byte) 0);
        }

        buffer.position(ySize);
        buffer.limit(ySize+chromaHeight*chromaStride);
        ByteBuffer slice2 = buffer.slice();
        for (int i = 0; i < slice2.capacity(); i++) {
            // A value of 128 is neutral chroma, so with zero luma the frame comes out black.
            slice2.put(i, (byte) 128);
        }
        buffer.position(ySize+chromaHeight*chromaStride);
        buffer.limit(ySize+2*chromaHeight*chromaStride);
        ByteBuffer slice3 = buffer.slice();
        for (int i = 0; i < slice3.capacity(); i++) {
            slice3.put(i, (byte) 128);
        }

        // All three planes share one native allocation, which is freed once when the I420 buffer
        // is released.
        JavaI420Buffer i420Buffer = JavaI420Buffer.wrap(WIDTH, HEIGHT, slice1, stride, slice2,chromaStride,slice3, chromaStride, () -> {
            JniCommon.nativeFreeByteBuffer(buffer);
        });

        VideoFrame videoFrame = new VideoFrame(i420Buffer, 0, 0L);

        return videoFrame;
    }


}
