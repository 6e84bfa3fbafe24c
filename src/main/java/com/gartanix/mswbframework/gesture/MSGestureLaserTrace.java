/*
 * Draws a laser-pointer trace that follows a single pointer. The page's drawer keeps redrawing it
 * through a main-looper frame loop for as long as the trace reports that it should animate. DOWN
 * creates an MSLaserTrace styled from the small-pen or big-pen settings, chosen by a one-shot
 * flag, and MOVE appends samples to it. UP, CANCEL, a lift of the tracked pointer, or any second
 * finger landing finishes it. Each stage sends a START, DRAWING or END message to the drawer, and
 * the frame loop and the touch path share currentTrace and animationRunning.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.gartanix.mswbframework.graphic.MSLaserTrace;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawLaserTraceMsg;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;

public class MSGestureLaserTrace extends MSGestureTrace {
    /**
     * 16 ms between frames gives about 62 redraws per second.
     */
    private static final long FRAME_DELAY_MS = 16L;

    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself while the trace still animates. When it stops, it clears animationRunning so
     * that ensureAnimationLoop can start the loop again later.
     */
    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentTrace != null && currentTrace.shouldAnimate()) {
                sendLaserMessage(currentTrace, MSWBDrawerMessageType.LASERTRACE_DRAWING);
                frameHandler.postDelayed(this, FRAME_DELAY_MS);
            } else {
                animationRunning = false;
            }
        }
    };

    /**
     * Null between strokes. The frame runnable reads it on every frame.
     */
    private MSLaserTrace currentTrace;
    private int activePointerId = -1;
    private boolean animationRunning = false;
    /**
     * One-shot flag: the next startTrace reads it and then resets it to false.
     */
    private boolean nextTraceUseSmallPenProfile = false;

    public void setNextTraceUseSmallPenProfile(boolean nextTraceUseSmallPenProfile) {
        this.nextTraceUseSmallPenProfile = nextTraceUseSmallPenProfile;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts from the first pointer, index 0.
                activePointerId = event.getPointerId(0);
                startTrace(obtainPenPoint(event, 0));
                return true;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(activePointerId);
                // Moves are still consumed when the tracked pointer is gone or no trace exists.
                if (pointerIndex < 0 || currentTrace == null) {
                    return true;
                }
                int historySize = event.getHistorySize();
                // Historical samples are appended first, in time order, and the current sample
                // last, so the trace keeps the exact order of the input.
                for (int i = 0; i < historySize; i++) {
                    currentTrace.append(obtainHistoricalPenPoint(event, pointerIndex, i));
                }
                currentTrace.append(obtainPenPoint(event, pointerIndex));
                sendLaserMessage(currentTrace, MSWBDrawerMessageType.LASERTRACE_DRAWING);
                // Restarts the frame loop if it had stopped because the trace had earlier reported
                // nothing to animate.
                ensureAnimationLoop();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    finishCurrentTrace();
                    activePointerId = -1;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishCurrentTrace();
                activePointerId = -1;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the laser at once. Returning false lets other handlers
                // process the new pointer.
                finishCurrentTrace();
                activePointerId = -1;
                return false;
            default:
                return false;
        }
    }

    @Override
    public void start() {
        // Only cancels pending frames. An existing trace is left as it is.
        stopFrameLoop();
    }

    @Override
    public void stop() {
        // Finishing here makes sure the drawer receives END and the frame loop is stopped.
        super.stop();
        finishCurrentTrace();
        activePointerId = -1;
    }

    @Override
    public void cancel() {
        super.cancel();
        finishCurrentTrace();
        activePointerId = -1;
    }

    private void startTrace(PenPoint penPoint) {
        stopFrameLoop();
        // Example: with the flag set, this trace uses the small pen's color, alpha and size, and
        // the flag is cleared so the next DOWN uses the big pen again.
        boolean smallPenTrace = nextTraceUseSmallPenProfile;
        nextTraceUseSmallPenProfile = false;
        currentTrace = new MSLaserTrace();
        currentTrace.setColor(smallPenTrace ? getSmallPenColor() : getBigPenColor());
        currentTrace.setAlpha(smallPenTrace ? getSmallPenAlpha() : getBigPenAlpha());
        currentTrace.setHeadDiameter(smallPenTrace ? getSmallPenSize() : getBigPenSize());
        currentTrace.start(penPoint);
        sendLaserMessage(currentTrace, MSWBDrawerMessageType.LASERTRACE_START);
        ensureAnimationLoop();
    }

    private void finishCurrentTrace() {
        // Safe to call with no trace. The field is cleared before finish(), and END is sent using
        // the local reference.
        stopFrameLoop();
        if (currentTrace == null) {
            return;
        }
        MSLaserTrace trace = currentTrace;
        currentTrace = null;
        trace.finish();
        sendLaserMessage(trace, MSWBDrawerMessageType.LASERTRACE_END);
    }

    private void ensureAnimationLoop() {
        // The guard stops the runnable from being posted twice, which would double the frame rate.
        if (animationRunning) {
            return;
        }
        animationRunning = true;
        frameHandler.post(frameRunnable);
    }

    private void stopFrameLoop() {
        animationRunning = false;
        frameHandler.removeCallbacks(frameRunnable);
    }

    private void sendLaserMessage(MSLaserTrace trace, int drawingType) {
        // Messages are silently dropped when there is no page or drawer, but trace state still
        // moves forward.
        if (trace == null || page == null || page.getDrawer() == null) {
            return;
        }
        page.getDrawer().requestDraw(new MSWBDrawLaserTraceMsg(drawingType, trace, page));
    }

    private PenPoint obtainPenPoint(MotionEvent event, int pointerIndex) {
        PenPoint penPoint = new PenPoint();
        penPoint.point = new android.graphics.PointF(event.getX(pointerIndex), event.getY(pointerIndex));
        // Every sample carries the event time, so the trace can age its points for animation.
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure(pointerIndex);
        penPoint.toolType = event.getToolType(pointerIndex);
        return penPoint;
    }

    private PenPoint obtainHistoricalPenPoint(MotionEvent event, int pointerIndex, int historyIndex) {
        PenPoint penPoint = new PenPoint();
        penPoint.point = new android.graphics.PointF(
                event.getHistoricalX(pointerIndex, historyIndex),
                event.getHistoricalY(pointerIndex, historyIndex));
        penPoint.eventTime = event.getHistoricalEventTime(historyIndex);
        penPoint.pressure = event.getHistoricalPressure(pointerIndex, historyIndex);
        // Tool type has no history in MotionEvent, so the current value is used for every
        // historical sample.
        penPoint.toolType = event.getToolType(pointerIndex);
        return penPoint;
    }

}
