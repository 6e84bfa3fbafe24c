package com.gartanix.mtalk.firmware;

import android.view.KeyEvent;

/**
 * Digits of remote-control and keypad keys.
 */
public class MzKeyEvent {

    /** "0" to "9" for the digit and numpad digit keys; "" for any other key. */
    public static String getNumberString(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return String.valueOf(keyCode - KeyEvent.KEYCODE_0);
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0);
        }
        return "";
    }
}
