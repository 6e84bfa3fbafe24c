/*
 * Decodes queued encoded images on its own thread with FFmpegH264Decoder and forwards each decoded
 * frame to the result callback. addEncodedFrameInfo queues a frame and wakes the loop.
 * getVideoFrame returns the next image, first releasing any non-key frames that sit ahead of a
 * queued key frame, and setVideoDecoder decodes the image and then releases it. stopThread wakes
 * the loop and releases the decoder under the lock that also guards decoding.
 */
package com.gartanix.videocodec.convert;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.videocodec.decode.IVideoDecodeResult;
import com.gartanix.videocodec.entity.EncodedFrameInfoEntity;

import java.util.ArrayDeque;
import java.util.Queue;

import org.talvoto.FFmpegH264Decoder;
import org.webrtc.EncodedImage;
import org.webrtc.VideoDecoder;

public class H264DecodeThread extends DecodeThread<EncodedImage> {
    FFmpegH264Decoder h264Decoder;
    String TAG = "H264DecodeThread";
    Queue<EncodedFrameInfoEntity> queue;
    private final Object decoderLock = new Object();

    public H264DecodeThread(String name, IVideoDecodeResult iVideoDecodeResult) {
        super(name, iVideoDecodeResult);
        queue = new ArrayDeque<>();
    }

    @Override
    protected EncodedImage getVideoFrame() {
        if (disposing) {
            return null;
        }
        //队列数组从队首取出
        EncodedFrameInfoEntity encodedFrameInfo;
        synchronized (queue) {
            encodedFrameInfo = queue.poll();
            boolean containKeyFrame = false;
            for (EncodedFrameInfoEntity frameInfoEntity : queue) {
                if (frameInfoEntity.isKey()) {
                    containKeyFrame = true;
                }
            }
            if (containKeyFrame) {//如果当前发送的关键帧之前，有之前的视频帧，就要把之前的释放掉
                while (encodedFrameInfo != null && !encodedFrameInfo.isKey()) {
                    EncodedImage encodedImage = encodedFrameInfo.getEncodedImage();
                    MzLogger.iSDK(TAG + "createVideoCapturer containKeyFrame release" + encodedImage);
                    try {
                        encodedImage.release();
                    } catch (Exception exception) {
                    }
                    encodedFrameInfo = queue.poll();
                }
            }
        }
        // Returns null when the queue is empty or disposing is set, which makes the base loop
        // wait.
        return encodedFrameInfo != null ? encodedFrameInfo.getEncodedImage() : null;
    }

    @Override
    protected void setVideoDecoder(EncodedImage encodedImage) {
        synchronized (decoderLock) {
            // Created lazily from the first frame's encoded size; after stopThread nulls it, a
            // later frame builds a new one.
            if (h264Decoder == null) {
                h264Decoder = new FFmpegH264Decoder();
                h264Decoder.createNativeVideoDecoder();
                VideoDecoder.Settings settings = new VideoDecoder.Settings(1, encodedImage.encodedWidth, encodedImage.encodedHeight, 0);
                h264Decoder.initDecode(settings, (frame, q, s) -> {
                    if (iVideoDecodeResult != null) {
                        iVideoDecodeResult.onDecodedFrame(frame);
                    }
                });
            }
            // Held under decoderLock so stopThread cannot release the decoder during a decode; the
            // caller's image is released once decoding returns.
            h264Decoder.decode(encodedImage, new VideoDecoder.DecodeInfo(false, 0));
        }
        encodedImage.release();
    }

    @Override
    public void stopThread() {
        super.stopThread();
        synchronized (decoderLock) {
            if (h264Decoder != null) {
                MzLogger.iSDK(TAG + "UVC Camera h264DecodeThread.stopThread11111= ");
                h264Decoder.release();
                h264Decoder = null;
                MzLogger.iSDK(TAG + "UVC Camera h264DecodeThread.stopThread22222= ");
            }
        }
    }


    public void addEncodedFrameInfo(EncodedFrameInfoEntity encodedFrameInfoEntity) {
        synchronized (queue) {
            queue.add(encodedFrameInfoEntity);
        }
        // Calls the base stopThread only to notify the loop; this class's override would also
        // release the decoder on every frame.
        super.stopThread();
    }
}
