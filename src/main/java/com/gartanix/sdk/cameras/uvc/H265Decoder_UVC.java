/*
 * Wraps a native HEVC decoder as a WebRTC VideoDecoder. initDecode creates a native handle and
 * stores the callback, and decode uses both, so it must run first. Each decode copies the encoded
 * bytes into a Java array, runs the native decoder, copies the output out of the native handle,
 * and passes it to the callback as an NV21Buffer frame. release destroys the handle.
 */
package com.gartanix.sdk.cameras.uvc;

import com.vellavio.nativedecoder.Decoder;
import com.gartanix.sdk.utils.VLog;

import java.nio.ByteBuffer;

import org.webrtc.EncodedImage;
import org.webrtc.JniCommon;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

public class H265Decoder_UVC implements VideoDecoder {
    private Callback mCallback;
    /**
     * Native decoder handle; zero means creation failed, and initDecode then returns ERROR.
     */
    private long mDecoder;

    String TAG = H265Decoder_UVC.class.getSimpleName();

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback callback) {
        mCallback = callback;
        // 1 selects the HEVC decoder
        mDecoder = Decoder.createDecoder(1);
        if (mDecoder == 0) {
            return VideoCodecStatus.ERROR;
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        Decoder.destroyDecoder(mDecoder);
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus decode(EncodedImage encodedImage, DecodeInfo decodeInfo) {
        Decoder.DecodeResult result = new Decoder.DecodeResult();

        // The array is sized by the buffer's capacity and filled from the buffer, because the
        // native call takes a plain byte array.
        byte[] src = new byte[encodedImage.buffer.capacity()];
        encodedImage.buffer.get(src);

        boolean ret = Decoder.decode(mDecoder, src, result);
        if (ret) {
            int width = result.m_mWidth;
            int height = result.m_mHeight;
            // The array is sized from the output size the native decoder wrote into result, then
            // filled by getOutBuffer from the same handle.
            byte[] nv12 = new byte[result.m_nOutBufferSize];
            Decoder.getOutBuffer(mDecoder, nv12);
            // for NV21Buffer capacity

            ByteBuffer data = JniCommon.nativeAllocateByteBuffer(width * height + (width * 2) * (height));
            data.put(nv12);
            // The native buffer is freed when the frame is released.
            NV21Buffer buffer = new NV21Buffer(nv12, width, height, () -> JniCommon.nativeFreeByteBuffer(data));
            VideoFrame videoFrame = new VideoFrame(buffer, encodedImage.rotation, encodedImage.captureTimeNs, encodedImage.mediaSourceNumber);
            mCallback.onDecodedFrame(videoFrame, 0, 0);
            // This drops only this method's reference. Under WebRTC reference counting, the
            // buffer's release runnable frees data only after any reference the callback kept is
            // also released.
            videoFrame.release();
        } else {
            VLog.w(TAG, "decode:" + ret + ", frame:" + encodedImage.frameType + ", capacity:" + encodedImage.buffer.capacity());
            // A native decode failure gives NO_OUTPUT, and no frame reaches the callback.
            return VideoCodecStatus.NO_OUTPUT;
        }

        return VideoCodecStatus.OK;
    }

    @Override
    public String getImplementationName() {
        return TAG;
    }

    @Override
    public boolean getPrefersLateDecoding() {
        return false;
    }
}
