/*
 * Base consumer loop: while decode_capturing is true and disposing is false, it takes frames from
 * getVideoFrame and passes each to setVideoDecoder, waiting on frameSemaphore when none is ready;
 * the notify in stopThread wakes it.
 */
package com.gartanix.videocodec.convert;

import com.gartanix.videocodec.decode.IVideoDecodeResult;

public abstract class DecodeThread<T> extends Thread {
    volatile boolean decode_capturing;
    volatile boolean disposing;
    final Object frameSemaphore = new Object();
    IVideoDecodeResult iVideoDecodeResult;

    public DecodeThread(String name, IVideoDecodeResult iVideoDecodeResult) {
        super(name);
        this.iVideoDecodeResult = iVideoDecodeResult;
    }

    /**
     * Capturing must be true before start or run exits at once; stopping needs disposing set and a
     * stopThread call to wake the loop.
     */
    public void setStatus(boolean decode_capturing, boolean disposing) {
        this.decode_capturing = decode_capturing;
        this.disposing = disposing;
    }

    @Override
    public void run() {
        super.run();
        while (decode_capturing && !disposing) {
            T frame;
            // Checking and waiting under one lock holds back a producer's notify until wait
            // begins, so no wake-up is lost.
            synchronized (frameSemaphore) {
                frame = getVideoFrame();
                if (frame == null) {
                    //获取不到阻塞在这里
                    await();
                    continue;
                }
            }
            setVideoDecoder(frame);
        }
    }

    protected void await() {
        synchronized (frameSemaphore) {
            try {
                frameSemaphore.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopThread() {
        synchronized (frameSemaphore) {
            frameSemaphore.notify();
        }
    }

    protected abstract void setVideoDecoder(T t);

    protected abstract T getVideoFrame();

}
