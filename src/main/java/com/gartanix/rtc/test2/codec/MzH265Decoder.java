/*
 * Decodes H265 frames for WebRTC through a native decoder handle. initDecode creates the handle,
 * and release destroys it. decode copies each encoded image into a byte array and runs the native
 * decoder. It then wraps the output in an NV21Buffer and delivers it to the callback as a
 * VideoFrame.
 */
package com.gartanix.rtc.test2.codec;

import com.vellavio.nativedecoder.Decoder;

import java.nio.ByteBuffer;

import org.webrtc.EncodedImage;
import org.webrtc.JniCommon;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

public class MzH265Decoder implements VideoDecoder {
    private long mDecoder;
    private Callback mCallback;

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback callback) {
        mCallback = callback;
        mDecoder = Decoder.createDecoder(1);
        // A zero handle means the native decoder could not be created, so initDecode reports
        // ERROR.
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
        // The array is sized to the buffer's capacity, and get reads from the buffer's current
        // position.
        byte[] bytes = new byte[encodedImage.buffer.capacity()];
        encodedImage.buffer.get(bytes);
        // When the native decode returns false, no frame is produced and NO_OUTPUT is reported.
        if(Decoder.decode(mDecoder, bytes, result)) {
            int width = result.m_mWidth;
            int height = result.m_mHeight;
            byte[] outBufferBytes = new byte[result.m_nOutBufferSize];
            Decoder.getOutBuffer(mDecoder, outBufferBytes);
            // Sized as width*height + 2*width*height; for example, 640x480 gives 307200 + 614400 =
            // 921600 bytes.
            final ByteBuffer byteBuffer = JniCommon.nativeAllocateByteBuffer(width *  height + width * 2 * height);
            byteBuffer.put(outBufferBytes);
            //这里通过jni申请出来的内存，需要free。
            //释放NV21Buffer时通过回调free这块内存。
            NV21Buffer buffer = new NV21Buffer(outBufferBytes, width, height, () -> JniCommon.nativeFreeByteBuffer(byteBuffer));
            VideoFrame decodedFrame = new VideoFrame(buffer, encodedImage.rotation, encodedImage.captureTimeNs, encodedImage.mediaSourceNumber);
            // Decode time and QP are reported as 0. release then drops this decoder's reference,
            // so a callback that keeps the frame must retain it first.
            mCallback.onDecodedFrame(decodedFrame, 0, 0);
            decodedFrame.release();
            return VideoCodecStatus.OK;
        } else {
            return VideoCodecStatus.NO_OUTPUT;
        }
    }

    @Override
    public String getImplementationName() {
        return "H265Decoder";
    }

    @Override
    public boolean getPrefersLateDecoding() {
        return false;
    }
}
