package com.vellavio.mvcdecoder;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.nativedecoder.Decoder;

import java.util.Arrays;

/**
 * Software H.264/H.265 decoding to NV21 through the native decoder; pictures go to the result
 * listener.
 */
class DecoderNative extends IDecoder {
    private long mDecoder = 0;

    public static FormatType[] getSupportInputFormatTypes() {
        return new FormatType[]{FormatType.H264, FormatType.H265};
    }

    public static FormatType[] getSupportOutputFormatTypes() {
        return new FormatType[]{FormatType.NV21};
    }

    @Override
    public synchronized boolean init(int width, int height, FormatType inputType, FormatType outputType, OnDecoderResultListener listener) {
        if (!findFormatTypes(getSupportInputFormatTypes(), inputType) || !findFormatTypes(getSupportOutputFormatTypes(), outputType)) {
            return false;
        }
        mDecoder = Decoder.createDecoder(inputType == FormatType.H265 ? Decoder.CODEC_H265 : Decoder.CODEC_H264);
        if (mDecoder == 0) {
            return false;
        }
        onInit(width, height, inputType, outputType, listener);
        return true;
    }

    @Override
    public synchronized boolean decode(byte[] data, int width, int height, int length, long pts) {
        if (mDecoder == 0 || mIsStopDecoder) {
            return false;
        }
        Decoder.DecodeResult result = new Decoder.DecodeResult();
        if (!Decoder.decode(mDecoder, length == data.length ? data : Arrays.copyOf(data, length), result)) {
            return true;
        }
        byte[] picture = new byte[result.m_nOutBufferSize];
        Decoder.getOutBuffer(mDecoder, picture);
        onCapture(picture, FormatType.NV21, result.m_mWidth, result.m_mHeight);
        OnDecoderResultListener listener = decodeResultListener;
        if (listener != null) {
            listener.onDecodeResult(picture, result.m_mWidth, result.m_mHeight, FormatType.NV21, pts);
        }
        return true;
    }

    @Override
    public synchronized void destroy() {
        onDestroy();
        if (mDecoder != 0) {
            Decoder.destroyDecoder(mDecoder);
            mDecoder = 0;
        }
    }
}
