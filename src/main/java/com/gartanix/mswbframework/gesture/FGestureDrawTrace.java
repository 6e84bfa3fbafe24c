/*
 * Turns touch input into freehand traces on the page, using a small state machine held in
 * actionState. A first finger starts a tentative stroke in tempDrawActionMap. Once any finger
 * moves at least TOTRACESTATE_MINLENGTH from its down point, or the gesture ends,
 * enterDrawPathMode replays the tentative points into live actions in drawActionMap and tracing
 * begins. A second finger arriving before that switches to transform mode, and a single large
 * contact switches to back-hand erasure. Each of those modes enables its own child gesture and
 * declines further events until UP or CANCEL returns the state to none.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.FAction;
import com.gartanix.mswbframework.action.FActionDrawTrace;
import com.gartanix.mswbframework.action.FActionType;
import com.gartanix.mswbframework.generator.FActionAppGenerator;
import com.gartanix.mswbframework.generator.FGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.FGraphicTrace;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.graphic.PenPoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FGestureDrawTrace extends FTraceGesture {

    private static final String TAG = "FGestureDrawTrace";
    /**
     * Live traces keyed by pointer id; each one receives points until its pointer lifts or
     * finishAllAction ends it.
     */
    private Map<Integer, FAction> drawActionMap = new HashMap<>();

    /**
     * Down position per pointer while the state is none, used only to measure how far that pointer
     * has moved toward the tracing threshold.
     */
    private Map<Integer, PointF> firstDownPointMap = new HashMap<>();

    /**
     * Tentative strokes per pointer, drawn before tracing is confirmed; they are invalidated
     * either when live traces replace them or when the gesture turns into transform or erasure.
     */
    private Map<Integer, FAction> tempDrawActionMap = new HashMap<>();


    private FGestureErasureByBackHand gestureErasureByBackHand;
    private FGestureTransformAll gestureTransformAll;

    private static final int STATE_NONE = 0;
    private static final int STATE_TRACE = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;
    /**
     * STATE_NONE means undecided and STATE_TRACE means drawing; the other two mean a child gesture
     * owns the touch until the last pointer lifts.
     */
    private int actionState = STATE_NONE;

    /**
     * The constructor replaces this with Color.RED.
     */
    private int paintColor = -1;
    private int paintStrokeSize = 20;

    /**
     * Brush code given to both actions and graphics; setOpenBrush maps true to 1 and false to 2,
     * while setPenBrushType stores any value as given.
     */
    private int penBrushType = 1;

    /**
     * Minimum distance from the down point before tentative strokes become real traces; for
     * example, moving from (100,100) to (102,102) gives about 2.83 and keeps waiting, while
     * (103,100) gives exactly 3 and starts tracing.
     */
    private static final float TOTRACESTATE_MINLENGTH = 3;

    /**
     * Both child gestures start disabled, and only onTouchEvent enables one of them when it
     * detects the matching mode.
     */
    public FGestureDrawTrace() {
        gestureErasureByBackHand = new FGestureErasureByBackHand();
        gestureErasureByBackHand.setEnable(false);

        gestureTransformAll = new FGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureErasureByBackHand);
        addChildGesture(gestureTransformAll);
        setPaintColor(Color.RED);
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setOpenBrush(boolean openBrush) {
        if (openBrush) {
            penBrushType = 1;
        } else {
            penBrushType = 2;
        }
    }

    public void setPenBrushType(int penBrushType) {
        this.penBrushType = penBrushType;
    }


    public void setPaintStrokeSize(int paintStrokeSize) {
        this.paintStrokeSize = paintStrokeSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // While a child gesture owns the touch, every event except the final UP or CANCEL is
        // declined, so only the reset below runs.
        if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
            if (!(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                return false;
            }
        }

        // A single large contact switches to back-hand erasure, even on ACTION_DOWN, and in that
        // case no tentative stroke is ever created; strokes already traced are ended and kept,
        // while tentative ones are invalidated.
        if (actionState != STATE_TRANSFORM && actionState != STATE_BACKHANDERASURE && checkIsInRectErasure(event)) {
            if (actionState == STATE_TRACE) {
                finishAllAction();
            }
            if (actionState == STATE_NONE) {
                clearHistory();
            }
            gestureTransformAll.setEnable(false);
            gestureErasureByBackHand.setEnable(true);

            actionState = STATE_BACKHANDERASURE;
            return false;
        }


        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // A new gesture disables both children and drops all per-pointer bookkeeping
                // before recording the first tentative stroke.
                gestureErasureByBackHand.setEnable(false);
                gestureTransformAll.setEnable(false);

                firstDownPointMap.clear();
                tempDrawActionMap.clear();
                drawActionMap.clear();

                actionState = STATE_NONE;

                addHistoryDown(event);
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A touch that never crossed the threshold is still promoted and ended, so a short
                // tap keeps its tentative points as a finished trace.
                if (actionState == STATE_TRACE) {
                    finishAllAction();
                } else if (actionState == STATE_NONE) {
                    enterDrawPathMode();
                    finishAllAction();
                }

                firstDownPointMap.clear();
                tempDrawActionMap.clear();
                drawActionMap.clear();
                // Leaving transform or erasure mode returns false, whereas a finished trace
                // gesture falls through and returns true.
                if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
                    actionState = STATE_NONE;
                    return false;
                }
                actionState = STATE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger before tracing has started means a transform: tentative strokes
                // are invalidated and the transform child takes over.
                if (actionState == STATE_NONE) {
                    actionState = STATE_TRANSFORM;

                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);

                    clearHistory();
                    return false;
                }

                // Only reached in trace mode, where an extra finger starts its own live trace at
                // once, with no movement threshold.
                int fing_our_index = event.getActionIndex();
                int pointer_id = event.getPointerId(fing_our_index);
                FAction action_draw_trace_finger = createDrawAction();
                PointF new_point_finger = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));

                PenPoint penPoint_finger = new PenPoint();
                penPoint_finger.point = new_point_finger;
                penPoint_finger.pressure = event.getPressure(fing_our_index);
                penPoint_finger.toolType = event.getToolType(fing_our_index);
                penPoint_finger.eventTime = event.getEventTime();
                action_draw_trace_finger.start(penPoint_finger);
                drawActionMap.put(pointer_id, action_draw_trace_finger);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int pointer_up_id = event.getPointerId(event.getActionIndex());
                // Before tracing is confirmed, a lifting finger simply loses its tentative stroke
                // and its down point, so it no longer counts toward the threshold.
                if (actionState == STATE_NONE) {
                    if (tempDrawActionMap.containsKey(pointer_up_id)) {
                        FAction drawTraceAction = tempDrawActionMap.get(pointer_up_id);
                        if (drawTraceAction != null) {
                            drawTraceAction.invalidate(null);
                        }
                        tempDrawActionMap.remove(pointer_up_id);
                    }

                    firstDownPointMap.remove(pointer_up_id);
                } else {
                    // In trace mode the lift position becomes the last point before that pointer's
                    // trace ends; a pointer without a live trace is ignored.
                    PointF new_ppint = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                    FAction draw_action = drawActionMap.get(pointer_up_id);
                    if (draw_action == null) {
                        return true;
                    }

                    PenPoint draw_penpoint = new PenPoint();
                    draw_penpoint.point = new_ppint;
                    draw_penpoint.eventTime = event.getEventTime();

                    draw_action.doing(draw_penpoint);
                    draw_action.end(null);

                    drawActionMap.remove(pointer_up_id);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only current positions go into the tentative strokes here; the first pointer
                // found at least the threshold away from its down point promotes all tentative
                // strokes at once, and the rest of the loop is skipped.
                if (actionState == STATE_NONE) {//没有到达拖动笔迹的移动范围
                    //这里将历史的点也放进他们的上一个状态
                    addHistoryMove(event);

                    //循环所有手指
                    int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        //获取当前手指的id
                        int pointer_Id2 = event.getPointerId(i);

                        if (firstDownPointMap.containsKey(pointer_Id2)) {
                            PointF first = firstDownPointMap.get(pointer_Id2);
                            PointF current = new PointF(event.getX(i), event.getY(i));
                            PointF diff = new PointF(first.x - current.x, first.y - current.y);
                            float len = diff.length();

                            if (len >= TOTRACESTATE_MINLENGTH) {
                                enterDrawPathMode();
                                return true;
                            }

                        } else {
                            Log.i(TAG, "not contain the point so just return:::::::::::::::::::::");
                        }

                    }
                    return true;
                }

                // In STATE_TRACE every pointer receives points here, historical
                // samples first and the current sample last.
                for (int p = 0; p < event.getPointerCount(); p++) {
                int his_num = event.getHistorySize();
                for (int j = 0; j < his_num; j++) {
                    Log.i(TAG, "2222");
                    Log.i(TAG, "3333");
                    int down_our_index = p;
                    int his_pointer_id = event.getPointerId(down_our_index);
                    PointF new_point = new PointF(event.getHistoricalX(down_our_index, j), event.getHistoricalY(down_our_index, j));

                    PenPoint penPoint = new PenPoint();
                    penPoint.point = new_point;
                    penPoint.pressure = event.getHistoricalPressure(down_our_index, j);
                    penPoint.toolType = event.getToolType(down_our_index);
                    // If the historical time lookup throws, the wall-clock time is used instead,
                    // so the point is still delivered.
                    try {
                        penPoint.eventTime = event.getHistoricalEventTime(j);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.i(TAG, "Failed to get historical event time for pointer " + down_our_index, e);
                        penPoint.eventTime = System.currentTimeMillis();
                    }

                    // Pointers without a live trace are skipped.
                    FAction action_draw_trace = drawActionMap.get(his_pointer_id);
                    if (action_draw_trace != null) {
                        action_draw_trace.doing(penPoint);
                    }
                }
                Log.i(TAG, "44444");
                int down_our_index = p;
                int move_pointer_id = event.getPointerId(down_our_index);
                PointF new_point = new PointF(event.getX(down_our_index), event.getY(down_our_index));
                PenPoint penPoint = new PenPoint();
                penPoint.point = new_point;
                penPoint.pressure = event.getPressure(down_our_index);
                penPoint.toolType = event.getToolType(down_our_index);
                penPoint.eventTime = event.getEventTime();
                FAction action_draw_trace = drawActionMap.get(move_pointer_id);
                if (action_draw_trace != null) {
                    action_draw_trace.doing(penPoint);
                }
                }

                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Invalidates every tentative stroke and empties the map; the cast relies on every entry
     * having been created by addHistoryDown as an FActionDrawTrace.
     */
    private void clearHistory() {
        //取消所有还在历史对象里面的对象
        for (Map.Entry<Integer, FAction> entry :
                tempDrawActionMap.entrySet()) {
            FActionDrawTrace drawTraceAction = (FActionDrawTrace) entry.getValue();
            drawTraceAction.invalidate(null);
        }

        tempDrawActionMap.clear();
    }

    /**
     * Creates the tentative stroke for the pointer that went down, setting the current brush, size
     * and color on both the action and its graphic. The graphic goes on layer 2 with its index set
     * to one less than the value addGraphic returns, and the action starts at the down point.
     */
    private void addHistoryDown(MotionEvent event) {
        int down_our_index = event.getActionIndex();
        int pointer_id = event.getPointerId(down_our_index);
        PointF new_point = new PointF(event.getX(down_our_index), event.getY(down_our_index));

        PenPoint penPoint = new PenPoint();
        penPoint.point = new_point;

        FActionDrawTrace action_draw_trace = (FActionDrawTrace) FActionAppGenerator.generateAction(page, FActionType.ACTION_DRAWTRACE);
        action_draw_trace.setUserInfo(getUserInfo().clone());
        action_draw_trace.setPenBrush(penBrushType);
        action_draw_trace.setPenSize(paintStrokeSize);
        action_draw_trace.setPenColor(paintColor);
        FGraphicTrace graphicTrace = (FGraphicTrace) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_TRACE);
        graphicTrace.setUserInfo(getUserInfo().clone());
        graphicTrace.setPen(penBrushType);
        graphicTrace.setPenColor(paintColor);
        graphicTrace.setPenSize(paintStrokeSize);
        graphicTrace.setLayer(2);
        int index = page.getGraphicManager().addGraphic(graphicTrace);
        graphicTrace.setIndex(index - 1);
        action_draw_trace.setGraphic(graphicTrace);
        action_draw_trace.start(penPoint);

        tempDrawActionMap.put(pointer_id, action_draw_trace);
        // On ACTION_DOWN, getX() reads the same pointer as the action index, so this is that
        // pointer's down point.
        firstDownPointMap.put(pointer_id, new PointF(event.getX(), event.getY()));
    }

    /**
     * Appends only the current position of each pointer that has a tentative stroke; historical
     * samples are not added here.
     */
    private void addHistoryMove(MotionEvent event) {
        //循环所有手指
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            //获取当前手指的id
            int pointer_Id = event.getPointerId(i);

            //如果当前队形已经存在历史对象中，那么拿出这个对象出来，并添加进去当前的点
            if (tempDrawActionMap.containsKey(pointer_Id)) {
                FActionDrawTrace drawTraceAction = (FActionDrawTrace) tempDrawActionMap.get(pointer_Id);

                if (drawTraceAction != null) {
                    PointF pointF = new PointF(event.getX(i), event.getY(i));
                    PenPoint point = new PenPoint();
                    point.point = pointF;
                    point.eventTime = event.getEventTime();
                    drawTraceAction.doing(point);
                }
            }
        }
    }

    @Override
    public void start() {
        clearHistory();
        actionState = STATE_NONE;

        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }


    @Override
    public void stop() {
        // Unlike start, this also ends the live traces, keeping them, while tentative strokes are
        // discarded.
        super.stop();
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);

        clearHistory();

        finishAllAction();
        actionState = STATE_NONE;
    }


    /**
     * Ends each live trace without a final point, then forgets them all.
     */
    private void finishAllAction() {
        for (Map.Entry<Integer, FAction> entry :
                drawActionMap.entrySet()) {
            entry.getValue().end(null);
        }

        drawActionMap.clear();
    }

    /**
     * Promotes every tentative stroke: its recorded source points are replayed into a fresh
     * action, then the tentative one is invalidated and the new action takes over that pointer id.
     * For example, a tentative stroke holding three points produces one start call and two doing
     * calls.
     */
    private void enterDrawPathMode() {
        actionState = STATE_TRACE;

        for (Map.Entry<Integer, FAction> entry :
                tempDrawActionMap.entrySet()) {
            FActionDrawTrace drawTraceAction = (FActionDrawTrace) entry.getValue();
            Integer k = entry.getKey();
            int finger_id = k;
            FGraphicTrace hisgraphicTrace = (FGraphicTrace) drawTraceAction.getGraphic();
            List<PenPoint> pointFList = hisgraphicTrace.getSourcePointList();

            FAction action_drawtrace = createDrawAction();

            for (int i = 0; i < pointFList.size(); i++) {
                PenPoint point = pointFList.get(i);
                if (i == 0) {//start
                    action_drawtrace.start(point);
                } else {//move
                    action_drawtrace.doing(point);
                }
            }


            drawTraceAction.invalidate(null);
            drawActionMap.put(finger_id, action_drawtrace);
        }

        tempDrawActionMap.clear();
        firstDownPointMap.clear();
    }

    /**
     * Builds a live trace action whose graphic carries the current pen settings and is added to
     * the page on layer 2; callers start it themselves.
     */
    private FAction createDrawAction() {
        FActionDrawTrace action_draw_trace = (FActionDrawTrace) FActionAppGenerator.generateAction(page, FActionType.ACTION_DRAWTRACE);
        action_draw_trace.setUserInfo(getUserInfo().clone());

        FGraphicTrace graphicTrace = (FGraphicTrace) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_TRACE);
        graphicTrace.setUserInfo(getUserInfo().clone());
        graphicTrace.setPen(penBrushType);
        graphicTrace.setPenColor(paintColor);
        graphicTrace.setPenSize(paintStrokeSize);
        graphicTrace.setLayer(2);
        int index = page.getGraphicManager().addGraphic(graphicTrace);
        graphicTrace.setIndex(index - 1);
        action_draw_trace.setGraphic(graphicTrace);
        return action_draw_trace;
    }


    /**
     * A single-pointer event counts as back-hand contact when its touch major exceeds 120, while
     * any multi-finger event returns false.
     */
    private boolean checkIsInRectErasure(MotionEvent event) {
        int pointNum = event.getPointerCount();

        if (pointNum > 1) {
            return false;
        }

        for (int i = 0; i < pointNum; i++) {
            float touchMajor = event.getTouchMajor(i);
            if (touchMajor > 120) {
                return true;
            }
        }

        return false;
    }
}
