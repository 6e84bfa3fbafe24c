/*
 * Keeps one process-wide flag that initOnce sets and reset clears, both under the class lock; the
 * public field can also be read directly.
 */
package com.gartanix.mswhiteboardsdk.utils;

public class SafeNetworkSignalWrapper {
    public static boolean isInitialized = false;

    public synchronized static void initOnce() {
        if (!isInitialized) {
            isInitialized = true;
        }
    }

    public synchronized static void reset() {
        isInitialized = false;
    }
}
