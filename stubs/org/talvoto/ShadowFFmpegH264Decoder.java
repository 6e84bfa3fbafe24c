// Stand-in for the native FFmpeg H.264 decoder behind org.talvoto.FFmpegH264Decoder (a Robolectric
// shadow; robolectric.properties registers it). A plain decoder: each picture unit it is given (an
// IDR or non-IDR slice) comes out as one plain grey I420 frame of the image's encoded size, on the
// caller's thread, as the native decoder's callback would; parameter sets give no frame.
package org.talvoto;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;

@Implements(FFmpegH264Decoder.class)
public class ShadowFFmpegH264Decoder {
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    /** Callback handles and the decoder each points back at. */
    private static final Map<Long, FFmpegH264Decoder> sCallbacks = new ConcurrentHashMap<>();
    /** Decoder handles and the callback handle their initDecode gave. */
    private static final Map<Long, Long> sDecoders = new ConcurrentHashMap<>();

    @Implementation
    protected static boolean nativeIsSupported() {
        return true;
    }

    @Implementation
    protected static long nativeCreateDecoder() {
        long handle = sNextHandle.getAndIncrement();
        sDecoders.put(handle, 0L);
        return handle;
    }

    @Implementation
    protected static long nativeCreateFakeDecodedImageCallback(FFmpegH264Decoder decoder) {
        long handle = sNextHandle.getAndIncrement();
        sCallbacks.put(handle, decoder);
        return handle;
    }

    @Implementation
    protected static void nativeFreeFakeDecodedImageCallback(long nativeFakeDecodedImageCallback) {
        sCallbacks.remove(nativeFakeDecodedImageCallback);
    }

    @Implementation
    protected static void nativeFreeDecoder(long decoder) {
        sDecoders.remove(decoder);
    }

    @Implementation
    protected static int nativeInitDecode(long decoder, VideoDecoder.Settings settings, long fakeDecodedImageCallback) {
        if (!sDecoders.containsKey(decoder)) {
            return -1;
        }
        sDecoders.put(decoder, fakeDecodedImageCallback);
        return 0;
    }

    @Implementation
    protected static int nativeRelease(long decoder) {
        return 0;
    }

    @Implementation
    protected static int nativeDecode(long decoder, EncodedImage frame) {
        Long callback = sDecoders.get(decoder);
        FFmpegH264Decoder target = callback != null ? sCallbacks.get(callback) : null;
        if (target == null) {
            return -1;
        }
        int type = nalType(frame.buffer);
        if ((type == 1 || type == 5) && frame.encodedWidth > 0 && frame.encodedHeight > 0) {
            JavaI420Buffer picture = JavaI420Buffer.allocate(frame.encodedWidth, frame.encodedHeight);
            fill(picture.getDataY(), 128);
            fill(picture.getDataU(), 128);
            fill(picture.getDataV(), 128);
            target.onDecodedFrame(new VideoFrame(picture, frame.rotation, frame.captureTimeNs), 0, 0);
        }
        return 0;
    }

    /** The type of the first unit after an Annex B start code, or -1. */
    private static int nalType(ByteBuffer data) {
        int start = data.position();
        for (int i = start; i + 3 < data.limit(); i++) {
            if (data.get(i) == 0 && data.get(i + 1) == 0 && data.get(i + 2) == 1) {
                return data.get(i + 3) & 0x1f;
            }
        }
        return -1;
    }

    private static void fill(ByteBuffer plane, int value) {
        while (plane.hasRemaining()) {
            plane.put((byte) value);
        }
    }
}
