/*
 * Counts the hardware MediaCodec encoders in use against a cap, so a subclass can decide whether
 * another one may be created, and declares the callbacks a codec factory implements. The count
 * changes through onMediaCodecCreated and onMediaCodecReleased, which do no locking themselves.
 * lock() and unlock() expose a ReentrantLock that a caller can hold so that the check and the
 * update happen as one step.
 */
package com.gartanix.sdk.factory.codec;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class GartanixCodecHelper {
    protected int maxMediaCodecCount = 0;
    private int useMediaCodecCount = 0;
    private final Lock lock = new ReentrantLock();

    public boolean canMediaCodecCreate() {
        // Strict less-than: with a cap of 2, creation is allowed at counts 0 and 1 and refused at
        // 2; a cap of 0 refuses all.
        return useMediaCodecCount < maxMediaCodecCount;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        // Must be called by the thread holding the lock, or ReentrantLock throws
        // IllegalMonitorStateException.
        lock.unlock();
    }

    public void onMediaCodecCreated() {
        useMediaCodecCount++;
    }

    public void onMediaCodecReleased() {
        useMediaCodecCount--;
    }

    public abstract void logCodecInfo();

    public int getMaxMediaCodecCount() {
        return maxMediaCodecCount;
    }

    public abstract void setMaxMediaCodecCount(int max);

    public abstract void onReleaseCodec(Object object);
    public abstract void onCreateCodec(Object object);
    public abstract void onActualCodecChanged();

    public abstract boolean isUseMediaCodec(int width, int height);
    public abstract boolean isUseMediaCodec(long ssrc);
    public abstract int getX264SvcMode(int width, int height);
}
