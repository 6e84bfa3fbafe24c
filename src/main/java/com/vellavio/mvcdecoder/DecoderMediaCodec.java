/*
 * Decodes H.264, H.265 or MJPEG frames through a MediaCodec-based helper, which either renders to
 * a Surface or passes NV21 frames to the result listener. init checks the formats, then setSurface
 * builds the codec once from the base-class input type and size, and resetSurface rebuilds it.
 * decode first serves pending captures by running a one-shot native decoder on key frames. It then
 * feeds the frame to the codec under the object lock it shares with resetSurface and destroy,
 * skipping frames while a reset waits for a key frame.
 */
package com.vellavio.mvcdecoder;

import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccapture.OnCaptureResultListener;

class DecoderMediaCodec extends IDecoder
{
    private static final String TAG = "DecoderMediaCodec";

    public static String H264  = "video/avc";
    public static String H265  = "video/hevc";
    public static String MJPEG = "video/mjpeg";

    private MediaCodecDecoderUtil.OnCantWorkListener mOnCantWorkListener = null;
    public static FormatType[] getSupportInputFormatTypes() {
        return new FormatType[]{FormatType.H264, FormatType.H265, FormatType.MJPG};
    }

    public static FormatType[] getSupportOutputFormatTypes() {
        return new FormatType[]{FormatType.NV21};
    }

    MediaCodecDecoderUtil decoder = null;
    public boolean init(int width, int height, FormatType inputType, FormatType outputType, OnDecoderResultListener listener)
    {
        // Both types must be in the supported lists, so H264 to NV21 passes, but any output other
        // than NV21 is rejected before any state changes.
        if (!findFormatTypes(getSupportInputFormatTypes(), inputType) || !findFormatTypes(getSupportOutputFormatTypes(), outputType)) {
            return false;
        }

        // decode feeds the codec only while this flag is false.
        mIsStopDecoder = false;
        onInit(width, height, inputType, outputType, listener);
        return true;
    }

    public void setOnCantWorkListener(MediaCodecDecoderUtil.OnCantWorkListener listener){
        mOnCantWorkListener = listener;
    }
    public boolean setSurface(Surface surface) {
        String codecName = codecName(inputType);
        // The codec is built only once; a second call returns false without using the new surface,
        // which is why resetSurface clears decoder first.
        if (decoder == null) {
            decoder = new MediaCodecDecoderUtil(codecName);

            if (surface != null) {
                decoder.init(width, height, surface, mOnCantWorkListener);
            } else {
                // Without a surface the codec delivers raw frames, which are forwarded to the
                // base-class result listener with this decoder's width and height.
                decoder.init(width, height, new MediaCodecDecoderUtil.OnFrameListener() {
                    @Override
                    public void OnFrame(byte[]  yuv, FormatType formatType, long pts){
                        if (decodeResultListener != null) {
                            decodeResultListener.onDecodeResult(yuv, width, height, formatType, pts);
                        }
                    }
                }, mOnCantWorkListener);
            }
            return true;
        }

        return false;
    }

    @Override
    public synchronized void resetSurface(Surface surface) {
        super.resetSurface(surface);

        // Only a running codec is rebuilt; if none exists yet, nothing is created here.
        if (decoder != null) {
            decoder.stop();
            decoder = null;

            setSurface(surface);
        }
    }

