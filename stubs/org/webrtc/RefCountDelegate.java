// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts references from one; runs the callback when the count drops to zero. */
public class RefCountDelegate {
    private final AtomicInteger refCount = new AtomicInteger(1);
    private final Runnable releaseCallback;

    public RefCountDelegate(Runnable releaseCallback) {
        this.releaseCallback = releaseCallback;
    }

    public void retain() {
        if (refCount.incrementAndGet() < 2) throw new IllegalStateException("retain() called on an object with refcount < 1");
    }

    public void release() {
        int count = refCount.decrementAndGet();
        if (count < 0) throw new IllegalStateException("release() called on an object with refcount < 1");
        if (count == 0 && releaseCallback != null) releaseCallback.run();
    }
}
