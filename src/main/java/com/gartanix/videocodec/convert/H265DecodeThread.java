/*
 * Decodes queued encoded images on its own thread with FFmpegH264Decoder and passes decoded frames
 * to the result callback. addEncodedFrameInfo queues a frame and wakes the loop, and getVideoFrame
 * returns the next image after releasing non-key frames ahead of a queued key frame.
 * setVideoDecoder decodes and releases that image, and stopThread wakes the loop and releases the
 * decoder.
 */
package com.gartanix.videocodec.convert;

import com.gartanix.videocodec.decode.IVideoDecodeResult;
import com.gartanix.videocodec.entity.EncodedFrameInfoEntity;

import java.util.ArrayDeque;
import java.util.Queue;

import org.talvoto.FFmpegH264Decoder;
import org.webrtc.EncodedImage;
import org.webrtc.VideoDecoder;

public class H265DecodeThread extends DecodeThread<EncodedImage> {
    FFmpegH264Decoder h264Decoder;
    String TAG = "H264DecodeThread";
    Queue<EncodedFrameInfoEntity> queue;

    public H265DecodeThread(String name, IVideoDecodeResult iVideoDecodeResult) {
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
            // Example: queue P1,K2,P3 returns K2 after releasing P1; a queue of P1,P2 with no key
            // frame returns P1 and leaves P2.
            encodedFrameInfo = queue.poll();
            boolean containKeyFrame = false;
            for (EncodedFrameInfoEntity frameInfoEntity : queue) {
                if (frameInfoEntity.isKey()) {
                    containKeyFrame = true;
                }
            }
            // Releases only the images queued ahead of a later key frame.
            while (containKeyFrame && encodedFrameInfo != null && !encodedFrameInfo.isKey()) {
                EncodedImage encodedImage = encodedFrameInfo.getEncodedImage();
                encodedImage.release();
                encodedFrameInfo = queue.poll();
            }
        }
        return encodedFrameInfo != null ? encodedFrameInfo.getEncodedImage() : null;
    }

    @Override
    protected void setVideoDecoder(EncodedImage encodedImage) {
        // Built on first use from that frame's encoded width and height, then reused for every
        // later frame.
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
        h264Decoder.decode(encodedImage, new VideoDecoder.DecodeInfo(false, 0));
        encodedImage.release();
    }

    @Override
    public void stopThread() {
        super.stopThread();
        if (h264Decoder != null) {
            h264Decoder.release();
        }
    }


    public void addEncodedFrameInfo(EncodedFrameInfoEntity encodedFrameInfoEntity) {
        synchronized (queue) {
            queue.add(encodedFrameInfoEntity);
        }
        // Only the base stopThread is called, as a wake-up; this class's override would also
        // release the decoder.
        super.stopThread();
    }
}
