/*
 * Three transparency levels with int codes 0, 1 and 2; fromInt converts a code back by scanning
 * every value.
 */
package com.gartanix.mswbframework.graphic;

public enum MSShapeTransparentType {

    FULLY_TRANSPARENT(0),
    SEMI_TRANSPARENT(1),
    SOLID(2);

    private final int value;

    MSShapeTransparentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // 提供一个静态方法来根据int值返回相应的枚举类型
    public static MSShapeTransparentType fromInt(int value) {
        for (MSShapeTransparentType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // Any code outside 0 to 2 is rejected instead of being given a default.
        throw new IllegalArgumentException("Unknown TransparencyType value: " + value);
    }
}
