/*
 * Unwraps loosely typed values, returning an empty string or zero for null; a non-null value of
 * another type makes the cast throw ClassCastException. toKB chains toLong into kbpsToKB.
 */
package com.gartanix.rtc.utils;

import java.math.BigInteger;

public class TypeConversionUtil {

    public static String toString(Object object) {
        return object != null ? (String) object : "";
    }

    public static int toInt(Object object) {
        return object != null ? (int) object : 0;
    }

    public static long toBigInteger(Object object) {
        return object != null ? ((BigInteger)object).longValue() : 0;
    }

    public static long toLong(Object object) {
        return object != null ? ((Long)object) : 0;
    }

    public static double toDouble(Object object) {
        return object != null ? ((Double)object) : 0;
    }

    public static long toKB(Object object) {
        return kbpsToKB(toLong(object));
    }

    /**
     * Integer division by 1024, then by 8: 81920 gives 80, then 10, and any value below 8192 gives
     * 0.
     */
    public static long kbpsToKB(long kbps) {
        return (kbps / 1024 / 8);
    }
}
