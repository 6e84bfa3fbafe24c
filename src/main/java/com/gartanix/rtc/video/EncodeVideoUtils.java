/*
 * Scans a byte stream for four-byte start codes 00 00 00 01 to tell whether it holds a key frame,
 * in three ways: a byte counter, an exact match on 0x65, and a check of the NAL type bits.
 */
package com.gartanix.rtc.video;

public class EncodeVideoUtils {

    /**
     * 逐字节匹配起始码 00 00 00 01 后紧跟 0x65 (IDR) 的情况
     */
    public static boolean isKeyFrame1(byte[] decodeByte) {
        int iStartCode = 0;
        for (byte code : decodeByte) {
            // iStartCode counts three zeros and then a one; for 00 00 00 01 65 it reaches 4 just
            // before 0x65 and returns true, while any other byte at count 3 or 4 resets it.
            if (code == 0 || iStartCode >= 3) {
                if ( code == 0 && iStartCode < 3 || code == 1 && iStartCode == 3) {
                    iStartCode++;
                    continue;
                } else {
                    if (code == 0x65 && iStartCode == 4) {
                        return true;
                    }
                    iStartCode = 0;
                    continue;
                }
            }

        }
        return false;
    }

    /**
     * 查找起始码 00 00 00 01 后紧跟 0x65 (IDR) 的情况
     */
    public static boolean isKeyFrame2(byte[] decodeByte) {
        // Stopping before length - 4 keeps i + 4 in bounds, so arrays shorter than five bytes
        // return false.
        for (int i = 0; i < decodeByte.length - 4; i++) {
            if (decodeByte[i] == 0 && decodeByte[i+1] == 0 && decodeByte[i+2] == 0
                    && decodeByte[i+3] == 1 && decodeByte[i+4] == 0x65) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据起始码 00 00 00 01 后的NAL类型判断：5为IDR帧，1为非IDR帧
     */
    public static boolean isKeyFrame(byte[] decodeByte) {
        for (int i = 0; i < decodeByte.length - 4; i++) {
            if (decodeByte[i] == 0 && decodeByte[i+1] == 0 && decodeByte[i+2] == 0 && decodeByte[i+3] == 1) {
                byte b = decodeByte[i + 4];
                // The low five bits hold the NAL type: 0x67 gives 7 and the scan goes on, 0x65
                // gives 5 and returns true, and 0x41 gives 1 and returns false.
                int cod = b & 0x1f;
                if (cod == 5) {
                  return true;
                } else if (cod == 1) {
                    return false;
                }
            }
        }
        return false;
    }


}
