/*
 * Converts JPEG frames to I420 video frames on a worker thread. addJpegData stores the newest JPEG
 * in a single pending slot, disposing any frame not yet taken, then wakes the loop, and
 * getVideoFrame empties the slot. setVideoDecoder converts the frame and passes it to the result
 * callback; in room mode it converts again for EncodedCameraFrame, using the stored source number
 * and observer. Because the slot holds one frame, a burst keeps only the latest.
 */
package com.gartanix.videocodec.convert;

import com.gartanix.videocodec.decode.IVideoDecodeResult;
import com.gartanix.videocodec.entity.JpegFrameInfoEntity;
import com.gartanix.videocodec.frame.EncodedCameraFrame;
import com.gartanix.videocodec.frame.JpegFrame;

import org.webrtc.CapturerObserver;
import org.webrtc.VideoFrame;

public class MJpegConvertThread extends DecodeThread<JpegFrame> {
    private final Object frameLock = new Object();
    private JpegFrame pendingJpegFrame;
    private long mediaSourceNumber;
    private CapturerObserver capturerObserver;
    int jpegDecodeCount;
    boolean isRoom;

    public MJpegConvertThread(String name, IVideoDecodeResult iVideoDecodeResult) {
        super(name, iVideoDecodeResult);
    }

    @Override
    protected void setVideoDecoder(JpegFrame jpegFrame) {
        if (jpegFrame != null) {
            jpegDecodeCount++;
            if (iVideoDecodeResult != null) {
                // The callback's frame is released as soon as the callback returns, so room mode
                // converts a second buffer rather than reusing this one.
                VideoFrame.I420Buffer i420Buffer = jpegFrame.ToI420();
                if (i420Buffer != null) {
                    VideoFrame videoFrame = new VideoFrame(i420Buffer, 0, 0);
                    iVideoDecodeResult.onDecodedFrame(videoFrame);
                    videoFrame.release();
                }
                // This check sits inside the callback check, so room forwarding only happens when
                // iVideoDecodeResult is set.
                if (isRoom) {
                    VideoFrame.I420Buffer i420Buffer1 = jpegFrame.ToI420();
                    if (i420Buffer1 != null) {
                        VideoFrame videoFrame = new VideoFrame(i420Buffer1, 0, 0);
                        EncodedCameraFrame.handleCapturedEncodedFrame(videoFrame, mediaSourceNumber, capturerObserver);
                    }
                }
            }
            // The JPEG is disposed after both conversions, whether or not either conversion ran or
            // produced a buffer.
            jpegFrame.dispose();
        }
    }

    @Override
    protected JpegFrame getVideoFrame() {
        JpegFrame result = null;
        synchronized (frameLock) {
            if (pendingJpegFrame != null) {
                result = pendingJpegFrame;
                pendingJpegFrame = null;
            }
        }
        return result;
    }

    public void addJpegData(byte[] data, int length, int width, int height) {
        synchronized (frameLock) {
            if (pendingJpegFrame != null) {
                pendingJpegFrame.dispose();
                pendingJpegFrame = null;
            }
            JpegFrameInfoEntity jpegFrameInfoEntity = new JpegFrameInfoEntity(width, height, length);
            pendingJpegFrame = new JpegFrame(jpegFrameInfoEntity);
            pendingJpegFrame.setJpegData(data, 0, length);
        }
        //唤醒thread
        super.stopThread();
    }

    /**
     * Also stores the observer, source number and room flag used by later decodes; the other
     * overload leaves the last stored values in place.
     */
    public void addJpegData(byte[] data, int length, int width, int height, long mediaSourceNumber, CapturerObserver capturerObserver, boolean isRoom) {
        synchronized (frameLock) {
            this.capturerObserver = capturerObserver;
            this.mediaSourceNumber = mediaSourceNumber;
            this.isRoom = isRoom;//是否会议
            if (pendingJpegFrame != null) {
                pendingJpegFrame.dispose();
                pendingJpegFrame = null;
            }
            JpegFrameInfoEntity jpegFrameInfoEntity = new JpegFrameInfoEntity(width, height, length);
            pendingJpegFrame = new JpegFrame(jpegFrameInfoEntity);
            pendingJpegFrame.setJpegData(data, 0, length);
        }
        //唤醒thread
        super.stopThread();
    }
}
