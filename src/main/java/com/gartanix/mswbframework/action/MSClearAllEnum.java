/*
 * Chooses which graphics a clear-all affects: all of them, the current user's, or other users'.
 * Each choice has an int code 0 to 2.
 */
package com.gartanix.mswbframework.action;

import java.io.Serializable;

public enum MSClearAllEnum implements Serializable {

    ALL_TYPE(0),

    SELF_TYPE(1),

    OTHER_TYPE(2);

    private final int code;

    private MSClearAllEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A linear search over the values; an unknown code such as 3 throws IllegalArgumentException.
     */
    public static MSClearAllEnum fromCode(int code) {
        for (MSClearAllEnum s : MSClearAllEnum.values()) {
            if (s.getCode() == code) {
                return s;
            }
        }
        throw new IllegalArgumentException("Invalid Status code: " + code);
    }
}
