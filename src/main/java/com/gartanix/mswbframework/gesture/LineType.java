package com.gartanix.mswbframework.gesture;

/**
 * Line style of an arrow line. The value is what savers and settings store.
 */
public enum LineType {
    LINE(0),//直线
    SOLID_SINGLE(1),//实心单箭头
    SOLID_DOUBLE(2),//实心双箭头
    HOLLOW_SINGLE(3),//空心单箭头
    HOLLOW_DOUBLE(4);//空心双箭头

    private final int value;

    LineType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for an unknown value.
     */
    public static LineType fromValue(int value) {
        for (LineType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * A props value: a LineType, or its number.
     */
    public static LineType fromObject(Object object) {
        if (object instanceof LineType) {
            return (LineType) object;
        }
        if (object instanceof Number) {
            return fromValue(((Number) object).intValue());
        }
        return null;
    }
}
