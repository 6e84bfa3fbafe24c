/*
 * Two picture categories with stable int codes; fromInt turns a code back into a category and
 * returns NORMAL for any unknown code.
 */
package com.gartanix.mswbframework.graphic;

import java.io.Serializable;

public enum MSPicCategory implements Serializable {
    /** 普通的 */
    NORMAL(0),
    /** 兼容的 */
    COMPATIBLE(1);

    private final int value;

    private MSPicCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MSPicCategory fromInt(int code) {
        for (MSPicCategory type : values()) {
            if (type.getValue() == code) {
                return type;
            }
        }
        return NORMAL;
    }
}
