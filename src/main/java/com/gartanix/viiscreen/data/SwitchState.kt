/*
 * Maps the persisted switch-state integer to an enum entry, and fromValue turns any unknown
 * number, such as 5, into BOTH_OFF.
 */
package com.gartanix.viiscreen.data

enum class SwitchState(val value: Int) {
    BOTH_OFF(0),
    SWITCH_MIRACAST_ON(1),
    SWITCH_DONGLE_ON(2);

    companion object {
        fun fromValue(value: Int): SwitchState {
            return SwitchState.entries.firstOrNull { it.value == value } ?: BOTH_OFF
        }
    }
}
