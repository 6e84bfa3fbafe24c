/*
 * Shared helpers for the Mizige and MizigeWithBox codecs. save flattens five drawable properties
 * into one map, and the two validators read numbers back, falling back to a default on anything
 * unusable.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

final class MSMizigeDrawableBgCodecUtils {

    private MSMizigeDrawableBgCodecUtils() {
    }

    static Map<String, Object> save(int bgColor, int lineColor, float lineWidth, int rows, int cols) {
        Map<String, Object> map = new HashMap<>();
        map.put(MSMizigeDrawableBgKeys.KEY_BGCOLOR, ParserUtils.color2Hex(bgColor));
        map.put(MSMizigeDrawableBgKeys.KEY_LINECOLOR, ParserUtils.color2Hex(lineColor));
        map.put(MSMizigeDrawableBgKeys.KEY_LINE_WIDTH, lineWidth);
        map.put(MSMizigeDrawableBgKeys.KEY_ROWS, rows);
        map.put(MSMizigeDrawableBgKeys.KEY_COLS, cols);
        return map;
    }

    /**
     * Accepts any Number subtype, so Integer 3 becomes 3.0f. An absent key, a non-number such as
     * the String "2", zero, a negative, NaN or an infinity all return defaultValue.
     */
    static float positiveFloat(Map<String, Object> map, String key, float defaultValue) {
        Object value = map.get(key);
        if (!(value instanceof Number)) {
            return defaultValue;
        }

        float number = ((Number) value).floatValue();
        if (number <= 0 || Float.isInfinite(number) || Float.isNaN(number)) {
            return defaultValue;
        }
        return number;
    }

    static int positiveInt(Map<String, Object> map, String key, int defaultValue) {
        Object value = map.get(key);
        if (!(value instanceof Number)) {
            return defaultValue;
        }

        // intValue truncates and wraps. For example, 2.9 gives 2, 0.5 gives 0 and so the default,
        // and a Long of 4294967297 wraps to 1 and is kept.
        int number = ((Number) value).intValue();
        return number > 0 ? number : defaultValue;
    }
}
