/*
 * Mutable holder for one NAL unit's bytes, type code and timestamp.
 */
package com.gartanix.airserver.model;

public class NALPacket {
    public byte[] nalData = null;
    public int nalType = 0;
    public long pts = 0;
}
