// Stand-in for libmvcffmpeg's software decoder behind com.vellavio.nativedecoder.Decoder (a
// Robolectric shadow; robolectric.properties registers it). A plain H.265 decoder: it reads the
// picture size from each sequence parameter set and gives one plain grey NV21 picture of that size
// per picture unit; parameter sets alone give none. H.264 handles are refused (no caller asks).
package com.vellavio.nativedecoder;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Decoder.class)
public class ShadowDecoder {
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    /** Decoder handles and the picture size of their stream, {0, 0} before its first SPS. */
    private static final Map<Long, int[]> sDecoders = new ConcurrentHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long createDecoder(int codec) {
        if (codec != Decoder.CODEC_H265) {
            return 0;
        }
        long handle = sNextHandle.getAndIncrement();
        sDecoders.put(handle, new int[2]);
        return handle;
    }

    @Implementation
    protected static void destroyDecoder(long decoder) {
        sDecoders.remove(decoder);
    }

    /** True when the data held a picture unit and its stream's size is known. */
    @Implementation
    protected static boolean decode(long decoder, byte[] data, Decoder.DecodeResult result) {
        int[] size = sDecoders.get(decoder);
        if (size == null || data == null) {
            return false;
        }
        boolean picture = false;
        for (int i = 0; i + 4 < data.length; i++) {
            if (data[i] != 0 || data[i + 1] != 0 || data[i + 2] != 1) {
                continue;
            }
            int type = (data[i + 3] >> 1) & 0x3f;
            if (type == 33) {
                readSpsSize(unescape(data, i + 5), size);
            } else if (type < 32) {
                picture = true;
            }
            i += 4;
        }
        if (!picture || size[0] == 0) {
            return false;
        }
        result.m_mWidth = size[0];
        result.m_mHeight = size[1];
        result.m_nOutBufferSize = size[0] * size[1] * 3 / 2;
        return true;
    }

    /** Copies the ready picture, plain grey, into out. */
    @Implementation
    protected static int getOutBuffer(long decoder, byte[] out) {
        int[] size = sDecoders.get(decoder);
        if (size == null) {
            return 0;
        }
        int length = Math.min(out.length, size[0] * size[1] * 3 / 2);
        Arrays.fill(out, 0, length, (byte) 128);
        return length;
    }

    /** The SPS payload from offset to the next start code, without emulation prevention bytes. */
    private static byte[] unescape(byte[] data, int offset) {
        byte[] rbsp = new byte[data.length - offset];
        int n = 0, zeros = 0;
        for (int i = offset; i < data.length; i++) {
            if (zeros == 2 && data[i] == 3) {
                zeros = 0;
                continue;
            }
            if (zeros >= 2 && data[i] == 1) {
                break;
            }
            rbsp[n++] = data[i];
            zeros = data[i] == 0 ? zeros + 1 : 0;
        }
        return Arrays.copyOf(rbsp, n);
    }

    /** pic_width/height_in_luma_samples less the conformance window (4:2:0: two samples a unit). */
    private static void readSpsSize(byte[] rbsp, int[] size) {
        int[] pos = {0};
        bits(rbsp, pos, 4);
        int subLayers = bits(rbsp, pos, 3);
        if (subLayers != 0) {
            return;
        }
        // temporal id nesting flag, then profile_tier_level with no sub-layers: 96 bits
        pos[0] += 1 + 96;
        ue(rbsp, pos);
        if (ue(rbsp, pos) != 1) {
            return;
        }
        int width = ue(rbsp, pos), height = ue(rbsp, pos);
        if (bits(rbsp, pos, 1) == 1) {
            width -= 2 * (ue(rbsp, pos) + ue(rbsp, pos));
            height -= 2 * (ue(rbsp, pos) + ue(rbsp, pos));
        }
        size[0] = width;
        size[1] = height;
    }

    private static int bits(byte[] data, int[] pos, int n) {
        int value = 0;
        for (int i = 0; i < n; i++, pos[0]++) {
            int bit = pos[0] / 8 < data.length ? (data[pos[0] / 8] >> (7 - pos[0] % 8)) & 1 : 0;
            value = (value << 1) | bit;
        }
        return value;
    }

    private static int ue(byte[] data, int[] pos) {
        int zeros = 0;
        while (bits(data, pos, 1) == 0 && zeros < 31) {
            zeros++;
        }
        return (1 << zeros) - 1 + bits(data, pos, zeros);
    }
}
