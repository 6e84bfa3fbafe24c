package com.vellavio.nativedecoder;

/**
 * Java binding of the SDK's software video decoder (FFmpeg based, in libmvcffmpeg). A decoder is
 * a native handle: createDecoder gives it (0 on failure), decode feeds one access unit and, when a
 * picture is ready, fills the result; getOutBuffer then copies the NV21 picture out.
 */
public class Decoder {

    static {
        System.loadLibrary("mvcffmpeg");
    }

    public static final int CODEC_H264 = 0;
    public static final int CODEC_H265 = 1;

    /** Size of the picture decode() made ready. */
    public static class DecodeResult {
        public int m_mWidth;
        public int m_mHeight;
        public int m_nOutBufferSize;
    }

    public static native long createDecoder(int codec);

    public static native void destroyDecoder(long decoder);

    public static native boolean decode(long decoder, byte[] data, DecodeResult result);

    /** Copies the ready picture into out; returns the byte count. */
    public static native int getOutBuffer(long decoder, byte[] out);
}
