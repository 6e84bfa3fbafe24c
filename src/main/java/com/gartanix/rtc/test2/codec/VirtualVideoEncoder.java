package com.gartanix.rtc.test2.codec;

/**
 * The placeholder encoder that stands behind cameras delivering encoded frames; that of
 * com.gartanix.VirtualVideoEncoder.
 */
public class VirtualVideoEncoder extends com.gartanix.VirtualVideoEncoder {
}
