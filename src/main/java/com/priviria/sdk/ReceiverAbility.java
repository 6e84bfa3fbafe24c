/*
 * Plain mutable holder for a receiver's bitrate, frame rate, resolution and GOP values.
 */
package com.priviria.sdk;

public class ReceiverAbility {
    public int bitrate;
    public int frameRate;
    public int resolution;
    public int gop;
}
