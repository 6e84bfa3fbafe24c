/*
 * Hands gesture events to onEvent as an int code, using the GESTURE_EVENT constants below.
 */
package com.vellavio.mvccamera.listener;

public interface IGestureControlEventListener {
    /**
     * Ten codes numbered 0 to 9; interface fields are implicitly final, so these cannot be
     * reassigned.
     */
    public static int GESTURE_EVENT_SHOW = 0;
    public static int GESTURE_EVENT_HIDE = 1;
    public static int GESTURE_EVENT_FACE = 2;
    public static int GESTURE_EVENT_SOUND = 3;
    public static int GESTURE_EVENT_MUTE = 4;
    public static int GESTURE_EVENT_UNMUTE = 5;
    public static int GESTURE_EVENT_ZOOM_IN = 6;
    public static int GESTURE_EVENT_ZOOM_OUT = 7;
    public static int GESTURE_EVENT_PT = 8;
    public static int GESTURE_EVENT_ZOOM_CANCEL = 9;

    void onEvent(int type);
}
