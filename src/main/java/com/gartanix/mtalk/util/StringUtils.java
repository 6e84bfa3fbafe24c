package com.gartanix.mtalk.util;

/**
 * Text helpers for recognised speech.
 */
public class StringUtils {

    /** Drops one trailing punctuation mark, e.g. "你好。" gives "你好"; null stays null. */
    public static String removeLastIfPunct(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        int type = Character.getType(text.charAt(text.length() - 1));
        boolean punct = type == Character.OTHER_PUNCTUATION || type == Character.END_PUNCTUATION
                || type == Character.FINAL_QUOTE_PUNCTUATION || type == Character.DASH_PUNCTUATION;
        return punct ? text.substring(0, text.length() - 1) : text;
    }
}
