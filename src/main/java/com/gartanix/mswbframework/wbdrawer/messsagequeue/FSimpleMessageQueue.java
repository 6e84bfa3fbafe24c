/*
 * Feeds whiteboard drawer messages to a single background loop and coalesces bursts. addMessage
 * merges an incoming message into the most recently queued one while that one is still pending and
 * isSameMessage matches; otherwise it queues the new message. start submits run to ExecutorPool,
 * and run takes messages in order and passes each to the drawer's onMessage. addMessage, start and
 * the dispatch step all hold messageCountLock. stop clears isStarted and interrupts the task,
 * after which run empties the queue unless a new start has begun.
 */
package com.gartanix.mswbframework.wbdrawer.messsagequeue;

import android.util.Log;

import com.gartanix.mswbframework.page.FPage;
import com.gartanix.mswbframework.utils.ExecutorPool;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.FWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.FWhiteboardDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class FSimpleMessageQueue implements IRPMessageQueue, Runnable {

    private static final String TAG = "FDrawMessageQueue";
    private FWhiteboardDrawer whiteboardDrawer;
    /**
     * Set by run once the drawer's onStart returns, and cleared when the loop ends without a
     * restart.
     */
    private volatile boolean isReady = false;
    private volatile boolean isStarted = false;
    /**
     * When true, addMessage drops new messages and run discards taken ones without counting them
     * down; start clears it.
     */
    private volatile boolean isSuspend = false;

    /**
     * Accepted messages not yet dispatched; zero means lastMessage is no longer pending, so the
     * next message starts fresh instead of merging.
     */
    private int messageCount = 0;
    private Object messageCountLock = new Object();
    private LinkedBlockingQueue<FWBDrawerMessage> messages = new LinkedBlockingQueue<>();

    private Future runTask = null;

    /**
     * Most recently queued message, into which later matching messages are folded while it is
     * pending.
     */
    private FWBDrawerMessage lastMessage;

    public FSimpleMessageQueue(FWhiteboardDrawer whiteboardDrawer) {
        this.whiteboardDrawer = whiteboardDrawer;
        messageCount = 0;
    }

    @Override
    public void addMessage(FWBDrawerMessage drawerMessage) {
        synchronized (messageCountLock) {
            if (isSuspend)
                return;
            if (messageCount == 0) {
                messageCount++;
                lastMessage = drawerMessage;
            } else {
                // Merge a message of the same kind into the pending one instead of queueing it
                if (lastMessage.isSameMessage(drawerMessage)) {
                    // Both data values are lists, and the incoming list must be non-empty. Only
                    // its first element is checked, so [a, b] arriving when a is already present
                    // is skipped whole.
                    if (lastMessage.getType() == FWBDrawerMessageType.DRAWTRACE_DRAWING) {
                        List drawTraceList = (List) lastMessage.getData();
                        List otherDrawTraceList = (List) drawerMessage.getData();
                        if (!drawTraceList.contains(otherDrawTraceList.get(0))) {
                            drawTraceList.addAll(otherDrawTraceList);
                        }
                        return;
                    } else if (lastMessage.getType() == FWBDrawerMessageType.FPAGE_CHANGE) {
                        HashMap<String, FPage> lastFPageMap = (HashMap<String, FPage>) drawerMessage.getData();
                        FPage oldFPage = lastFPageMap.get("old");
                        FPage newFPage = lastFPageMap.get("new");
                        ((HashMap<String, FPage>) lastMessage.getData()).put("new", newFPage);
                        return;
                    } else if(lastMessage.getType()==FWBDrawerMessageType.DRAWPIC){
                        HashMap datas = (HashMap) drawerMessage.getData();
                        ((ArrayList) (((HashMap) lastMessage.getData()).get("g"))).addAll((ArrayList) datas.get("g"));
                        return;
                    } else if(lastMessage.getType() == FWBDrawerMessageType.COPY_END){
                        List newPages = (List) drawerMessage.getData();
                        ((List) lastMessage.getData()).addAll(newPages);
                        return;
                    }

                    // Other types fall back to the message's own combine, such as the line
                    // messages that keep their first points.
                    lastMessage.combine(drawerMessage);
                    return;
                }

                // Not mergeable, so this message becomes the new merge target and is queued.
                lastMessage = drawerMessage;
                messageCount++;
            }

            // Only unmerged messages reach this point; merged ones return above.
            messages.offer(drawerMessage);
        }
    }

    @Override
    public boolean isMessageQueueReady() {
        return isReady;
    }

    @Override
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        // onStart runs on the executor thread, and isReady turns true only after it returns.
        whiteboardDrawer.onStart();

        if (!isReady)
            isReady = true;
        FWBDrawerMessage drawerMessage;
        Log.e(TAG, "got suspended::::::::::::::::::::messageCount: " + messageCount + " ---isSuspend:  " + isSuspend);
        try {
            while (isStarted) {
                // take blocks until a message arrives; stop's cancel(true) interrupts it, which
                // ends the loop through InterruptedException.
                drawerMessage = messages.take();
                if (isSuspend)
                    continue;
                // Decrementing and dispatching under the lock keeps addMessage from merging into
                // or replacing lastMessage mid-dispatch. Drawer exceptions are printed so that one
                // message cannot end the loop.
                synchronized (messageCountLock) {
                    messageCount--;

                    try {
                        whiteboardDrawer.onMessage(drawerMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "got interrupted exception:::::::::::::::::::::::");
            e.printStackTrace();
        }

        Log.e(TAG, "draw queue stop:::::::::::::::::::::::" + this);
        // Pending messages are dropped and the count reset, so the next start begins empty,
        // unless a new start has already begun.
        synchronized (messageCountLock) {
            if (!isStarted) {
                isReady = false;
                messages.clear();
                messageCount = 0;
            }
        }
        // Runs after the loop ends either way, whether by interrupt or by isStarted turning false.
        whiteboardDrawer.onStop();
    }

    @Override
    public void start() {
        // The lock orders start against addMessage and run's cleanup. While already started, a
        // repeat call only clears isSuspend.
        synchronized (messageCountLock) {
            isSuspend = false;
            if (!isStarted) {
                isStarted = true;
                if (whiteboardDrawer != null)
                    whiteboardDrawer.onStartImmediately();
                // Any leftover task is interrupted before the new run is submitted.
                if (runTask != null)
                    runTask.cancel(true);

                runTask = ExecutorPool.submit(this);
            }
        }
    }

    @Override
    public void stop() {
        // Runs without the lock: it clears isStarted first, so run's cleanup sees the stop, then
        // interrupts the task.
        if (isStarted) {
            isStarted = false;
            if (whiteboardDrawer != null)
                whiteboardDrawer.onStopImmediately();
            if (runTask != null)
                runTask.cancel(true);
            runTask = null;
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void suspend() {
        Log.e("FDrawMessageQueue","suspend::::::::::::::::::");
    }
}
