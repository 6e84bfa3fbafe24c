package com.vellavio.videodevice;

/**
 * Selects which camera axis a PTZ query or setting applies to.
 */
public enum PTZType {
    PAN,     //水平
    TILT,    //垂直
    ZOOM;
}
