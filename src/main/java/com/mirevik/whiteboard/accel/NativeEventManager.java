/*
 * Receives touch events from both the app view and a native source, and forwards a pointer only
 * after its down event appears on both sides with the same id and exact coordinates. Once a
 * pointer matches, native moves and the first up from either side are dispatched. Forwarded events
 * are copied and delivered on a private handler thread, and nothing is forwarded while the manager
 * is disabled or has no callback.
 */
package com.mirevik.whiteboard.accel;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 白板原生输入事件匹配器。
 *
 * 把应用层和原生层的按下事件按指针和坐标配对，配对成功的指针后续事件在独立线程上回调。
 */
public class NativeEventManager {
    private static NativeEventManager instance;

    private Callback callback;
    /**
     * Copies of this gesture's app down events; the list is cleared on each app ACTION_DOWN.
     */
    private final List<MotionEvent> appEvents = new CopyOnWriteArrayList<>();
    private final List<MotionEvent> nativeEvents = new CopyOnWriteArrayList<>();
    /**
     * Pointer ids matched on both sides; an id is removed when either side reports that pointer's
     * up.
     */
    private final Set<Integer> acceleratedPointers = new HashSet<>();

    /**
     * nativeStarted becomes true on the first native ACTION_DOWN and false in clear, so isRunning
     * stays false until native input actually arrives.
     */
    private boolean enabled, nativeStarted;
    private final Handler handler;

    private NativeEventManager() {
        HandlerThread handlerThread = new HandlerThread("nativeEventThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Lazily builds the shared instance, which starts its handler thread.
     */
    public static NativeEventManager getInstance() {
        if (instance == null) {
            synchronized (NativeEventManager.class) {
                if (instance == null) {
                    instance = new NativeEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing first drops any half-matched gesture, so matching starts fresh whichever way the
     * flag changes.
     */
    public void setEnabled(boolean enabled) {
        clear();
        this.enabled = enabled;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return enabled && nativeStarted;
    }

    public void feedAppEvent(MotionEvent ev) {
        // Copied because the caller may recycle or reuse the event after this returns.
        ev = MotionEvent.obtain(ev);
        int pointerId = pointerId(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                matchFromApp(ev);
                break;
            // App moves are ignored. For a matched pointer, the app up is dispatched and the
            // pointer dropped, so the native up that follows finds nothing and is skipped.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (!acceleratedPointers.contains(pointerId)) {
                    break;
                }
                dispatch(ev);
                acceleratedPointers.remove(pointerId);
                break;
        }
    }

    public void feedNativeEvent(MotionEvent ev) {
        ev = MotionEvent.obtain(ev);
        int pointerId = pointerId(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                nativeStarted = true;
                matchFromNative(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                matchFromNative(ev);
                break;
            // For ACTION_MOVE the action index is 0, so only the pointer at index 0 is checked
            // against the set.
            case MotionEvent.ACTION_MOVE:
                if (!acceleratedPointers.contains(pointerId)) {
                    break;
                }
                dispatch(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (!acceleratedPointers.contains(pointerId)) {
                    break;
                }
                dispatch(ev);
                acceleratedPointers.remove(pointerId);
                break;
        }
    }

    /**
     * Whichever side's down arrives second completes the match and is the event dispatched. For
     * example, a native ACTION_DOWN for pointer 0 at (10, 20) is stored; the app ACTION_DOWN for
     * pointer 0 at (10, 20) then matches it, pointer 0 is added, and the app event is dispatched.
     */
    private void matchFromApp(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            appEvents.clear();
        }
        appEvents.add(event);
        for (MotionEvent nativeEvent : nativeEvents) {
            if (samePointerAndPosition(event, nativeEvent)) {
                acceleratedPointers.add(pointerId(event));
                dispatch(event);
                break;
            }
        }
    }

    private void matchFromNative(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            nativeEvents.clear();
        }
        nativeEvents.add(event);
        for (MotionEvent appEvent : appEvents) {
            if (samePointerAndPosition(appEvent, event)) {
                acceleratedPointers.add(pointerId(event));
                dispatch(event);
                break;
            }
        }
    }

    /**
     * The callback is read once into a local, so the posted task uses the same callback that
     * passed the null check.
     */
    private void dispatch(MotionEvent event) {
        Callback callback = this.callback;
        if (callback == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        // A second copy gives the callback its own instance, separate from the copies kept in the
        // lists.
        event = MotionEvent.obtain(event);
        final MotionEvent _event = event;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMotionEvent(_event);
            }
        });
    }

    private void clear() {
        appEvents.clear();
        nativeEvents.clear();
        acceleratedPointers.clear();
        nativeStarted = false;
    }

    private static int pointerId(MotionEvent event) {
        if (event == null) {
            return -1;
        }
        return event.getPointerId(event.getActionIndex());
    }

    /**
     * Compares the position of the pointer at the action index, so for ACTION_POINTER_DOWN the
     * new pointer's position is used. Coordinates must be exactly equal.
     */
    private static boolean samePointerAndPosition(MotionEvent appEvent, MotionEvent nativeEvent) {
        return pointerId(appEvent) == pointerId(nativeEvent)
                && appEvent.getX(appEvent.getActionIndex()) == nativeEvent.getX(nativeEvent.getActionIndex())
                && appEvent.getY(appEvent.getActionIndex()) == nativeEvent.getY(nativeEvent.getActionIndex());
    }

    /**
     * Invoked on the manager's own handler thread.
     */
    public interface Callback {
        void onMotionEvent(MotionEvent e);
    }
}
