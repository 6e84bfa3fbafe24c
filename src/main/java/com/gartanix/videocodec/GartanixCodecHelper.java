/*
 * Counts the media codecs in use against a limit that defaults to 1, and leaves setting the limit
 * and the per-codec create and release hooks to subclasses. The counter methods take no lock of
 * their own. lock() and unlock() wrap a ReentrantLock that callers can hold around a
 * canMediaCodecCreate check and the increment that follows it.
 */
package com.gartanix.videocodec;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class GartanixCodecHelper {
    abstract public void setMaxMediaCodecCount(int count);

    abstract public void onCreateCodec(Object origin);

    abstract public void onReleaseCodec(Object origin);

    protected int maxMediaCodecCount = 1;

    private int useMediaCodecCount = 0;

    private Lock lock = new ReentrantLock();

    public boolean canMediaCodecCreate() {
        return useMediaCodecCount < maxMediaCodecCount;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public void onMediaCodecCreated() {
        useMediaCodecCount++;
    }

    public void onMediaCodecReleased() {
        useMediaCodecCount--;
    }
}
