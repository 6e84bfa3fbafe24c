package com.gartanix.rtc.test2.codec;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;

/**
 * Decodes the stream with the chosen SSRC in hardware and every other stream in software; after
 * a switch the new decoder waits for a key frame.
 */
public class HybridVideoDecoder implements VideoDecoder {
    private final VideoDecoder mSoftDecoder;
    private final VideoDecoder mHardDecoder;
    private volatile long mHardDecodeSSRC;
    private Settings mSettings;
    private Callback mCallback;
    private VideoDecoder mActive;
    private boolean mNeedKeyFrame = true;

    public HybridVideoDecoder(VideoDecoder softDecoder, VideoDecoder hardDecoder, long hardDecodeSSRC) {
        mSoftDecoder = softDecoder;
        mHardDecoder = hardDecoder;
        mHardDecodeSSRC = hardDecodeSSRC;
    }

    public void setHardDecodeSSRC(long ssrc) {
        mHardDecodeSSRC = ssrc;
    }

    @Override
    public synchronized VideoCodecStatus initDecode(Settings settings, Callback callback) {
        mSettings = settings;
        mCallback = callback;
        return VideoCodecStatus.OK;
    }

    @Override
    public synchronized VideoCodecStatus release() {
        VideoCodecStatus status = VideoCodecStatus.OK;
        if (mActive != null) {
            status = mActive.release();
            mActive = null;
        }
        return status;
    }

    @Override
    public synchronized VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        VideoDecoder wanted = mHardDecoder != null && mHardDecodeSSRC != 0 && frame.getSsrc() == mHardDecodeSSRC
                ? mHardDecoder : mSoftDecoder;
        if (wanted == null) {
            return VideoCodecStatus.ERROR;
        }
        if (wanted != mActive) {
            if (mActive != null) {
                mActive.release();
            }
            mActive = wanted;
            mNeedKeyFrame = true;
            VideoCodecStatus status = wanted.initDecode(mSettings, mCallback);
            if (status != VideoCodecStatus.OK) {
                mActive = null;
                return status;
            }
        }
        if (mNeedKeyFrame) {
            if (frame.frameType != EncodedImage.FrameType.VideoFrameKey) {
                return VideoCodecStatus.OK;
            }
            mNeedKeyFrame = false;
        }
        return mActive.decode(frame, info);
    }

    @Override
    public String getImplementationName() {
        return "HybridVideoDecoder";
    }
}
