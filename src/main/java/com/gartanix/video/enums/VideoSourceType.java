/*
 * Video source kinds: none, camera, screen or a custom source.
 */
package com.gartanix.video.enums;

public enum VideoSourceType {
    NONE,
    CAMERA,
    SCREEN,
    CUSTOM,
}
