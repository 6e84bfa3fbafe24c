/*
 * Camera kinds: MZ single-node variants, MZ multi-node, other USB and other camera.
 */
package com.gartanix.video.enums;

public enum CameraType {
    MZ_SINGLE_NODE,
    MZ_SINGLE_NODE_4K,
    MZ_SINGLE_NODE_333,
    MZ_MULTI_NODE,
    OTHER_USB,
    OTHER_CAMERA,
}
