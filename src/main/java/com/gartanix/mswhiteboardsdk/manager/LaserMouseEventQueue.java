/*
 * Passes laser-pointer events from a producer thread to a consumer thread in arrival order.
 */
package com.gartanix.mswhiteboardsdk.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * FIFO 队列：生产者调用 produce()，消费者调用 consume()。
 */
public class LaserMouseEventQueue {

    /**
     * Because the queue is static, every instance shares this one unbounded queue, so put never
     * waits for space.
     */
    private static final BlockingQueue<LaserMouseMoveEvent> queue =
            new LinkedBlockingQueue<>();

    /**
     * 生产者线程：将事件放入队列
     */
    public void produce(LaserMouseMoveEvent ev) {
        try {
            queue.put(ev);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消费者线程：阻塞取出队首事件，被中断时返回 null
     */
    public LaserMouseMoveEvent consume() {
        try {
            // take waits until an event arrives; a null result returned on interrupt is ignored by
            // LaserMouseEventConsumer.consume.
            return queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
