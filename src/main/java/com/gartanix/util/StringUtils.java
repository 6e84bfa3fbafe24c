package com.gartanix.util;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    /**
     * True for null or the empty string.
     */
    public static boolean isEmpty(Object str) {
        return str == null || "".equals(str);
    }

    public static boolean isNotEmpty(Object str) {
        return !isEmpty(str);
    }
}
