/*
 * Mutable holder for one block of 16-bit PCM samples and its timestamp.
 */
package com.gartanix.airserver.model;

public class PCMPacket {
    public short[] data;
    public long pts;
}
