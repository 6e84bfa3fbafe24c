/*
 * Provides a VideoFrame buffer that carries no pixels of its own. It reports a fixed width, height
 * and type, and passes requests for an already encoded image and its codec info on to a
 * CameraBufferGetter. It also exposes an IEncoderObserver for rate allocation and key-frame
 * requests. Its lifetime is reference counted through RefCountDelegate, and when the count reaches
 * zero the monitor's onDestroy runs. cropAndScale and toI420 produce no new pixel data.
 */
package com.gartanix.videocodec.camera;

import com.gartanix.mzlogger.MzLogger;

import org.webrtc.EncodedImage;
import org.webrtc.RefCountDelegate;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

public class CameraBufferImpl implements CameraBuffer {
    private final int width;
    private final int height;
    private final Type type;
    private final RefCountDelegate refCountDelegate;
    private final RefCountMonitor refCountMonitor;
    private final CameraBufferGetter cameraBufferGetter;
    private final IEncoderObserver iEncoderObserver;

    /**
     * Wraps the optional release callback in a monitor whose retain and release hooks do nothing.
     * Its destroy hook runs the callback, but only when the callback is non-null.
     */
    public CameraBufferImpl(int width, int height, Type type, Runnable releaseCallback, CameraBufferGetter cameraBufferGetter,IEncoderObserver iEncoderObserver) {
        this(width, height, type, new RefCountMonitor() {
            public void onRetain(CameraBufferImpl textureBuffer) {
            }

            public void onRelease(CameraBufferImpl textureBuffer) {
            }

            public void onDestroy(CameraBufferImpl textureBuffer) {
                if (releaseCallback != null) {
                    releaseCallback.run();
                }

            }
        }, cameraBufferGetter, iEncoderObserver);
    }

    private CameraBufferImpl(int width, int height, Type type, RefCountMonitor refCountMonitor, CameraBufferGetter cameraBufferGetter,IEncoderObserver iEncoderObserver) {
        this.width = width;
        this.height = height;
        this.type = type;
        // Destroy is routed through the monitor, so the per-instance callback fires once the last
        // reference is released.
        this.refCountDelegate = new RefCountDelegate(() -> {
            refCountMonitor.onDestroy(this);
        });
        this.refCountMonitor = refCountMonitor;
        this.cameraBufferGetter = cameraBufferGetter;
        this.iEncoderObserver = iEncoderObserver;
    }

    @Override
    public Type getType() {
        return type;
    }

    public IEncoderObserver getRateAllocationInterface(){return iEncoderObserver;}

    @Override
    public EncodedImage getEncodedImage() {
        // A null getter yields null instead of throwing; getCodecSpecificInfo follows the same
        // rule.
        return cameraBufferGetter != null ? cameraBufferGetter.getEncodedImage() : null;
    }

    @Override
    public VideoEncoder.CodecSpecificInfo getCodecSpecificInfo() {
        return cameraBufferGetter != null ? cameraBufferGetter.getCodecSpecificInfo() : null;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Only logs, with no pixel conversion; callers get null instead of I420 data.
     */
    public VideoFrame.I420Buffer toI420() {
        MzLogger.iSDK("CameraBufferImpl.toI420");
        return null;
    }

    public void retain() {
        // Locking on the delegate keeps each monitor hook and its count change together, so across
        // threads the hooks run in the same order as the count changes.
        synchronized (this.refCountDelegate) {
            this.refCountMonitor.onRetain(this);
            this.refCountDelegate.retain();
        }
    }

    public void release() {
        synchronized (this.refCountDelegate) {
            this.refCountMonitor.onRelease(this);
            this.refCountDelegate.release();
        }
    }

    /**
     * Ignores every crop and scale argument and returns this same buffer at its original size. It
     * is retained once, so the caller owns one extra reference and must release it.
     */
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        this.retain();
        return this;
    }

    /**
     * Hooks called on each retain and release and on the final destroy.
     */
    interface RefCountMonitor {
        void onRetain(CameraBufferImpl buffer);

        void onRelease(CameraBufferImpl buffer);

        void onDestroy(CameraBufferImpl buffer);
    }

    /**
     * Supplies the encoded payload and codec info that the buffer's getters return.
     */
    public interface CameraBufferGetter {
        EncodedImage getEncodedImage();

        VideoEncoder.CodecSpecificInfo getCodecSpecificInfo();
    }

    public interface IEncoderObserver {
        VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation allocation, int framerate);
        VideoCodecStatus SendKeyFrame();
    }
}
