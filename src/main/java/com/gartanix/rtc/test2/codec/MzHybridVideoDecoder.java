/*
 * Presents a software decoder and a shared HardDecoderController as one WebRTC VideoDecoder. Each
 * incoming frame is first offered to the controller; a non-null result means the hardware path
 * took it, and the software path is then flagged to wait for a key frame. Otherwise the software
 * decoder decodes it, dropping delta frames while that flag is set. Hardware output comes back
 * through an internal callback that forwards to the callback stored by initDecode, until release
 * sets the released flag.
 */
package com.gartanix.rtc.test2.codec;

import android.util.Log;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecMimeType;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

public class MzHybridVideoDecoder implements VideoDecoder{
    private static final String TAG = "MzHybridVideoDecoder";
    private VideoDecoder mSoftDecoder;
    private HardDecoderController mHardDecoderController;
    private VideoDecoder.Callback mCallback;
    private boolean mReleased;
    private String mHardDecodeNumber = "0";
    private String mCodecName;
    private VideoCodecMimeType mVideoCodecMimeType;

    public MzHybridVideoDecoder(HardDecoderController hardDecoder, VideoDecoder softDecoder,
                                String codecName,
                                VideoCodecMimeType videoCodecMimeType) {
        mSoftDecoder = softDecoder;
        mHardDecoderController = hardDecoder;
        mVideoCodecMimeType = videoCodecMimeType;
        mCodecName = codecName;
        Log.d("TimTest", "MzHybridVideoDecoder " +mSoftDecoder);
    }

    @Override
    public VideoCodecStatus initDecode(Settings settings, VideoDecoder.Callback callback) {
        mCallback = callback;
        mReleased = false;
        // With no software decoder, initDecode still stores the callback, so hardware-decoded
        // frames can be delivered.
        if (mSoftDecoder == null)
            return VideoCodecStatus.OK;

        Log.d("TimTest", "MzHybridVideoDecoder initDecode "+ mSoftDecoder + " " + settings.width);

        VideoDecoder softDecoder = mSoftDecoder;
        if(softDecoder != null) {
            // The native decoder is created before initDecode, which runs on it.
            softDecoder.createNativeVideoDecoder();
        }

        return mSoftDecoder.initDecode(settings, callback);
    }

    @Override
    public VideoCodecStatus release() {
        Log.d("TimTest", "MzHybridVideoDecoder release, this:" + this);
        // Set before anything is released, so the internal callback stops forwarding frames that
        // are still arriving from the hardware path.
        mReleased = true;
        if(mHardDecoderController != null) {
            mHardDecoderController.releaseHardDecoder();
        }

        if (mSoftDecoder ==null)
            return VideoCodecStatus.OK;

        return mSoftDecoder.release();
    }

    @Override
    public VideoCodecStatus decode(EncodedImage encodedImage, DecodeInfo decodeInfo) {
        // The hard decoder took this frame; the soft decoder must restart from a key frame
        if(mHardDecoderController.onReceiveData(encodedImage, decodeInfo, mInternalCallback, mCodecName, mVideoCodecMimeType) != null) {
            mNeedKeyFrame = true;
            return VideoCodecStatus.OK;
        }

        if(mSoftDecoder != null) {
            // A frame skipped by the software decoder leaves its references stale, so deltas are
            // dropped and reported as OK until a key frame resets it.
            if(mNeedKeyFrame) {
                if(encodedImage.frameType != EncodedImage.FrameType.VideoFrameKey) {
                    return VideoCodecStatus.OK;
                }

                mNeedKeyFrame = false;
            }

            return mSoftDecoder.decode(encodedImage, decodeInfo);
        }

        return VideoCodecStatus.OK;
    }

    @Override
    public String getImplementationName() {
        return "MzHybridVideoDecoder";
    }

    /**
     * Starts true, so the first frame the software decoder ever sees must be a key frame.
     */
    private boolean mNeedKeyFrame = true;

    @Override
    public boolean getPrefersLateDecoding() {
        return false;
    }

    /**
     * Hands to the hardware path so its frames reach the WebRTC callback only while this decoder
     * is not released.
     */
    private final VideoDecoder.Callback mInternalCallback = new VideoDecoder.Callback() {
        @Override
        public void onDecodedFrame(VideoFrame videoFrame, Integer integer, Integer integer1) {
            if(!mReleased) {
                mCallback.onDecodedFrame(videoFrame, integer, integer1);
            }
        }
    };

    public void setHardDecodeNumber(String number) {
        Log.e("TimTest", "setHardDecodeNumber " + number);
        mHardDecodeNumber = number;
    }
}
