// Stand-in for the vendor's com.nomivision.sys.input.InputEventDispatchClient (native touch input
// service), which can't be had. No native input exists here: it reports unavailable and hands no events.
package com.nomivision.sys.input;

import android.view.MotionEvent;

public class InputEventDispatchClient {
    public interface EventCallback {
    }

    public static boolean isNativeAvailable() {
        return false;
    }

    public void init() {
    }

    public void uninit() {
    }

    public MotionEvent[] getMotionEventList() {
        return new MotionEvent[0];
    }

    public void setEventCallback(EventCallback callback) {
    }
}
