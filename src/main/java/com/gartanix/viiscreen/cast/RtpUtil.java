/*
 * Writes unsigned integers into a byte array in big-endian order, most significant byte first,
 * starting at a caller-given offset.
 */
package com.gartanix.viiscreen.cast;

public class RtpUtil {

    /**
     * Fills four bytes from offset with the low 32 bits of value; e.g. 0x12345678 is stored as 12
     * 34 56 78.
     */
    public static void writeUint32BigEndian(byte[] buffer, int offset, long value) {
        buffer[offset    ] = (byte) ((value >> 24) & 0xff);
        buffer[offset + 1] = (byte) ((value >> 16) & 0xff);
        buffer[offset + 2] = (byte) ((value >> 8) & 0xff);
        buffer[offset + 3] = (byte) (value & 0xff);
    }

    public static void writeUint16BigEndian(byte[] buffer, int offset, int value) {
        buffer[offset    ] = (byte) ((value >> 8) & 0xff);
        buffer[offset + 1] = (byte) (value & 0xff);
    }

}
