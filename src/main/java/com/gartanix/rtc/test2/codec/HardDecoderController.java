package com.gartanix.rtc.test2.codec;

import android.util.Log;
import android.view.Surface;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;

/**
 * Shares the one hardware decoder among the streams of a call: only the stream picked with
 * setHardDecodeNumber is decoded by it, all others by their software decoders.
 */
public class HardDecoderController {
    private static final String TAG = "HardDecoderController";
    private final VideoDecoder mHardDecoder;
    private String mHardDecodeNumber = "";
    private Surface mSurface;
    private boolean mDeltaFrameOnly;
    private VideoDecoder.Callback mCallback;
    private boolean mInitialized;
    private boolean mClosed;

    public HardDecoderController(VideoDecoder hardDecoder) {
        mHardDecoder = hardDecoder;
    }

    /**
     * Picks the stream for the hardware decoder; the surface is kept for renderers that draw
     * there. With deltaFrameOnly the stream waits for no key frame.
     */
    public synchronized void setHardDecodeNumber(String number, Surface surface, boolean deltaFrameOnly) {
        Log.i(TAG, "setHardDecodeNumber " + number);
        if (!number.equals(mHardDecodeNumber)) {
            releaseHardDecoder();
        }
        mHardDecodeNumber = number;
        mSurface = surface;
        mDeltaFrameOnly = deltaFrameOnly;
    }

    /**
     * Decodes the image in hardware when it belongs to the picked stream and returns the result;
     * null means the caller decodes it in software.
     */
    public synchronized VideoCodecStatus onReceiveData(EncodedImage encodedImage, VideoDecoder.DecodeInfo decodeInfo,
                                                       VideoDecoder.Callback callback, String number, VideoCodecMimeType type) {
        if (mClosed || mHardDecoder == null || !mHardDecodeNumber.equals(number)) {
            return null;
        }
        if (!mInitialized || mCallback != callback) {
            if (!mDeltaFrameOnly && encodedImage.frameType != EncodedImage.FrameType.VideoFrameKey) {
                return VideoCodecStatus.OK;
            }
            if (mInitialized) {
                mHardDecoder.release();
            }
            VideoCodecStatus status = mHardDecoder.initDecode(
                    new VideoDecoder.Settings(1, encodedImage.encodedWidth, encodedImage.encodedHeight), callback);
            if (status != VideoCodecStatus.OK) {
                Log.w(TAG, "hardware decoder init failed: " + status);
                return null;
            }
            mCallback = callback;
            mInitialized = true;
        }
        return mHardDecoder.decode(encodedImage, decodeInfo);
    }

    public synchronized void releaseHardDecoder() {
        if (mInitialized && mHardDecoder != null) {
            mHardDecoder.release();
        }
        mInitialized = false;
        mCallback = null;
    }

    public synchronized void close() {
        releaseHardDecoder();
        mClosed = true;
    }
}
