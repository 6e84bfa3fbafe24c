/*
 * Buffers encoded camera frames between a producer and an encoder-facing consumer. add records
 * each frame's size with the resolution adapter and queues the frame. getEncodedImage dequeues the
 * next frame, skipping stale non-key frames when a key frame waits behind them, and stores that
 * frame's codec info for getCodecSpecificInfo. Rate changes and key-frame requests reach the
 * subclass through getVideoCodecStatus with an action code. dispose stops both paths and releases
 * every queued image.
 */
package com.gartanix.videocodec.control;

import com.gartanix.videocodec.adapter.AutoResolutionAdapter;
import com.gartanix.videocodec.camera.CameraBufferImpl;
import com.gartanix.videocodec.entity.EncodedFrameInfoEntity;

import java.util.ArrayDeque;
import java.util.Queue;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;

public abstract class EncodedCameraController implements CameraBufferImpl.CameraBufferGetter, CameraBufferImpl.IEncoderObserver {

    private static final int SEND_KEY_FRAME = 0;
    private static final int SET_RATE_ALLOCATION = 1;
    public VideoCapturer videoCapturer;
    Queue<EncodedFrameInfoEntity> queue;
    /**
     * Volatile so a dispose on one thread stops add, the dequeue path and setRateAllocation on
     * other threads.
     */
    volatile boolean disposing = false;
    VideoEncoder.CodecSpecificInfo codecSpecificInfoPending = new VideoEncoder.CodecSpecificInfo();
    AutoResolutionAdapter autoResolutionAdapter;
    /**
     * -1 means unset; it is first set once more than one temporal layer has been seen.
     */
    int tl0SyncLimit = -1;
    int numTemporalLayers = 1;

    public EncodedCameraController(VideoCapturer videoCapturer) {
        this.videoCapturer = videoCapturer;
        queue = new ArrayDeque<>();
    }

    public EncodedCameraController(VideoCapturer videoCapturer, int streamIndex) {
        this.videoCapturer = videoCapturer;
        queue = new ArrayDeque<>();
        this.streamIndex = streamIndex;
    }

    public int streamIndex;

    @Override
    public EncodedImage getEncodedImage() {
        return getEncodedImageInternal();
    }

    @Override
    public VideoEncoder.CodecSpecificInfo getCodecSpecificInfo() {
        return codecSpecificInfoPending;
    }

