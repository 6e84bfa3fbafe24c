/*
 * Video modes: screen, P2P video, meeting video and camera test.
 */
package com.gartanix.video.enums;

public enum VideoMode {
    SCREEN,
    VIDEO_P2P,
    VIDEO_MEETING,
    CAMERA_TEST,
}
