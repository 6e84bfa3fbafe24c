/*
 * An AppCompat edit field that becomes focusable in touch mode when built from layout attributes,
 * and changes the source of keyboard key-down events before normal handling.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class LQREditText extends AppCompatEditText {
    public LQREditText(Context context) {
        super(context);
    }

    public LQREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    public LQREditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusableInTouchMode(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only events whose source equals the keyboard constant are given source 513; every other
        // event reaches the superclass unchanged.
        if (event.getSource() == InputDevice.SOURCE_KEYBOARD) {
            event.setSource(513);
        }
        return super.onKeyDown(keyCode, event);
    }


}
