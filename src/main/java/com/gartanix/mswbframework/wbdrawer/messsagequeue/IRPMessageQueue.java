/*
 * Contract for a drawing-message queue with start, stop, suspend, clear and post operations. The
 * defaults are minimal: beginRelease only stops, the waiting and idle checks report false without
 * waiting, and the debug summary is "unsupported".
 */
package com.gartanix.mswbframework.wbdrawer.messsagequeue;

import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;

public interface IRPMessageQueue {
    void start();
    void stop();
    void suspend();
    void clear();
    void addMessage(MSWBDrawerMessage message);
    boolean isMessageQueueReady();

    default void beginRelease() {
        stop();
    }

    default boolean awaitTermination(long timeoutMillis) throws InterruptedException {
        return false;
    }

    default boolean stopAndAwaitIdle(long timeoutMillis) {
        stop();
        return false;
    }

    default boolean isIdle() {
        return false;
    }

    default String getPendingMessageDebugSummary() {
        return "unsupported";
    }
}
