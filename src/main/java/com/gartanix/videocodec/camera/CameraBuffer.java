package com.gartanix.videocodec.camera;

/**
 * An encoded camera frame buffer; this codec package's name for
 * com.gartanix.sdk.cameras.image.CameraBuffer, whose members and Type it has.
 */
public interface CameraBuffer extends com.gartanix.sdk.cameras.image.CameraBuffer {
}
