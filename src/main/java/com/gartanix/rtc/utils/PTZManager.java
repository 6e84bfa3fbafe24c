package com.gartanix.rtc.utils;

/**
 * The camera PTZ state of com.gartanix.video.entity.PTZManager under the name the capture code
 * uses, with its parameter set nested.
 */
public class PTZManager extends com.gartanix.video.entity.PTZManager {

    /**
     * PTZ_ entries move or track; PU_ entries adjust picture settings.
     */
    public enum PTZParam {
        PTZ_PAN_PLUS,
        PTZ_PAN_REDUCE,
        PTZ_TILT_PLUS,
        PTZ_TILT_REDUCE,
        PTZ_ZOOM_PLUS,
        PTZ_ZOOM_REDUCE,
        PTZ_RESET,
        PTZ_TRACE_FACE,
        PTZ_TRACE_VOICE,

        PU_BRIGHTNESS,
        PU_CONTRAST,
        PU_SHARPNESS,
        PU_RESET,

        POWERLINE_FREQUENCY,
    }
}
