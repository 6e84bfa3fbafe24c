// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Thread helpers. */
public class ThreadUtils {
    /** Binds to the first thread that checks; later checks from another thread throw. */
    public static class ThreadChecker {
        private Thread thread = Thread.currentThread();

        public void checkIsOnValidThread() {
            if (thread == null) thread = Thread.currentThread();
            if (Thread.currentThread() != thread) throw new IllegalStateException("Wrong thread");
        }
    }

    /** Joins for up to timeoutMs, ignoring interrupts (the interrupt flag is restored); true if the thread ended. */
    public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        boolean interrupted = false;
        long left = timeoutMs;
        while (left > 0) {
            try {
                thread.join(left);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                left = end - System.currentTimeMillis();
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
        return !thread.isAlive();
    }
}
