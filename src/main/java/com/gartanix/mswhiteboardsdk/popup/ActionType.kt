/*
 * Popup actions keyed by int codes 1 to 6; fromInt returns null for any other code.
 */
package com.gartanix.mswhiteboardsdk.popup

enum class ActionType(val value: Int) {
    SAVE(1),
    OPEN_FILE(2),
    SHARE(3),
    EMAIL(4),
    SPLIT(5),
    BACKGROUND(6);

    companion object {
        fun fromInt(value: Int): ActionType? {
            return values().firstOrNull { it.value == value }
        }
    }
}
