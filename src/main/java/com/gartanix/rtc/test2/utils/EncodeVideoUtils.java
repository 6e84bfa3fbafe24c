package com.gartanix.rtc.test2.utils;

/**
 * Key-frame checks on Annex B streams (start code 00 00 01 or 00 00 00 01).
 */
public class EncodeVideoUtils extends com.gartanix.rtc.video.EncodeVideoUtils {

    /**
     * True when the first slice NAL is IDR (type 5); a non-IDR slice (type 1) first gives false.
     */
    public static boolean isH264KeyFrame(byte[] data) {
        return isKeyFrame(data);
    }

    /**
     * True when an IRAP picture NAL (types 16 to 23) or a VPS/SPS/PPS (32 to 34) comes within
     * the first length bytes.
     */
    public static boolean isH265KeyFrame(byte[] data, int length) {
        int end = Math.min(length, data.length) - 3;
        for (int i = 0; i < end; i++) {
            if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
                int type = (data[i + 3] >> 1) & 0x3f;
                if ((type >= 16 && type <= 23) || (type >= 32 && type <= 34)) {
                    return true;
                }
                if (type < 16) {
                    return false;
                }
            }
        }
        return false;
    }
}
