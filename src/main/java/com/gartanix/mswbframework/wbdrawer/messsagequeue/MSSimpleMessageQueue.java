/*
 * Runs whiteboard drawing messages one at a time on a worker submitted to ExecutorPool: callers
 * post with addMessage, and the run loop takes each message and passes it to the drawer's
 * onMessage. addMessage folds a message into the last posted one when isSameMessage matches, so a
 * burst of similar updates reaches the drawer as one. queueLock guards the queue, the merge state
 * and each dispatch, while workerLifecycleLock guards the set of running workers. beginRelease
 * followed by awaitTermination shuts the queue down for good.
 */
package com.gartanix.mswbframework.wbdrawer.messsagequeue;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.ExecutorPool;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MSSimpleMessageQueue implements IRPMessageQueue, Runnable {

    private static final String TAG = "MSDrawMessageQueue";

    private MSWhiteboardDrawer whiteboardDrawer;

    /**
     * Volatile because other threads read them without a lock. isReady is set once the worker has
     * run the drawer's onStart, and isDispatching is true only while onMessage runs.
     */
    private volatile boolean isReady = false;
    private volatile boolean isStarted = false;
    private volatile boolean isSuspend = false;
    private volatile boolean isDispatching = false;

    /**
     * Messages posted as new entries minus those dispatched. addMessage compares with lastMessage
     * only while this is above zero, and the worker resets it to the real queue size when they
     * differ.
     */
    private int messageCount = 0;
    private Object messageCountLock = new Object();
    /**
     * take blocks the worker until a message arrives or the thread is interrupted.
     */
    private LinkedBlockingQueue<MSWBDrawerMessage> messages = new LinkedBlockingQueue<>();
    private Future runTask = null;
    private final Object queueLock = new Object();
    private final Object workerLifecycleLock = new Object();
    /**
     * Threads currently inside run, registered so beginRelease can interrupt them and
     * awaitTermination can wait for the set to empty.
     */
    private final Set<Thread> workers = new HashSet<>();
    /**
     * Set only by beginRelease and never cleared here, so after a release both start and
     * addMessage do nothing.
     */
    private volatile boolean releaseRequested = false;

    private MSWBDrawerMessage lastMessage;

    public MSSimpleMessageQueue(MSWhiteboardDrawer whiteboardDrawer) {
        this.whiteboardDrawer = whiteboardDrawer;
        this.messageCount = 0;
    }

    /**
     * Under queueLock, either merges the message into lastMessage and returns, or enqueues it; it
     * therefore waits while the worker is dispatching.
     */
    @Override
    public void addMessage(MSWBDrawerMessage message) {
        synchronized (queueLock) {
            // Messages posted while suspended or releasing are dropped, not kept for later.
            if (isSuspend || releaseRequested) {
                return;
            }

            // With nothing counted as pending, the message starts a new entry without being
            // compared.
            if (messageCount == 0) {
                messageCount++;
                lastMessage = message;
            } else {
                if (lastMessage.isSameMessage(message)) {
                    // Trace points are appended unless the new list's first element is already
                    // present: pending [p1, p2] plus [p3] becomes [p1, p2, p3], while a repeat of
                    // [p2] is ignored.
                    if (lastMessage.getType() == MSWBDrawerMessageType.DRAWTRACE_DRAWING) {
                        List dataList = (List) lastMessage.getData();
                        List newDataList = (List) message.getData();
                        if (!dataList.contains(newDataList.get(0))) {
                            dataList.addAll(newDataList);
                        }
                        return;
                    } else if (lastMessage.getType() == MSWBDrawerMessageType.FPAGE_CHANGE) {
                        HashMap<String, MSPage> dataMap = (HashMap<String, MSPage>) message.getData();
                        MSPage newPage = dataMap.get("new");
                        MSPage oldPage = dataMap.get("old");
                        ((HashMap) lastMessage.getData()).put("new", newPage);
                        return;
                    } else if (lastMessage.getType() == MSWBDrawerMessageType.DRAWPIC) {
                        HashMap actionMap = (HashMap) message.getData();
                        ((ArrayList) ((HashMap) lastMessage.getData()).get("g")).addAll((ArrayList) actionMap.get("g"));
                        return;
                    } else if (lastMessage.getType() == MSWBDrawerMessageType.COPY_END) {
                        List srcActions = (List) message.getData();
                        ((List) lastMessage.getData()).addAll(srcActions);
                        return;
                    } else {
                        lastMessage.combine(message);
                        return;
                    }
                } else {
                    // A message that does not match becomes the new merge target and is counted.
                    lastMessage = message;
                    messageCount++;
                }
            }
            messages.offer(message);
        }
    }

    /**
     * Callers hold queueLock. Resetting lastMessage and the count keeps later messages from
     * merging into a dropped one.
     */
    private void clearInternalLocked() {
        messages.clear();
        messageCount = 0;
        lastMessage = null;
    }

    @Override
    public void clear() {
        synchronized (queueLock) {
            clearInternalLocked();
        }
    }

    @Override
    public boolean isMessageQueueReady() {
        return isReady;
    }

    /**
     * True once the worker is ready, no onMessage call is running and the queue is empty.
     */
    @Override
    public boolean isIdle() {
        return isReady && !isDispatching && messages.isEmpty();
    }

    /**
     * Maps known type constants to their names for logs, checked in order; any other value is
     * printed as its number.
     */
    private String getMessageTypeDebugName(int type) {
        if (type == MSWBDrawerMessageType.SYRETOR_SURFACE_BUFFER_RESYNC) {
            return "SYRETOR_SURFACE_BUFFER_RESYNC";
        }
        if (type == MSWBDrawerMessageType.SYRETOR_STARTUP_PAGE_REBUILD) {
            return "SYRETOR_STARTUP_PAGE_REBUILD";
        }
        if (type == MSWBDrawerMessageType.DELETE_END) {
            return "DELETE_END";
        }
        if (type == MSWBDrawerMessageType.DRAWTRACE_START) {
            return "DRAWTRACE_START";
        }
        if (type == MSWBDrawerMessageType.DRAWTRACE_DRAWING) {
            return "DRAWTRACE_DRAWING";
        }
        if (type == MSWBDrawerMessageType.DRAWTRACE_END) {
            return "DRAWTRACE_END";
        }
        if (type == MSWBDrawerMessageType.DRAWTRACE_NAMELABEL_ADD) {
            return "DRAWTRACE_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWLINE_NAMELABEL_ADD) {
            return "DRAWLINE_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWCIRCLE_NAMELABEL_ADD) {
            return "DRAWCIRCLE_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWRECT_NAMELABEL_ADD) {
            return "DRAWRECT_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWEQUILATERALTRIANGLE_NAMELABEL_ADD) {
            return "DRAWEQUILATERALTRIANGLE_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_NAMELABEL_ADD) {
            return "DRAWEQUILATERALHEXAGON_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWPENTAGON_NAMELABEL_ADD) {
            return "DRAWPENTAGON_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWPARALLELOGRAM_NAMELABEL_ADD) {
            return "DRAWPARALLELOGRAM_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWRHOMBUS_NAMELABEL_ADD) {
            return "DRAWRHOMBUS_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.DRAWCAPSULERECT_NAMELABEL_ADD) {
            return "DRAWCAPSULERECT_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.TEXT_RECOGNIZE_NAMELABEL_ADD) {
            return "TEXT_RECOGNIZE_NAMELABEL_ADD";
        }
        if (type == MSWBDrawerMessageType.RESIZE_LAYER) {
            return "RESIZE_LAYER";
        }
        if (type == MSWBDrawerMessageType.FIRST_DRAW) {
            return "FIRST_DRAW";
        }
        if (type == MSWBDrawerMessageType.UPDATE_CANVAS_SIZE) {
            return "UPDATE_CANVAS_SIZE";
        }
        if (type == MSWBDrawerMessageType.REDRAW) {
            return "REDRAW";
        }
        if (type == MSWBDrawerMessageType.FPAGE_CHANGE) {
            return "FPAGE_CHANGE";
        }
        if (type == MSWBDrawerMessageType.UPDATE_CLEAR_ITEM_STATUS) {
            return "UPDATE_CLEAR_ITEM_STATUS";
        }
        if (type == MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS) {
            return "UPDATE_UNDO_REDO_ITEM_STATUS";
        }
        if (type == MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS_BY_FORCE) {
            return "UPDATE_UNDO_REDO_ITEM_STATUS_BY_FORCE";
        }
        if (type == MSWBDrawerMessageType.SEND_REMOTE_ACTION) {
            return "SEND_REMOTE_ACTION";
        }
        return String.valueOf(type);
    }

    /**
     * Under queueLock, names the first 8 queued types joined by ">" and flags RESIZE_LAYER,
     * FIRST_DRAW and UPDATE_CANVAS_SIZE anywhere in the queue. Example: "pendingCount=2,
     * messageCount=2, hasResizeLayer=true, hasFirstDraw=false, hasUpdateCanvasSize=false,
     * pendingTypes=RESIZE_LAYER>REDRAW".
     */
    @Override
    public String getPendingMessageDebugSummary() {
        synchronized (queueLock) {
            StringBuilder pendingTypes = new StringBuilder();
            boolean hasResizeLayer = false;
            boolean hasFirstDraw = false;
            boolean hasUpdateCanvasSize = false;
            int index = 0;
            for (MSWBDrawerMessage pendingMessage : messages) {
                if (pendingMessage == null) {
                    continue;
                }
                int type = pendingMessage.getType();
                if (index < 8) {
                    if (pendingTypes.length() > 0) {
                        pendingTypes.append(">");
                    }
                    pendingTypes.append(getMessageTypeDebugName(type));
                }
                index++;
                if (type == MSWBDrawerMessageType.RESIZE_LAYER) {
                    hasResizeLayer = true;
                } else if (type == MSWBDrawerMessageType.FIRST_DRAW) {
                    hasFirstDraw = true;
                } else if (type == MSWBDrawerMessageType.UPDATE_CANVAS_SIZE) {
                    hasUpdateCanvasSize = true;
                }
            }
            return "pendingCount=" + messages.size()
                    + ", messageCount=" + messageCount
                    + ", hasResizeLayer=" + hasResizeLayer
                    + ", hasFirstDraw=" + hasFirstDraw
                    + ", hasUpdateCanvasSize=" + hasUpdateCanvasSize
                    + ", pendingTypes=" + pendingTypes;
        }
    }

    /**
     * Worker body: registers its thread, runs the drawer's onStart, then takes and dispatches
     * messages until stopped, released or interrupted.
     */
    @Override
    public void run() {
        // Registering under the same lock that beginRelease uses means a worker either sees the
        // release and returns, or is already in the set when beginRelease interrupts.
        synchronized (workerLifecycleLock) {
            if (releaseRequested) {
                return;
            }
            workers.add(Thread.currentThread());
        }

        try {
            //白板引擎初始化
            whiteboardDrawer.onStart();
            if (!isReady && !releaseRequested) {
                isReady = true;
            }

            MSWBLogger.d(MSWBLogType.WB_THREAD, TAG, "message_queue_run_start",
                    "queue run start, messageCount=" + messageCount + ", isSuspend=" + isSuspend);

            while (isStarted && !releaseRequested) {
                // Blocks outside queueLock so posting is not held up while the queue is empty. The
                // taken message is kept in messageCountLock until dispatch.
                messageCountLock = messages.take();
                // While suspended or releasing, taken messages are discarded, so a suspended queue
                // is drained rather than kept.
                if (isSuspend || releaseRequested) {                  //如果还在睡眠中
                    synchronized (queueLock) {
                        messageCount = messages.size();
                    }
                    continue;
                }
                // Dispatch holds queueLock, so addMessage, clear and stop wait until onMessage
                // returns.
                synchronized (queueLock) {
                    if (releaseRequested) {
                        continue;
                    }
                    --messageCount;
                    isDispatching = true;
                    try {
                        //消息分发
                        whiteboardDrawer.onMessage((MSWBDrawerMessage) messageCountLock);
                    } catch (Exception e) {
                        // A failing handler is logged, and the loop moves on to the next message.
                        MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "message_queue_dispatch_fail",
                                "message dispatch failed", e, null);
                    } finally {
                        isDispatching = false;
                    }
                    // The count can still drift, so it is forced back to the real queue size.
                    if (messageCount != messages.size()) {
                        MSWBLogger.w(MSWBLogType.WB_THREAD, TAG, "message_queue_inconsistent",
                                "inconsistent state detected: messageCount=" + messageCount + ", queueSize=" + messages.size(), null);
                        messageCount = messages.size(); // 强制同步
                    }
                    // Wakes stopAndAwaitIdle, which waits on queueLock for isDispatching to fall.
                    queueLock.notifyAll();
                }
            }
        } catch (InterruptedException e) {
            // Reached when take is interrupted, for example by runTask.cancel(true) in stop or
            // start, or by beginRelease.
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "message_queue_interrupted",
                    "message queue interrupted", e, null);
        } finally {
            // On exit the queue is emptied unless a newer start is running, and waiters are woken.
            // The nested finally deregisters the worker even if that cleanup throws.
            try {
                MSWBLogger.d(MSWBLogType.WB_THREAD, TAG, "message_queue_run_stop",
                        "draw queue stop: "+ this);
                synchronized (queueLock) {
                    // A newer start owns the queue and ready state, so they are left alone.
                    if (!isStarted || releaseRequested) {
                        isReady = false;
                        isDispatching = false;
                        clearInternalLocked();
                    }
                    queueLock.notifyAll();
                }
            } finally {
                synchronized (workerLifecycleLock) {
                    workers.remove(Thread.currentThread());
                    workerLifecycleLock.notifyAll();
                }
            }
        }
    }

    /**
     * Clears suspension even when already running, so it also resumes a suspended queue. A first
     * start calls onStartImmediately on the caller's thread under queueLock, cancels any older
     * task and submits this as a new worker.
     */
    @Override
    public void start() {
        synchronized (queueLock) {
            if (releaseRequested) {
                return;
            }
            isSuspend = false;
            if (!isStarted) { // 防止重复启动
                isStarted = true;
                if (whiteboardDrawer != null) {
                    whiteboardDrawer.onStartImmediately();
                }
                if (runTask != null) {
                    runTask.cancel(true);
                }
                // 每次 start 都应重新提交 Runnable
                runTask = ExecutorPool.submit(this);
            }
        }
    }

    /**
     * Sets isSuspend under queueLock, so it waits for a running dispatch to end. If started, it
     * calls onStopImmediately on the caller's thread and cancels the worker with interrupt, which
     * ends its blocking take.
     */
    @Override
    public void stop() {
        synchronized (queueLock) {
            isSuspend = true;
        }
        if (isStarted) {
            isStarted = false;

            if (whiteboardDrawer != null) {
                whiteboardDrawer.onStopImmediately();
            }

            if (runTask != null) {
                runTask.cancel(true);
            }

            runTask = null;
        }
    }

    /**
     * Stops, then waits on queueLock until no dispatch is running or the timeout passes. It then
     * drops pending messages and calls the drawer's onStop on the caller's thread, returning true
     * when no dispatch was running at the end.
     */
    @Override
    public boolean stopAndAwaitIdle(long timeoutMillis) {
        stop();
        // A negative timeout counts as zero: the deadline is now, so the loop breaks at once
        // without waiting.
        long deadlineMillis = System.currentTimeMillis() + Math.max(0L, timeoutMillis);
        synchronized (queueLock) {
            while (isDispatching) {
                long remainingMillis = deadlineMillis - System.currentTimeMillis();
                if (remainingMillis <= 0L) {
                    break;
                }
                try {
                    queueLock.wait(remainingMillis);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the method stops waiting but still
                    // clears the queue and calls onStop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            clearInternalLocked();
        }
        if (whiteboardDrawer != null) {
            whiteboardDrawer.onStop();
        }
        return !isDispatching;
    }

    /**
     * Sets the flag without the lock. From then on addMessage drops new messages and the worker
     * discards any it takes, until start clears the flag.
     */
    @Override
    public void suspend() {
        isSuspend = true;
        MSWBLogger.d(MSWBLogType.WB_THREAD, TAG, "message_queue_suspend", "message queue suspended");
    }

    /**
     * One-way shutdown: after this, start and addMessage do nothing. Interrupting each registered
     * worker ends its take, and run's cleanup then clears the queue because releaseRequested is
     * set.
     */
    @Override
    public void beginRelease() {
        synchronized (workerLifecycleLock) {
            releaseRequested = true;
            isSuspend = true;
            isStarted = false;
            isReady = false;
            for (Thread worker : workers) {
                worker.interrupt();
            }
        }
    }

    /**
     * Waits on workerLifecycleLock, woken as each worker deregisters, until the set is empty
     * (true) or the timeout passes (false). An interrupt while waiting is thrown to the caller.
     */
    @Override
    public boolean awaitTermination(long timeoutMillis) throws InterruptedException {
        long deadlineNanos = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(Math.max(0L, timeoutMillis));
        synchronized (workerLifecycleLock) {
            // Returns false at once if release was never begun, or if called from a worker, which
            // could never see itself leave the set.
            if (!releaseRequested || workers.contains(Thread.currentThread())) {
                return false;
            }
            while (!workers.isEmpty()) {
                long remainingNanos = deadlineNanos - System.nanoTime();
                if (remainingNanos <= 0L) {
                    return false;
                }
                TimeUnit.NANOSECONDS.timedWait(workerLifecycleLock, remainingNanos);
            }
            return true;
        }
    }
}
