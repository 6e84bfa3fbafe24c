package com.gartanix.util.ntp;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A 48-byte NTP (RFC 4330) packet. Timestamps are seconds since 1900-01-01 as doubles.
 */
public class NtpMessage {
    /** Seconds from 1900-01-01 to 1970-01-01. */
    private static final double EPOCH_OFFSET = 2208988800.0;

    public byte leapIndicator = 0;
    public byte version = 3;
    /** 3 is client, 4 is server. */
    public byte mode = 0;
    public short stratum = 0;
    public double referenceTimestamp = 0;
    public double originateTimestamp = 0;
    public double receiveTimestamp = 0;
    public double transmitTimestamp = 0;

    /**
     * A client request stamped with the current time.
     */
    public NtpMessage() {
        mode = 3;
        transmitTimestamp = System.currentTimeMillis() / 1000.0 + EPOCH_OFFSET;
    }

    /**
     * Parses a packet received from a server.
     */
    public NtpMessage(byte[] array) {
        leapIndicator = (byte) ((array[0] >> 6) & 0x3);
        version = (byte) ((array[0] >> 3) & 0x7);
        mode = (byte) (array[0] & 0x7);
        stratum = (short) (array[1] & 0xff);
        referenceTimestamp = decodeTimestamp(array, 16);
        originateTimestamp = decodeTimestamp(array, 24);
        receiveTimestamp = decodeTimestamp(array, 32);
        transmitTimestamp = decodeTimestamp(array, 40);
    }

    public byte[] toByteArray() {
        byte[] p = new byte[48];
        p[0] = (byte) (leapIndicator << 6 | version << 3 | mode);
        p[1] = (byte) stratum;
        encodeTimestamp(p, 16, referenceTimestamp);
        encodeTimestamp(p, 24, originateTimestamp);
        encodeTimestamp(p, 32, receiveTimestamp);
        encodeTimestamp(p, 40, transmitTimestamp);
        return p;
    }

    private static double decodeTimestamp(byte[] array, int offset) {
        long seconds = 0, fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (array[offset + i] & 0xff);
            fraction = (fraction << 8) | (array[offset + 4 + i] & 0xff);
        }
        return seconds + fraction / 4294967296.0;
    }

    private static void encodeTimestamp(byte[] array, int offset, double timestamp) {
        long seconds = (long) timestamp;
        long fraction = (long) ((timestamp - seconds) * 4294967296.0);
        for (int i = 3; i >= 0; i--) {
            array[offset + i] = (byte) (seconds & 0xff);
            array[offset + 4 + i] = (byte) (fraction & 0xff);
            seconds >>= 8;
            fraction >>= 8;
        }
    }

    /**
     * Local time as "yyyyMMdd.HHmmss", the form "date -s" takes; "0" for a zero timestamp.
     */
    public static String timestampToString2(double timestamp) {
        if (timestamp == 0) {
            return "0";
        }
        long millis = (long) ((timestamp - EPOCH_OFFSET) * 1000);
        return new SimpleDateFormat("yyyyMMdd.HHmmss").format(new Date(millis));
    }

    @Override
    public String toString() {
        return "NtpMessage{leapIndicator=" + leapIndicator + ", version=" + version + ", mode=" + mode
                + ", stratum=" + stratum + ", originate=" + originateTimestamp + ", receive=" + receiveTimestamp
                + ", transmit=" + transmitTimestamp + '}';
    }
}