    public boolean decode(byte[] data, int width, int height, int length, long pts) {
        if (captureRequest.size() > 0){
            if (inputType == FormatType.H264) {
                // Byte 4 is read as the NAL header after a four-byte start code, so data needs at
                // least five bytes; for 0x65, 0x65 & 0x1f gives 5, an IDR slice, while 7 and 8 are
                // SPS and PPS.
                int frameType = ((data[4]&0x1f));
                if (frameType == 5 || frameType == 7 || frameType == 8) {
                    // A one-element array lets the anonymous listener reach and clear the native
                    // decoder it belongs to, so that decoder is destroyed after its first output.
                    DecoderNative[] nativeHolder = new DecoderNative[1];
                    nativeHolder[0] = new DecoderNative();
                    boolean success = nativeHolder[0].init(width, height, FormatType.H264, FormatType.NV21, new OnDecoderResultListener() {
                        @Override
                        public void onDecodeResult(byte[] nv21, int width, int height, FormatType format, long pts) {
                            onCapture(nv21, FormatType.NV21, width, height);

                            nativeHolder[0].destroy();
                            nativeHolder[0] = null;
                        }
                    });

                    if (success) {
                        nativeHolder[0].decode(data, width, height, length, pts);
                    } else {
                        // When the native decoder can't start, the oldest request is dropped and
                        // failure goes to the first queued per-request listener, or to the shared
                        // captureResultListener when none is queued.
                        captureRequest.remove(0);
                        OnCaptureResultListener listener = captureListeners.isEmpty() ? captureResultListener : captureListeners.remove(0);

                        if (listener != null){
                            listener.onCaptureResult(false, null);
                        }
                    }
                }

            } else if (inputType == FormatType.H265) {
                // The HEVC NAL type sits in bits 1 to 6; a header byte of 0x40 gives (0x40 & 0x7e)
                // >> 1 = 32, a VPS, and 19 is an IDR picture.
                int frameType = ((data[4]&0x7e)>>1);
                if (frameType == 32 || frameType == 19){
                    DecoderNative[] nativeHolder = new DecoderNative[1];
                    nativeHolder[0] = new DecoderNative();
                    boolean success = nativeHolder[0].init(width, height, FormatType.H265, FormatType.NV21, new OnDecoderResultListener() {
                        @Override
                        public void onDecodeResult(byte[] nv21, int width, int height, FormatType format, long pts) {
                            onCapture(nv21, FormatType.NV21, width, height);

                            nativeHolder[0].destroy();
                            nativeHolder[0] = null;
                        }
                    });

                    if (success) {
                        nativeHolder[0].decode(data, width, height, length, pts);
                    } else {
                        captureRequest.remove(0);
                        OnCaptureResultListener listener = captureListeners.isEmpty() ? captureResultListener : captureListeners.remove(0);

                        if (listener != null){
                            listener.onCaptureResult(false, null);
                        }
                    }
                }

            }
        }

        // The lock keeps resetSurface and destroy from stopping the codec while a frame is being
        // queued.
        synchronized (this) {
        if (decoder != null && !mIsStopDecoder) {
            // After a reset, frames are dropped until a key frame arrives. MJPEG and other inputs
            // stay dropped while the flag is set, because only the two video branches clear it.
            if (mIsResetDecoder) {
                if (inputType == FormatType.H264) {
                    int frameType = ((data[4]&0x1f));
                    if (frameType == 5 || frameType == 7 || frameType == 8) {
                        mIsResetDecoder = false;
                    } else {
                        return true;
                    }

                } else if (inputType == FormatType.H265) {
                    int frameType = ((data[4]&0x7e)>>1);
                    if (frameType == 32 || frameType == 19){
                        mIsResetDecoder = false;
                    } else {
                        return true;
                    }

                } else {
                    return true;
                }
            }

            decoder.decode(data, length, pts);
        }
        }

        // The result is true even when the frame was skipped or no codec exists.
        return true;
    }

    public synchronized void destroy(){
        onDestroy();

        if (decoder != null) {
            decoder.stop();
            decoder = null;
        }
    }

    /**
     * Maps the input format to the MIME type the codec is created with; any other format yields
     * null.
     */
    private String codecName(FormatType formatType){
        String codecName = null;
        switch (formatType) {
            case MJPG: {
                codecName = MJPEG;
            }
            break;
            case H264: {
                codecName = H264;
            }
            break;
            case H265: {
                codecName = H265;
            }
            break;
            default:break;
        }

        return codecName;
    }
}
