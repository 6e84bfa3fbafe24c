/*
 * Inspects raw H.264 and H.265 byte streams by scanning for 00 00 01 start codes and reading the
 * NAL header byte that follows each one. The scans find key frames or an SEI unit, one method
 * rewrites the SEI header byte in place, and another dumps bytes as hex rows for logging. Each
 * scan treats a buffer with fewer than 20 usable bytes as containing nothing.
 */
package com.gartanix.sdk.utils;

public class EncodedData {
    static int getTagLen(byte[] data, int offset) {
        byte tag1 = data[offset];
        byte tag2 = data[offset + 1];
        byte tag3 = data[offset + 2];
        // Bytes 0, 0, 1 form a three-byte start code; a four-byte 00 00 00 01 code is matched one
        // byte later by this same test.
        if (tag1 == 0 && tag2 == 0 && 1 == tag3) {
            return 3;
        }
        if (tag1 == 0 && tag2 == 0 && tag3 == 0 && 1 == tag3) {
            return 4;
        }
        return -1;
    }

    public static boolean CheckIsH264KeyFrame(byte[] data, int src_len) {
        int len = data.length;
        if(len > src_len)
            len = src_len;
        if(len < 20)
            return false;
        // Stopping at len - 5 keeps getTagLen and the header read at i + 3 inside the buffer.
        for(int i = 0; i < len - 5; ++i) {
            int tag_len = getTagLen(data, i);
            if(tag_len > 0) {
                int startByte = data[i + tag_len];
                // The NAL unit type is the low five bits of the header; type 5 is an IDR slice.
                if (5 == (startByte & 0x1f)) {
                    return true;
                }
                // Together with the loop's ++i this moves i three bytes, past the start code to
                // the header byte.
                i += 2;
            }
        }
        return false;
    }

    public static void LogH264Data(String TAG, byte[] data, int src_len, int min_len, int pack) {
        int len = src_len;
        if(min_len <= len)
            len = min_len;
        // Row widths below 16 are raised to 16: with src_len 40, min_len 100 and pack 8 the rows
        // print as 0~16, 16~32 and 32~40.
        if(pack <= 16)
            pack = 16;

        for(int i=0; i < len; i+=pack) {
            StringBuilder infoBuilder = new StringBuilder();
            for(int j=0; j < pack; ++j) {
                if(j + i >= len)
                    break;
                String hex = Integer.toHexString(data[i + j] & 0xff);
                if(hex.length() == 1) {
                    hex = '0' + hex;
                }
                infoBuilder.append(hex).append(" ");
            }
            VLog.i(TAG, i+"~"+Math.min((i+pack), len)+": " + infoBuilder.toString());
        }
    }

    public static short GetSeiTypeByte(byte[] data, int src_len) {
        int len = data.length;
        if(len > src_len)
            len = src_len;
        if(len < 20)
            return 0;
        for(int i = 0; i < len - 5; ++i) {
            int tag_len = getTagLen(data, i);
            if(tag_len > 0) {
                int startByte = data[i + tag_len];
                if (6 == (startByte & 0x1f)) {
                    // Returns the whole header byte, unsigned, of the first type 6 (SEI) unit; 0
                    // means none was found.
                    return (short) (startByte & 0xff);
                }
                i += 2;
            }
        }
        return 0;
    }

    public static void IncreaseSeiTypeByte(byte[] data, int src_len, short start_value) {
        int len = data.length;
        if(len > src_len)
            len = src_len;
        if(len < 20)
            return;
        for(int i = 0; i < len - 5; ++i) {
            int tag_len = getTagLen(data, i);
            if(tag_len > 0) {
                if (6 == (data[i + tag_len] & 0x1f)) {
                    data[i + tag_len] = NextSeiByte(start_value);
                    return;
                }
                i += 2;
            }
        }
    }

    public static boolean CheckIsH265KeyFrame(byte[] data, int src_len) {
        int len = data.length;
        if(len > src_len)
            len = src_len;
        if(len < 20)
            return false;
        for(int i = 0; i < len - 5; ++i) {
            int tag_len = getTagLen(data, i);
            if(tag_len > 0) {
                // H.265 keeps a six-bit type in bits 1 to 6 of the first header byte; types 16 to
                // 21 are the random-access (IRAP) pictures.
                int nal_type = (data[i + tag_len] >> 1) & 0x3F;
                if (nal_type >= 16 && nal_type <= 21) {
                    return true;
                }
                i += 2;
            }
        }
        return false;
    }

    static byte NextSeiByte(short start_value) {
        // Adding 32 changes only bits above the low five, so an SEI byte stays type 6: start 6
        // gives 38, while a start whose low bits are not 6, such as 7 giving 39, falls back to 6.
        byte next = (byte)((start_value + 32) & 0xff);
        if(6 != (next & 0x1f)) {
            next = 6;
        }
        return next;
    }
}
