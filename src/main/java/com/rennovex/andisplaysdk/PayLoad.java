/*
 * Holds one received data chunk with its source address, declared length and timestamp, plus a
 * hold flag that retain sets and release clears under the object's lock.
 */
package com.rennovex.andisplaysdk;

public class PayLoad {
    public int length;
    public byte[] payload;
    public String mSourceAddr = null;
    public int timeStamp;
    private boolean hold = false;

    public PayLoad(String sourceAddr, byte[] payload, int length, int timeStamp) {
        this.mSourceAddr = sourceAddr;
        this.payload = payload;
        this.length = length;
        this.timeStamp = timeStamp;
    }

    public synchronized void retain() {
        hold = true;
    }

    public synchronized void release() {
        hold = false;
    }

    public boolean isHold() {
        return hold;
    }
}
