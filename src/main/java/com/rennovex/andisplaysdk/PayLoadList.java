/*
 * Passes PayLoad items from a producer to a consumer through an unbounded blocking queue. put
 * throttles while more than MAX_SIZE items wait, and clearAll drains the queue and releases each
 * item.
 */
package com.rennovex.andisplaysdk;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PayLoadList {
    public static final int MAX_SIZE = 40;

    private LinkedBlockingQueue<PayLoad> mPayLoadQueue = new LinkedBlockingQueue<PayLoad>();


    public void put(PayLoad payload) {
        try {
            long startTime = System.currentTimeMillis();
            // Wait for the queue to drain, but give up after 5 seconds
            while (mPayLoadQueue.size() > MAX_SIZE) {
                Log.e("QueueTestTemp","等待 " + mPayLoadQueue.size());
                Thread.sleep(10);
                if(System.currentTimeMillis() > (startTime + 5000)) {
                    break;
                }
            }
            // Once the wait gives up, the item is still added. The queue is unbounded, so put
            // never blocks here and can leave more than MAX_SIZE items, for example 42 after two
            // timed-out puts.
            mPayLoadQueue.put(payload);
        } catch (InterruptedException e) {
            return;
        }
    }

    public PayLoad get() {
        PayLoad ret;
        try {
            ret = mPayLoadQueue.take();
        } catch (InterruptedException e) {
            ret = null;
        }
        return ret;
    }

    public PayLoad get(long timeout) {
        PayLoad ret;
        try {
            // Returns null both on timeout and when interrupted, so callers cannot tell the two
            // cases apart.
            ret = mPayLoadQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            ret = null;
        }
        return ret;
    }

    public int getSize(){
        return mPayLoadQueue.size();
    }

    public void clearAll() {
        // A null poll also ends the loop. This covers a consumer that empties the queue between
        // the size check and the poll.
        while (this.size() > 0) {
            try {
                PayLoad payload = this.mPayLoadQueue.poll(0, TimeUnit.MILLISECONDS);
                if (payload == null) {
                    break;
                }
                payload.release();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public int size() {
        return mPayLoadQueue.size();
    }
}