    @Override
    public VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation bitrateAllocation, int i) {
        if (disposing) {
            return VideoCodecStatus.OK;
        }
        // Read once so a dispose that nulls the field between the check and the call cannot cause
        // a null dereference.
        AutoResolutionAdapter adapter = autoResolutionAdapter;
        if (adapter != null) {
            adapter.addBitrate(bitrateAllocation.getSum());
        }
        return getVideoCodecStatus(SET_RATE_ALLOCATION, bitrateAllocation, i);
    }

    public abstract VideoCodecStatus getVideoCodecStatus(int sendKeyFrame, VideoEncoder.BitrateAllocation bitrateAllocation, int i);

    @Override
    public VideoCodecStatus SendKeyFrame() {
        // Key-frame requests pass a null allocation and -1, so subclasses must check the action
        // code before using those arguments.
        return getVideoCodecStatus(SEND_KEY_FRAME, null, -1);
    }

    public void add(EncodedFrameInfoEntity encodedFrameInfoEntity) {
        if (disposing) {
            return;
        }

        if (autoResolutionAdapter != null) {
            autoResolutionAdapter.setCaptureResolution(encodedFrameInfoEntity.getWidth(), encodedFrameInfoEntity.getHeight());
        }

        synchronized (queue) {
            queue.add(encodedFrameInfoEntity);
        }
    }

    EncodedImage getEncodedImageInternal() {
        //队列数组从队首取出
        if (disposing) {
            return null;
        }
        EncodedFrameInfoEntity encodedFrameInfo = getEncodedFrameInfo(false);
        if (encodedFrameInfo == null) {
            try {
                // Sleeping on an empty queue throttles a caller that polls in a loop to about one
                // attempt per 5 ms.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        EncodedImage encodedImage = encodedFrameInfo.getEncodedImage();
        // Runs after the dequeue so getCodecSpecificInfo matches the returned image; a frame
        // without codec info leaves the previous info in place.
        setCodecSpecificInfo(encodedFrameInfo);
        return encodedImage;
    }

    /**
     * Example: queue P1,P2,K3,P4 polls P1, finds K3, releases P1 and P2 and returns K3, leaving
     * P4; with no later key frame the head is returned unchanged. Passing true forces the skip and
     * can drain the queue to null.
     */
    private EncodedFrameInfoEntity getEncodedFrameInfo(boolean containKeyFrame) {
        synchronized (queue) {
            EncodedFrameInfoEntity result = queue.poll();
            for (EncodedFrameInfoEntity frameInfoEntity : queue) {
                if (frameInfoEntity.isKey()) {
                    containKeyFrame = true;
                }
            }
            if (containKeyFrame) {
                //如果当前发送的关键帧之前，有之前的视频帧，就要把之前的释放掉
                while (result != null && !result.isKey()) {
                    EncodedImage encodedImage = result.getEncodedImage();
                    try {
                        encodedImage.release();
                    } catch (Exception ignored) {
                    }
                    result = queue.poll();
                }

            }
            return result;

        }

    }

    private void setCodecSpecificInfo(EncodedFrameInfoEntity encodedFrameInfo) {
        synchronized (codecSpecificInfoPending) {
            VideoEncoder.CodecSpecificInfo codecSpecificInfo = encodedFrameInfo.getCodecSpecificInfo();
            if (codecSpecificInfo != null) {
                // Kept by reference, so the fields below are written onto the frame's own info
                // object.
                codecSpecificInfoPending = codecSpecificInfo;
                if (this.codecSpecificInfoPending.temporalIdx >= this.numTemporalLayers) {
                    this.numTemporalLayers = this.codecSpecificInfoPending.temporalIdx + 1;
                }
                this.codecSpecificInfoPending.numTemporalLayers = this.numTemporalLayers;
                if (this.codecSpecificInfoPending.numTemporalLayers > 1) {
                    if (-1 == tl0SyncLimit) {
                        tl0SyncLimit = this.codecSpecificInfoPending.numTemporalLayers;
                    }
                    // Sync means 0 < temporalIdx < limit. With three layers: idx 0 sets the limit
                    // to 3; idx 2 syncs (limit 2); idx 1 syncs (limit 1); the next idx 2 does not;
                    // idx 0 resets the limit to 3.
                    this.codecSpecificInfoPending.baseLayerSync = this.codecSpecificInfoPending.temporalIdx <= 0 || this.codecSpecificInfoPending.temporalIdx >= tl0SyncLimit ? false : true;
                    if (this.codecSpecificInfoPending.baseLayerSync) {
                        tl0SyncLimit = this.codecSpecificInfoPending.temporalIdx;
                    }
                    if (this.codecSpecificInfoPending.temporalIdx == 0) {
                        tl0SyncLimit = this.codecSpecificInfoPending.numTemporalLayers;
                    }
                }
            }
        }

    }

    public void dispose() {
        // Set first so add and the dequeue path return early while the queue drains.
        disposing = true;
        if (autoResolutionAdapter != null) {
            autoResolutionAdapter.dispose();
            autoResolutionAdapter = null;
        }
        synchronized (queue) {
            if (queue.size() > 0) {
                EncodedFrameInfoEntity poll = queue.poll();
                while (poll != null) {
                    EncodedImage encodedImage = poll.getEncodedImage();
                    encodedImage.release();
                    poll = queue.poll();
                }
            }
        }

    }


}
