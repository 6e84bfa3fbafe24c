package com.vellavio.utils;

import java.util.concurrent.CountDownLatch;

/**
 * Turns a callback-style operation into a blocking one: wait(action) runs the action and returns
 * once the action has called finish().
 */
public class AsyncWaitUtil {
    private static final AsyncWaitUtil INSTANCE = new AsyncWaitUtil();

    public static AsyncWaitUtil getInstance() {
        return INSTANCE;
    }

    public abstract static class Action {
        private final CountDownLatch mDone = new CountDownLatch(1);

        public abstract void run();

        /** Ends the wait; call it from the operation's callback. */
        public void finish() {
            mDone.countDown();
        }
    }

    public void wait(Action action) throws InterruptedException {
        action.run();
        action.mDone.await();
    }
}
