package com.vellavio.mvcdecoder;

import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvccapture.OnCaptureResultListener;

/**
 * Decodes a camera's compressed frames, either onto a Surface (init) or into NV21 pictures for a
 * listener (init2). MediaCodec is used unless setUseMediaCodec(false) picks the software decoder.
 */
public class DecoderControl {
    private boolean mUseMediaCodec = true;
    private IDecoder mDecoder;
    private OnDecoderEventListener mEventListener;

    /** Takes effect at the next init. */
    public void setUseMediaCodec(boolean useMediaCodec) {
        mUseMediaCodec = useMediaCodec;
    }

    public void setOnDecoderEventListener(OnDecoderEventListener listener) {
        mEventListener = listener;
    }

    /**
     * Renders frames of type formatType onto surface; false when that format cannot be decoded.
     */
    public synchronized boolean init(FormatType formatType, int width, int height, Surface surface) {
        destroy();
        IDecoder decoder = createDecoder();
        if (!decoder.init(width, height, formatType, FormatType.NV21, null)) {
            return false;
        }
        if (surface != null && !decoder.setSurface(surface)) {
            decoder.destroy();
            return false;
        }
        mDecoder = decoder;
        return true;
    }

    /**
     * Hands each decoded NV21 picture to listener.
     */
    public synchronized boolean init2(FormatType formatType, int width, int height, OnDecoderResultListener listener) {
        destroy();
        IDecoder decoder = createDecoder();
        if (!decoder.init(width, height, formatType, FormatType.NV21, listener)) {
            return false;
        }
        decoder.setSurface(null);
        mDecoder = decoder;
        return true;
    }

    private IDecoder createDecoder() {
        if (!mUseMediaCodec) {
            return new DecoderNative();
        }
        DecoderMediaCodec decoder = new DecoderMediaCodec();
        decoder.setOnCantWorkListener(() -> {
            OnDecoderEventListener listener = mEventListener;
            if (listener != null) {
                listener.onDecodeEvent(DecoderEvent.MEDIA_CODEC_CANT_WORK);
            }
        });
        return decoder;
    }

    public synchronized boolean isInit() {
        return mDecoder != null;
    }

    public synchronized boolean decode(Frame frame) {
        if (mDecoder == null || frame == null) {
            return false;
        }
        return mDecoder.decode(frame.getFrame(), frame.getWidth(), frame.getHeight(), frame.getFrameSize(),
                frame.getTimeStamp() * 1000);
    }

    public synchronized void resetSurface(Surface surface) {
        if (mDecoder != null) {
            mDecoder.resetSurface(surface);
        }
    }

    public synchronized void setStopDecoder(boolean stop) {
        if (mDecoder != null) {
            mDecoder.setStopDecoder(stop);
        }
    }

    /** Still captures need a running decoder. */
    public synchronized boolean isSupportCapture() {
        return mDecoder != null;
    }

    public synchronized void setCaptureDirectory(String directory) {
        if (mDecoder != null) {
            mDecoder.setCaptureDirectory(directory);
        }
    }

    /**
     * Saves the next decodable picture as fileName (null: a time-stamped name) in the capture
     * directory.
     */
    public synchronized void capture(OnCaptureResultListener listener, String fileName) {
        if (mDecoder == null) {
            if (listener != null) {
                listener.onCaptureResult(false, null);
            }
            return;
        }
        mDecoder.capture(listener, fileName);
    }

    public synchronized void destroy() {
        if (mDecoder != null) {
            mDecoder.destroy();
            mDecoder = null;
        }
    }
}
