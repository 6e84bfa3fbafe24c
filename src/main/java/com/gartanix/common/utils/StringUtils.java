package com.gartanix.common.utils;

/**
 * Text classification helpers.
 */
public class StringUtils {

    /**
     * True when every character is an ASCII digit; false for null or empty text.
     */
    public static boolean isNumber(String text) {
        return text != null && !text.isEmpty() && text.matches("[0-9]+");
    }

    /**
     * True when the text holds at least one CJK unified ideograph.
     */
    public static boolean containsChinese(String text) {
        return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
    }
}
