/*
 * Buffers encoded video frames in three queues selected by index: 0, 1, and any other value for
 * the third, shared through the static sVideoManager. Producers call addVideoFrame and consumers
 * call getVideoFrame or getVideoFrame1. Every public method is synchronized on the instance. Until
 * the first get call, each incoming key frame empties its queue first, so that queue always starts
 * at the newest key frame. Frames are expected to carry an EncodedBuffer, because every check
 * casts to it.
 */
package com.gartanix.rtc;

import android.util.Log;

import com.gartanix.rtc.test2.video.EncodedBuffer;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.webrtc.VideoFrame;

public class VideoManager {

    private final BlockingDeque<VideoFrame> mLargeBlockingDeque = new LinkedBlockingDeque<>();
    private final BlockingDeque<VideoFrame> mMiddleBlockingDeque = new LinkedBlockingDeque<>();
    private final BlockingDeque<VideoFrame> mSmallBlockingDeque = new LinkedBlockingDeque<>();

    public static VideoManager sVideoManager = new VideoManager();

    synchronized public void addVideoFrame(VideoFrame videoFrame, int index) {
        // The key-frame flush applies only before any consumer has called a get method. Once
        // mEncodeStarted is set, no method in this class clears it again.
        if (((EncodedBuffer) videoFrame.getBuffer()).isKeyFrame() && !mEncodeStarted) {
            Log.e("TimTestTemp", "addVideoFrame clear"  + mLargeBlockingDeque.size());
            clear(index);
        }
        if (index == 0) {
            mLargeBlockingDeque.offer(videoFrame);
        } else if (index == 1) {
            mMiddleBlockingDeque.offer(videoFrame);
        } else {
            mSmallBlockingDeque.offer(videoFrame);
        }
    }

    /**
     * Set by both get methods and read by addVideoFrame. Neither release nor clear resets it.
     */
    private boolean mEncodeStarted;

    /**
     * 获取视频帧
     *
     * 根据编码位置
     *
     * @param dequeType 取得层级
     * @param position 位置
     * @return 视频帧
     */
    synchronized public VideoFrame getVideoFrame(int dequeType, int position) {
        // If the request has reached the newest key frame, earlier frames are dropped and that key
        // frame is returned. Example: the queue holds positions 3 (key), 4, 5, 6 (key), 7 and the
        // request is position 6. Frames 3, 4 and 5 are released, 6 is returned and 7 stays. A
        // request for position 5 simply returns the head frame, 3.
        mEncodeStarted = true;
        BlockingDeque<VideoFrame> blockingDeque = getVideoFrameBlockingDeque(dequeType);
        int lastKeyFrame = -1;
        for (VideoFrame frame : blockingDeque) {
            final EncodedBuffer buffer = (EncodedBuffer) frame.getBuffer();
            if (((EncodedBuffer) frame.getBuffer()).isKeyFrame()) {
                lastKeyFrame = buffer.getPosition();
            }
        }
        // A key frame at position 0 never triggers a skip because the test is strictly greater
        // than 0. On an empty queue, or with no key frame, the method falls through to poll, which
        // returns null when the queue is empty.
        if (lastKeyFrame > 0 && position >= lastKeyFrame) {
            while (blockingDeque.size() > 0) {
                VideoFrame frame = blockingDeque.poll();
                if (frame != null) {
                    if (lastKeyFrame == ((EncodedBuffer) frame.getBuffer()).getPosition()) {
                        return frame;
                    } else {
                        frame.release();
                        Log.e("TimTestTemp", "getVideoFrame release " + dequeType + " " + position);
                    }
                }
            }
        }
        return blockingDeque.poll();
    }

    /**
     * Plain head-of-queue fetch. It ignores position and key frames, but still marks encoding as
     * started.
     */
    synchronized public VideoFrame getVideoFrame1(int dequeType, int position) {
        Log.e("TimTestTemp", "getVideoFrame " + dequeType + " " + position);
        mEncodeStarted = true;
        BlockingDeque<VideoFrame> blockingDeque = getVideoFrameBlockingDeque(dequeType);
        return blockingDeque.poll();
    }

    synchronized public void release() {
        clear(0);
        clear(1);
        clear(2);
    }

    private BlockingDeque<VideoFrame> getVideoFrameBlockingDeque(int dequeType) {
        BlockingDeque<VideoFrame> blockingDeque;
        if (dequeType == 0) {
            blockingDeque = mLargeBlockingDeque;
        } else if (dequeType == 1) {
            blockingDeque = mMiddleBlockingDeque;
        } else {
            blockingDeque = mSmallBlockingDeque;
        }
        return blockingDeque;
    }

    /**
     * Each queued frame is released before the queue is emptied, so dropped frames still free
     * their buffers.
     */
    private void clear(int index) {
        BlockingDeque<VideoFrame> blockingDeque;
        if (index == 0) {
            blockingDeque = mLargeBlockingDeque;
        } else if (index == 1) {
            blockingDeque = mMiddleBlockingDeque;
        } else {
            blockingDeque = mSmallBlockingDeque;
        }
        for (VideoFrame videoFrame : blockingDeque) {
            videoFrame.release();
        }
        blockingDeque.clear();
    }
}
