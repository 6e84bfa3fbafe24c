/*
 * Turns touch events into pen strokes, one drawing action per pointer id, and switches to palm
 * erasure when a contact is classified as a hand. Each pointer down builds a trace graphic, sets
 * its pen from the tool type and contact size, adds it to the page's graphic manager and starts an
 * action stored in actionDrawTraceMap. Moves feed points to every mapped action, and a pointer
 * lift or the end of the gesture finishes and removes them. currentModel holds the mode: while
 * erasure is active, every event except up and cancel returns false, and up or cancel forwards the
 * event to the erasure child gesture and returns to multi-finger mode. Pen settings come from the
 * fields inherited from MSGestureTrace.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawTrace;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;

import java.util.HashMap;
import java.util.Map;

public class MSGestureMultiTouch extends MSGestureTrace {
    private static final String TAG = "FMultiFingerTraceGesture";

    /**
     * Active stroke for each pointer id. An entry lives from that pointer's down until its pointer
     * up, the final up or cancel, palm detection, start or stop. Ids are used rather than indices
     * because a pointer's index shifts when other fingers lift.
     */
    private Map<Integer, MSActionDrawTrace> actionDrawTraceMap = new HashMap<>();

    private static final int MODEL_MULTIFINGER = 0;
    private static final int MODEL_HANDRECTERASURE = 1;
    private static final int MODEL_RULER = 2;

    /**
     * Assigned only here, in tryEnterHandRectErasure (hand mode) and back to MODEL_MULTIFINGER on
     * up, cancel and stop.
     */
    private int currentModel = MODEL_MULTIFINGER;

    /**
     * Registered as a child in the constructor. It is enabled only on entering hand mode and
     * disabled on every down, pointer down, finished erasure and action up.
     */
    private MSGestureErasureByBackHand handRectErasureGesture = new MSGestureErasureByBackHand();

    /**
     * Reused for every stroke. Only the "alpha" key is written, and each call to
     * configurePenAttributes overwrites it before passing the map to trace.modify.
     */
    private Map<String, Object> penProps = new HashMap<>();

    public MSGestureMultiTouch() {
        addChildGesture(handRectErasureGesture);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP compare equal no
        // matter which finger triggered them.
        int actionPointerMasked = event.getAction() & MotionEvent.ACTION_MASK;
        // The action index only identifies the changed pointer for down and up events. Move events
        // are handled by looping over every pointer instead.
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);

        // In hand or ruler mode, the whole gesture except its terminating up or cancel is
        // declined, so no strokes start or move.
        if ((currentModel == MODEL_HANDRECTERASURE || currentModel == MODEL_RULER)
            && (actionPointerMasked != MotionEvent.ACTION_UP && actionPointerMasked != MotionEvent.ACTION_CANCEL)) {
            return false;
        }

        // The palm check runs on the first down and on every move, so a contact that grows into a
        // palm partway through a stroke still switches modes. Pointer down events are not checked
        // here.
        if (actionPointerMasked == MotionEvent.ACTION_DOWN || actionPointerMasked == MotionEvent.ACTION_MOVE) {
            if (tryEnterHandRectErasure(event)) {
                return false;
            }
        }

        switch (actionPointerMasked) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke starting turns palm erasure off, so only one of the two modes is
                // active.
                handRectErasureGesture.setEnable(false);
                handlePointerDown(event, pointerIndex, pointerId);
                return true;
            case MotionEvent.ACTION_MOVE:
                handlePointerMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                handRectErasureGesture.setEnable(false);
                handlePointerDown(event, pointerIndex, pointerId);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event, pointerIndex, pointerId);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When erasure is ending there are no strokes to finish, because entering hand
                // mode already cleared the map. The final event goes to the child instead.
                if (currentModel == MODEL_HANDRECTERASURE) {
                    finishHandRectErasure(event);
                    currentModel = MODEL_MULTIFINGER;
                    return true;
                }
                // Normal gesture end: every remaining stroke is finished and the mode is reset.
                handleActionUp(event);
                return true;
            default:
                return false;
        }
    }

    /**
     * 检测手掌擦除
     */
    private boolean tryEnterHandRectErasure(MotionEvent event) {
        if (!checkIsHandRectErasure(event)) {
            return false;
        }
        // Strokes already in progress are invalidated rather than ended, so ink drawn by the palm
        // before detection is discarded.
        if (!actionDrawTraceMap.isEmpty()) {
            invalidateActiveTraces();
        }
        handRectErasureGesture.setEnable(true);
        currentModel = MODEL_HANDRECTERASURE;
        return true;
    }

    /**
     * Calls invalidate(null) on each stroke, skipping null values, then empties the map, so later
     * moves and lifts for those pointers find no action.
     */
    private void invalidateActiveTraces() {
        for (MSActionDrawTrace action : actionDrawTraceMap.values()) {
            if (action == null) {
                continue;
            }
            action.invalidate(null);
        }
        actionDrawTraceMap.clear();
    }

    private void handlePointerUp(MotionEvent event, int pointerIndex, int pointerId) {
        // The lifting pointer's index gives the position and its id gives the map lookup. A
        // pointer with no entry, for example one whose stroke was invalidated, is ignored.
        PointF pos = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
        MSActionDrawTrace action = actionDrawTraceMap.get(pointerId);
        if (action != null) {
            PenPoint penPoint = new PenPoint();
            penPoint.point = pos;
            penPoint.eventTime = event.getEventTime();
            penPoint.pressure = event.getPressure(pointerIndex);
            action.end(penPoint);
            actionDrawTraceMap.remove(pointerId);
        }
    }

    private void handlePointerDown(MotionEvent event, int pointerIndex, int pointerId) {
        // Without a page no action is created or stored, so later moves and lifts for this pointer
        // are ignored.
        if (this.page == null) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "legacy_log_e", "handlePointerDown -> page 为空 需要处理一下");
            return;
        }

        // The action and the graphic each get their own clone of the user info.
        MSActionDrawTrace action = (MSActionDrawTrace) MSActionAppGenerator.generateAction(this.page,
            MSActionType.ACTION_NORMAL_TRACE, getUserInfo().clone());

        MSGraphicTrace trace = (MSGraphicTrace) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TRACE);
        trace.setUserInfo(getUserInfo().clone());

        configurePenAttributes(trace, event, pointerIndex);

        // The trace is added to the graphic manager and indexed before being attached to the
        // action, so the action receives a trace already registered with the page.
        trace.setLayer(2);
        int index = this.page.getGraphicManager().addGraphic(trace) - 1;
        trace.setIndex(index);
        action.setGraphic(trace);

        PointF pos = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));

        // The trace's name label is anchored at the stroke's first point.
        trace.setNameLabelStartPointF(event.getX(pointerIndex), event.getY(pointerIndex));

        // The action is stored before start is called, so the map already holds it once the stroke
        // begins.
        actionDrawTraceMap.put(pointerId, action);
        PenPoint penPoint = new PenPoint();
        penPoint.point = pos;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure(pointerIndex);
        action.start(penPoint);
    }

    private void handlePointerMove(MotionEvent event) {
        // Batched intermediate samples are replayed only with the accelerate drawer. They run
        // oldest first (h ascending) and cover each tracked pointer per sample. For example, 3
        // history samples and 2 tracked pointers give 6 doing calls here, then 2 more for the
        // current positions.
        int historySize = event.getHistorySize();
        int pointerSize = event.getPointerCount();

        if (this.page != null && this.page.getDrawer() instanceof MSSurfaceViewAccelerateDrawer) {
            for (int h = 0; h < historySize; h++) {
                for (int p = 0; p < pointerSize; p++) {
                    int pointId = event.getPointerId(p);
                    MSActionDrawTrace action = actionDrawTraceMap.get(pointId);
                    if (action == null) {
                        continue;
                    }
                    PointF pos = new PointF(event.getHistoricalX(p, h), event.getHistoricalY(p, h));
                    PenPoint penPoint = new PenPoint();
                    penPoint.point = pos;
                    // All pointers in a historical sample share that sample's single event time.
                    penPoint.eventTime = event.getHistoricalEventTime(h);
                    penPoint.pressure = event.getHistoricalPressure(p, h);
                    action.doing(penPoint);
                }
            }
        }

        // The current positions are delivered with every drawer, after any history.
        for (int p = 0; p < pointerSize; p++) {
            int pointId = event.getPointerId(p);
            MSActionDrawTrace action = actionDrawTraceMap.get(pointId);
            if (action == null) {
                continue;
            }

            PointF pos = new PointF(event.getX(p), event.getY(p));
            PenPoint penPoint = new PenPoint();
            penPoint.point = pos;
            penPoint.eventTime = event.getEventTime();
            penPoint.pressure = event.getPressure(p);
            action.doing(penPoint);
        }
    }

    private void handleActionUp(MotionEvent event) {
        // getX() with no index reads pointer 0. The same single pen point ends every stroke still
        // in the map, and then erasure and the mode are reset.
        PointF pos = new PointF(event.getX(), event.getY());
        PenPoint penPoint = new PenPoint();
        penPoint.point = pos;
        penPoint.eventTime = event.getEventTime();
        penPoint.pressure = event.getPressure();
        for (Map.Entry<Integer, MSActionDrawTrace> entry : actionDrawTraceMap.entrySet()) {
            MSActionDrawTrace action = entry.getValue();
            action.end(penPoint);
        }
        actionDrawTraceMap.clear();
        handRectErasureGesture.setEnable(false);
        currentModel = MODEL_MULTIFINGER;
    }

    /**
     * Forwarding the last event through dispatchEvent lets the erasure child finish its own action
     * before it is disabled.
     */
    private void finishHandRectErasure(MotionEvent event) {
        if (handRectErasureGesture == null) {
            return;
        }
        handRectErasureGesture.dispatchEvent(event);
        handRectErasureGesture.setEnable(false);
    }

    private void configurePenAttributes(MSGraphicTrace trace, MotionEvent event, int pointerIndex) {
        // A stylus reporting pressure below 1.0 always gets the big brush, while its color and
        // size still follow the contact-size check. Other input picks the brush too. Every branch
        // sets the stroke origin size from bigPenSizeOrigin.
        if (event.getToolType(pointerIndex) == MotionEvent.TOOL_TYPE_STYLUS && event.getPressure(pointerIndex) < 1.0f) {
            // 触控笔书写时，统一使用大笔笔刷
            trace.setPen(getBigPenBrush());
            if (checkIsBigPen(event, pointerIndex)) {
                penProps.put("alpha", getBigPenAlpha());
                trace.setPenColor(getBigPenColor());
                trace.setPenSize(getBigPenSize());
            } else {
                penProps.put("alpha", getSmallPenAlpha());
                trace.setPenColor(getSmallPenColor());
                trace.setPenSize(getSmallPenSize());
            }
            trace.setStrokeSizeOrigin(getBigPenSizeOrigin());
        } else {
            if (checkIsBigPen(event, pointerIndex)) {
                penProps.put("alpha", getBigPenAlpha());
                trace.setPen(getBigPenBrush());
                trace.setPenColor(getBigPenColor());
                trace.setPenSize(getBigPenSize());
                trace.setStrokeSizeOrigin(getBigPenSizeOrigin());
            } else {
                penProps.put("alpha", getSmallPenAlpha());
                trace.setPen(getSmallPenBrush());
                trace.setPenColor(getSmallPenColor());
                trace.setPenSize(getSmallPenSize());
                trace.setStrokeSizeOrigin(getBigPenSizeOrigin());
            }
        }
        // Applies the chosen alpha after the other pen attributes have been set.
        trace.modify(penProps);
    }

    @Override
    public void start() {
        // Any stroke left from earlier is ended with a null point and dropped before the gesture
        // begins.
        for (Map.Entry<Integer, MSActionDrawTrace> entry : actionDrawTraceMap.entrySet()) {
            MSActionDrawTrace action = entry.getValue();
            action.end(null);
        }
        actionDrawTraceMap.clear();
    }

    @Override
    public void stop() {
        // The base stop runs first, then leftover strokes are ended and the mode returns to
        // multi-finger.
        super.stop();
        for (Map.Entry<Integer, MSActionDrawTrace> entry : actionDrawTraceMap.entrySet()) {
            MSActionDrawTrace action = entry.getValue();
            action.end(null);
        }
        actionDrawTraceMap.clear();
        currentModel = MODEL_MULTIFINGER;
    }
}
