/*
 * Scans Annex B H.264 byte streams for start codes and reads each NAL unit type, the low 5 bits of
 * the byte after the start code. It is used to detect IDR (type 5) key frames, read and rewrite
 * the first SEI (type 6) header byte, and hex-dump data to the log. Each scan caps its range at
 * the smaller of len and data.length, does nothing below 20 bytes, and stops 5 bytes short of the
 * end so that reading the header stays in bounds.
 */
package com.gartanix.videocodec.util;

import com.gartanix.mzlogger.MzLogger;

public class H264Data {
    /**
     * Returns 3 when the bytes at index are 00 00 01; a four-byte code 00 00 00 01 is matched one
     * position later as 00 00 01. The caller must keep index + 2 inside the array.
     */
    static int getTagLen(byte[] data, int index)
    {
        if (data[index] == 0x0 &&
                data[index + 1] == 0x0 &&
                0x01 == data[index + 2])
        {
            return 3;
        }
        else if (data[index] == 0x0 &&
                data[index + 1] == 0x0 &&
                data[index + 2] == 0x0 &&
                0x01 == data[index + 2])
        {
            return 4;
        }
        else return -1;
    }
    public static boolean CheckIsH264KeyFrame(byte[] data, int len)
    {
        boolean isKeyFrame=false;

        int dataLen = data.length > len ? len : data.length;
        if (dataLen < 20)
        {
            return false;
        }
        for (int i = 0; i < dataLen  - 5; i++)
        {
            int sklen = 0;
            sklen = getTagLen(data, i);
            if (sklen > 0)
            {

                byte H264Type = data[sklen + i];

                // For example, 0x65 & 0x1F = 5 marks an IDR slice, while 0x41 gives 1, a non-IDR
                // slice.
                H264Type &= 0x1F; //5 bit

                if (0x05 == H264Type)
                {
                    isKeyFrame= true;
                    break;
                }
                // Together with the loop increment, this moves the scan to the NAL header byte,
                // just past the start code.
                i += 2;
            }
        }
        return isKeyFrame;
    }

    /**
     * Prints min(len, dataLen) bytes, at least 16 per log line, as two-digit hex. For example, 40
     * bytes with row 16 log "0~16", "16~32" and "32~40".
     */
    public static void LogH264Data(byte[] data, int len, int dataLen, int row) {
        if (dataLen <= len) {
            len = dataLen;
        }
        if (row < 16) {
            row = 16;
        }
        int start = 0;
        // One log line per row of bytes
        while (start < len) {
            StringBuilder printInfo = new StringBuilder();
            for (int i = 0; i < row; i++) {
                int index = i + start;
                if (index >= len) {
                    break;
                }
                String value = Integer.toHexString(data[index] & 0xFF);
                if (value.length() == 1) {
                    value = "0" + value;
                }
                printInfo.append(value + " ");
            }
            int end = start + row;
            MzLogger.iSDK("H264Data", start + "~" + (end > len ? len : end) + ": " + printInfo.toString());
            start = end;
        }
    }

    /**
     * Returns the whole header byte of the first SEI unit, including the bits above the type, as 0
     * to 255, so 0x06 gives 6 and 0x26 gives 38. It returns 0 when there is no SEI unit or the
     * data is too short.
     */
    public static short GetSeiTypeByte(byte[] data, int len) {
        int dataLen = data.length > len ? len : data.length;
        if (dataLen < 20)
        {
            return 0;
        }



        for (int i = 0; i < dataLen - 5; i++) {
            int sklen =0;
            sklen= getTagLen(data, i);

            if (sklen > 0)
            {

                byte H264Type = data[sklen + i];
                if (0x06 == (H264Type&0x1F))
                {
                    return (short) ((H264Type) & 0xFF);
                }
                i += 2;
            }
        }

        return 0;
    }
    /**
     * Rewrites only the first SEI header byte, in place in the caller's array.
     */
    public static void IncreaseSeiTypeByte(byte[] data, int len, short seiType) {

        int dataLen = data.length > len ? len : data.length;
        if (dataLen < 20)
        {
            return;
        }

        for (int i = 0; i < dataLen - 5; i++) {

            int sklen = 0;
            sklen= getTagLen(data, i);

            if (sklen > 0)
            {

                byte H264Type = data[sklen + i];

                if (0x06 == (H264Type&0x1F))
                {
                    data[sklen + i] = NextSeiByte( seiType);
                    break;
                }
                i += 2;
            }
        }
    }
    /**
     * Adding 32 steps the bits above the 5-bit type, so 0x06 goes to 0x26, 0x46 and so on. 0xE6
     * becomes 0x106, which masks back to 0x06. Any input whose result does not keep type 6, such
     * as 0 giving 0x20, falls back to 0x06.
     */
    static byte NextSeiByte(short seiType)
    {
        int nextS = seiType + 32;
        if (0x06 != (nextS&0x1F))
        {
            nextS = 0x06;
        }
        return (byte) (nextS&0xFF);
    }
}
