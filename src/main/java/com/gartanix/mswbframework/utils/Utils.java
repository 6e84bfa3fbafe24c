/*
 * Static helpers that turn loosely typed data into usable values: width-limited text truncation,
 * epoch timestamps, typed lookups in maps with number and string conversion, color parsing and hex
 * formatting, and cutting an identifier at its last _c_ marker.
 */
package com.gartanix.mswbframework.utils;

import android.graphics.Color;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.time.Instant;
import java.util.Collections;
import java.util.Map;

public class Utils {

    /**
     * ASCII characters count one unit and all others two, per UTF-16 char; once the running total
     * passes maxLength - 3 the loop appends "..." and stops, leaving room for the three dots. With
     * "abcde" and maxLength 6, d brings the total to 4, so the result is "abc..."; a text
     * totalling at most maxLength - 3 comes back unchanged.
     */
    public static String truncateText(String text, int maxLength) {
        StringBuilder result = new StringBuilder();
        int currentLength = 0;

        for (char c : text.toCharArray()) {
            if (c <= 0x007F) {
                currentLength += 1;
            } else {
                currentLength += 2;
            }

            if (currentLength > maxLength - 3) {
                result.append("...");
                break;
            }

            result.append(c);
        }

        return result.toString();
    }

    /**
     * Milliseconds since the Unix epoch, read from the system clock.
     */
    public static long getCurrentTS() {
        return Instant.now().toEpochMilli();
    }

    /**
     * Returns defaultValue for a null map, key or type and for a missing or null entry. An entry
     * already of the target class is cast; otherwise Number targets are converted from any Number
     * or numeric String, String targets take toString(), and any other target gets the default.
     * For example "42" with Integer.class gives 42, 3.9 gives 3, and "abc" logs the parse failure
     * and gives the default.
     */
    public static <T> T getValue(Map<?, ?> map, Object key, Class<T> type, T defaultValue) {
        if (map == null || key == null || type == null) {
            return defaultValue;
        }

        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }

        if (type.isInstance(value)) {
            return type.cast(value);
        }

        try {
            if (Number.class.isAssignableFrom(type)) {
                return (T) convertNumber(value, type);
            } else if (type == String.class) {
                return (T) value.toString();
            }
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, "LegacyException", "legacy_print_stack_trace", "printStackTrace invoked", e, null);
        }

        return defaultValue;
    }

    /**
     * Narrows or parses into the six boxed number classes; any other target class or value kind
     * yields null, which getValue returns as is rather than the default.
     */
    private static Number convertNumber(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number num = (Number) value;
            if (type == Integer.class) return num.intValue();
            if (type == Long.class) return num.longValue();
            if (type == Float.class) return num.floatValue();
            if (type == Double.class) return num.doubleValue();
            if (type == Short.class) return num.shortValue();
            if (type == Byte.class) return num.byteValue();
        } else if (value instanceof String) {
            String str = (String) value;
            if (type == Integer.class) return Integer.parseInt(str);
            if (type == Long.class) return Long.parseLong(str);
            if (type == Float.class) return Float.parseFloat(str);
            if (type == Double.class) return Double.parseDouble(str);
            if (type == Short.class) return Short.parseShort(str);
            if (type == Byte.class) return Byte.parseByte(str);
        }
        return null;
    }

    public static Map<String, Object> getNestedMap(Map<?, ?> map, Object key) {
        // Returns an empty, immutable map when the entry is absent or not a Map; a stored Map is
        // returned itself, with its key types unchecked.
        return getValue(map, key, Map.class, Collections.<String, Object>emptyMap());
    }


    /**
     * Parse color value from various formats
     */
    public static int parseColor(Object colorObj, int defaultColor) {
        if (colorObj == null) {
            return defaultColor;
        }

        // If already an Integer, assume it's an Android color
        if (colorObj instanceof Integer) {
            return (Integer) colorObj;
        }

        if (colorObj instanceof String) {
            String colorStr = ((String) colorObj).trim();
            if (colorStr.isEmpty()) {
                return defaultColor;
            }

            try {
                // Handle standard formats: #RRGGBB, #AARRGGBB and color names
                return Color.parseColor(colorStr);
            } catch (IllegalArgumentException e) {
                // Handle 0xRRGGBB format and hex without leading '#'
                try {
                    // For example 0xFF0000 becomes #FF0000 and ff0000 becomes #ff0000 before the
                    // second parse.
                    if (colorStr.startsWith("0x") || colorStr.startsWith("0X")) {
                        colorStr = colorStr.substring(2);
                    }
                    if (!colorStr.startsWith("#")) {
                        colorStr = "#" + colorStr;
                    }
                    return Color.parseColor(colorStr);
                } catch (IllegalArgumentException ex) {
                    return defaultColor;
                }
            }
        }

        // Any other type, such as a Long, falls back to the default.
        return defaultColor;
    }

    /**
     * Convert an integer color (ARGB or RGB) to a hex string.
     *
     * @param color Integer color value.
     * @return Hexadecimal string in the format #AARRGGBB (ARGB).
     */
    public static String toHexWithAlpha(int color) {
        // %08X pads to eight digits and prints negative ints as their unsigned bits, so 0xFF00FF00
        // gives #FF00FF00, while an RGB-only 0x00FF00 gives #0000FF00, that is, zero alpha.
        return String.format("#%08X", color);
    }

    /**
     * Cuts at the last _c_, so room_c_1_c_2 gives room_c_1; without the marker the result is null.
     */
    public static String getSubStringBeforeC(String uid) {
        int index = uid.lastIndexOf("_c_");
        if (index != -1) {
            return uid.substring(0, index);
        } else {
            return null;
        }
    }
}
