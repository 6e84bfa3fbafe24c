/*
 * Wraps an encoded camera frame as a VideoFrame buffer that holds only its size, format and frame
 * index, with no pixels. The encoded data is fetched on demand from the CameraBufferGetter using
 * the frame index. The IEncoderObserver is kept and exposed for rate and key-frame requests.
 * Lifetime is reference counted: retain and release report to a RefCountMonitor and then update a
 * RefCountDelegate. When that count reaches zero it triggers the monitor's onDestroy, which the
 * public constructor maps to the optional release callback. Pixel conversion and cropping throw,
 * so consumers must read the encoded image rather than pixels.
 */
package com.gartanix.sdk.cameras.image;

import com.gartanix.sdk.utils.VLog;

import org.webrtc.EncodedImage;
import org.webrtc.RefCountDelegate;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

/**
 * [VideoFrame]伪缓存实现
 */
public class CameraBufferImpl implements CameraBuffer {

    static final String TAG = "CameraBufferImpl";
    private final CameraBuffer.Type type;
    private final int width;
    private final int height;
    /**
     * The delegate starts at a count of one, held by the creator, which must release that first
     * reference exactly once.
     */
    private final RefCountDelegate refCountDelegate;
    private final RefCountMonitor refCountMonitor;
    private final CameraBufferGetter cameraBufferGetter;
    private final IEncoderObserver iEncoderObserver;
    private final int frameIndex;


    /**
     * VideoFrame 伪缓存构造函数，释放时会调用 releaseCallback
     *
     * @param width           视频宽度
     * @param height          视频高度
     * @param type            视频类型
     * @param releaseCallback 释放回调
     */
    public CameraBufferImpl(int width, int height, CameraBuffer.Type type, Runnable releaseCallback, CameraBufferGetter cameraBufferGetter, IEncoderObserver iEncoderObserver, int frameIndex) {

        // This monitor ignores retain and release events and acts only on destruction. A null
        // releaseCallback simply leaves nothing to run when the last reference is dropped.
        this(width, height, type, new RefCountMonitor() {
            @Override
            public void onRetain(CameraBufferImpl cameraBuffer) {
            }

            @Override
            public void onRelease(CameraBufferImpl cameraBuffer) {
            }

            @Override
            public void onDestroy(CameraBufferImpl cameraBuffer) {
                //缓存释放完成后调用释放回调
                if (releaseCallback != null)
                    releaseCallback.run();
            }
        }, cameraBufferGetter, iEncoderObserver, frameIndex);
    }

    /**
     * 私有构造函数，用于注入缓存操作监视
     *
     * @param width      视频宽度
     * @param height     视频高度
     * @param type       视频类型
     * @param refMonitor 引用监视
     */
    private CameraBufferImpl(int width, int height, Type type, RefCountMonitor refMonitor, CameraBufferGetter cameraBufferGetter, IEncoderObserver iEncoderObserver, int frameIndex) {
        this.width = width;
        this.height = height;
        this.type = type;
        //创建引用计数对象
        this.refCountDelegate = new RefCountDelegate(() -> refMonitor.onDestroy(CameraBufferImpl.this));
        this.refCountMonitor = refMonitor;
        this.cameraBufferGetter = cameraBufferGetter;
        this.iEncoderObserver = iEncoderObserver;
        this.frameIndex = frameIndex;
    }

    /**
     * 获取该缓存存储的视频类型
     *
     * @return CameraBuffer.Type
     */
    @Override
    public CameraBuffer.Type getType() {
        return this.type;
    }

    /**
     * Returns the encoder callback passed at construction, which may be null; nothing in this
     * class calls it.
     */
    public IEncoderObserver getRateAllocationInterface() {
        return iEncoderObserver;
    }


    /**
     * return 编码帧信息
     *
     * @return
     */
    @Override
    public EncodedImage getEncodedImage() {
        // A null getter yields null instead of throwing, so callers must handle a missing encoded
        // image. The lookup is keyed by this buffer's frameIndex.
        if (cameraBufferGetter != null)
            return cameraBufferGetter.getEncodedImage(frameIndex);
        return null;
    }

    /**
     * return 编码帧信息
     *
     * @return
     */
    @Override
    public VideoEncoder.CodecSpecificInfo getCodecSpecificInfo() {
        // Unlike getEncodedImage, this lookup is not keyed by frameIndex. A null getter yields
        // null.
        if (cameraBufferGetter != null)
            return cameraBufferGetter.getCodecSpecificInfo();
        return null;
    }

    /**
     * 获取视频宽度
     *
     * @return 视频宽度
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * 获取视频高度
     *
     * @return 视频高度
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * 伪缓存不支持转换为 I420
     *
     * @return
     */
    @Override
    public VideoFrame.I420Buffer toI420() {
        // Logs before throwing so that the size of the frame that reached a pixel-based consumer
        // shows up in the log.
        VLog.w(TAG, "CameraBufferImpl.toI420, wh:" + width + "x" + height);
        throw new RuntimeException("toI420 IS NOT SUPPORTED in CameraBufferImpl");
    }

    /**
     * 引用计数器+1
     */
    @Override
    public void retain() {
        // Locking on the delegate keeps the monitor callback and the count change together, so
        // concurrent retain and release calls see them in the same order.
        synchronized (this.refCountDelegate) {
            this.refCountMonitor.onRetain(this);
            this.refCountDelegate.retain();
        }
    }

    /**
     * 释放计数器-1
     */
    @Override
    public void release() {
        synchronized (this.refCountDelegate) {
            this.refCountMonitor.onRelease(this);
            // When this call drops the count from one to zero, onDestroy runs inside this
            // synchronized block on the calling thread.
            this.refCountDelegate.release();
        }
    }

    /**
     * 伪缓存不支持裁剪和缩放
     *
     * @param cropX
     * @param cropY
     * @param cropWidth
     * @param cropHeight
     * @param scaleWidth
     * @param scaleHeight
     * @return
     */
    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        throw new RuntimeException("cropAndScale IS NOT SUPPORTED in CameraBufferImpl");
    }


    // 回调函数接口
    public interface IEncoderObserver {
        VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation bitrateAllocation, int framerate, int width, int height);

        VideoCodecStatus SendKeyFrame(int width, int height);
    }

    /**
     * Supplies encoded data on demand; the buffer stores only the index it was built with.
     */
    public interface CameraBufferGetter {
        EncodedImage getEncodedImage(int frameIndex);

        VideoEncoder.CodecSpecificInfo getCodecSpecificInfo();
    }

    /**
     * 引用行为监视接口
     */
    public interface RefCountMonitor {
        void onRetain(CameraBufferImpl cameraBuffer);

        void onRelease(CameraBufferImpl cameraBuffer);

        void onDestroy(CameraBufferImpl cameraBuffer);
    }

    /**
     * Identifies which encoded image getEncodedImage asks the getter for.
     */
    public int getFrameIndex() {
        return frameIndex;
    }
}
