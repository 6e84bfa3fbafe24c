/*
 * Draws one trace per finger or stylus at the same time, with no movement threshold. Each DOWN or
 * POINTER_DOWN creates a trace action and graphic keyed by pointer id in actionDrawTraceMap,
 * choosing pen settings from the tool type and pressure. MOVE feeds every tracked pointer its
 * historical samples and then its current sample. POINTER_UP ends one pointer's trace, and UP or
 * CANCEL ends all that remain. Outside the multi-finger model only UP and CANCEL are processed,
 * and they restore that model.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.gartanix.mswbframework.FSettingManager;
import com.gartanix.mswbframework.action.FActionDrawTrace;
import com.gartanix.mswbframework.action.FActionType;
import com.gartanix.mswbframework.generator.FActionAppGenerator;
import com.gartanix.mswbframework.generator.FGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.FGraphicNameLabel;
import com.gartanix.mswbframework.graphic.FGraphicTrace;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势处理类，处理多个手指同事画线
 */
public class FGestureMultiTouch extends FGestureTrace {
    private static final String TAG = "FMultiFingerTraceGesture";

    /**
     * 多个手指当前线的映射表
     */
    private Map<Integer, FActionDrawTrace> actionDrawTraceMap = new HashMap<>();

    /**
     * 当前模式
     */
    private int currentModel = MODEL_MULTIFINGER;
    /**
     * 多手指画线
     */
    private static final int MODEL_MULTIFINGER = 0;

    /**
     * 手掌擦除
     */
    private static final int MODEL_HANDRECTERASURE = 1;

    /**
     * 校准尺
     */
    private static final int MODEL_RULER = 2;

    /**
     * Pen properties reused for every new graphic; each call to configurePenAttributes overwrites
     * the alpha entry before handing the map to modify.
     */
    private Map<String, Object> penProps = new HashMap<>();

    public FGestureMultiTouch() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //处理多个点同时过来的事件
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // These two values are used only by the down and pointer-up handlers; for MOVE the action
        // index is 0.
        int actionIndex = event.getActionIndex();//获取索引
        int pointer_id = event.getPointerId(actionIndex);

        // In the hand-erasure or ruler model every event except the last lift is declined, and
        // handleActionUp then switches back to multi-finger drawing.
        if ((currentModel == MODEL_HANDRECTERASURE || currentModel == MODEL_RULER)
                && !(action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            return false;
        }


        switch (action) {
            case MotionEvent.ACTION_DOWN:// 0
            case MotionEvent.ACTION_POINTER_DOWN:  //5（多点触摸之当第二个点被按下）
                handlePointerDown(event, actionIndex, pointer_id);
                return true;

            case MotionEvent.ACTION_POINTER_UP:  //6（多点触摸之当第二个点被松开）
                handlePointerUp(event, actionIndex, pointer_id);
                return true;

            case MotionEvent.ACTION_MOVE:// 2
                //处理多点move的过程
                handlePointerMove(event);
                return true;

            //最后一个手指抬起来的时候调用
            case MotionEvent.ACTION_UP:// 1
            case MotionEvent.ACTION_CANCEL:// 3
                handleActionUp(event);
                return true;
        }
        return false;
    }

    /**
     * Ends the lifting pointer's trace with its final position, time and pressure; a pointer that
     * was never registered, for instance because page was null at its down, is ignored.
     */
    private void handlePointerUp(MotionEvent event, int actionIndex, int pointer_id) {
        PointF new_ppint = new PointF(event.getX(actionIndex), event.getY(actionIndex));
        FActionDrawTrace draw_action = actionDrawTraceMap.get(pointer_id);
        if (draw_action != null) {
            PenPoint draw_penpoint = new PenPoint();
            draw_penpoint.point = new_ppint;
            draw_penpoint.eventTime = event.getEventTime();
            draw_penpoint.pressure = event.getPressure(actionIndex);
            draw_action.end(draw_penpoint);
            actionDrawTraceMap.remove(pointer_id);
        }
    }

    /**
     * Creates and starts a trace for a newly down pointer; with no page it returns before
     * registering anything, so later moves and lifts of that pointer do nothing.
     */
    private void handlePointerDown(MotionEvent event, int actionIndex, int pointer_id) {
        if (page == null) {
            Log.e(TAG, "handlePointerDown -> page 为空 需要处理一下");
            return;
        }
        // The trace graphic goes on layer 2, with its index set to one less than the value
        // addGraphic returns.
        FActionDrawTrace action_draw_trace = (FActionDrawTrace) FActionAppGenerator.generateAction(page, FActionType.ACTION_NORMAL_TRACE);
        action_draw_trace.setUserInfo(getUserInfo().clone());
        FGraphicTrace graphicTrace = (FGraphicTrace) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_TRACE);
        graphicTrace.setUserInfo(getUserInfo().clone());
        configurePenAttributes(graphicTrace, event, actionIndex);

        graphicTrace.setLayer(2);
        int index = page.getGraphicManager().addGraphic(graphicTrace);
        graphicTrace.setIndex(index - 1);
        action_draw_trace.setGraphic(graphicTrace);
        PointF new_ppint = new PointF(event.getX(actionIndex), event.getY(actionIndex));
        // A name label is added only when the setting is on and the graphic manager allows one for
        // this user. The label sits on layer 3, starts at the down point, is bounded by the page
        // size, and names the trace graphic as its parent.
        if (FSettingManager.getInstance().isShowNameLabel() &&
                page.getGraphicManager().canBeCreateNameLabel(getUserInfo())) {
            FGraphicNameLabel nameLabelGraphic = (FGraphicNameLabel) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_NAME_LABEL);
            nameLabelGraphic.setUserInfo(getUserInfo().clone());
            nameLabelGraphic.setLayer(3);
            Map<String, Object> props = new HashMap<>();
            props.put("name", getUserInfo().getNickName());
            props.put("color", page.getGraphicManager().getNextColor());
            props.put("start", new_ppint);
            props.put("ts", Utils.getCurrentTS());
            nameLabelGraphic.modify(props);
            nameLabelGraphic.setScreenBounds(new RectF(0, 0, page.getWidth(), page.getHeight()));
            page.getGraphicManager().addGraphic(nameLabelGraphic);
            action_draw_trace.setGraphicNameLabel(nameLabelGraphic);
            nameLabelGraphic.setParentGraphicId(graphicTrace.getId());
        }

        //加入map
        actionDrawTraceMap.put(pointer_id, action_draw_trace);
        PenPoint draw_penpoint = new PenPoint();
        draw_penpoint.point = new_ppint;
        draw_penpoint.eventTime = event.getEventTime();
        draw_penpoint.pressure = event.getPressure(actionIndex);
        action_draw_trace.start(draw_penpoint);
    }

    /**
     * Historical samples are walked batch by batch, oldest first, giving every tracked pointer its
     * point for each batch before the next; current positions come last, so each trace stays in
     * time order.
     */
    private void handlePointerMove(MotionEvent event) {
        int his_num = event.getHistorySize();
        int pointerCount = event.getPointerCount();
        for (int j = 0; j < his_num; j++) {
            for (int i = 0; i < pointerCount; i++) {
                int pointer_id = event.getPointerId(i);
                //获取当前手指的id
                FActionDrawTrace action_draw_trace = actionDrawTraceMap
                        .get(pointer_id);
                if (action_draw_trace != null) {
                    PointF new_point = new PointF(event.getHistoricalX(i, j), event.getHistoricalY(i, j));
                    PenPoint draw_penpoint = new PenPoint();
                    draw_penpoint.point = new_point;
                    draw_penpoint.eventTime = event.getHistoricalEventTime(j);
                    draw_penpoint.pressure = event.getHistoricalPressure(i, j);
                    action_draw_trace.doing(draw_penpoint);
                }
            }
        }

        //循环所有手指
        for (int i = 0; i < pointerCount; i++) {
            //获取当前手指的id
            int pointer_id = event.getPointerId(i);
            //如果当前队形已经存在历史对象中，那么拿出这个对象出来，并添加进去当前的点
            FActionDrawTrace action_draw_trace = actionDrawTraceMap
                    .get(pointer_id);
            if (action_draw_trace != null) {
                PointF new_point = new PointF(event.getX(i), event.getY(i));
                PenPoint draw_penpoint = new PenPoint();
                draw_penpoint.point = new_point;
                draw_penpoint.eventTime = event.getEventTime();
                draw_penpoint.pressure = event.getPressure(i);
                action_draw_trace.doing(draw_penpoint);
            }
        }
    }

    /**
     * Normally only the last pointer's trace is left here, but every remaining trace is ended with
     * this same point, which is taken from the first pointer in the event; the model then returns
     * to multi-finger drawing.
     */
    private void handleActionUp(MotionEvent event) {
        PointF new_ppint = new PointF(event.getX(), event.getY());
        PenPoint draw_penpoint = new PenPoint();
        draw_penpoint.point = new_ppint;
        draw_penpoint.eventTime = event.getEventTime();
        draw_penpoint.pressure = event.getPressure();
        for (Map.Entry<Integer, FActionDrawTrace> entry:
                actionDrawTraceMap.entrySet()) {
            FActionDrawTrace actionDrawTrace = entry.getValue();
            actionDrawTrace.end(draw_penpoint);
        }
        actionDrawTraceMap.clear();
        currentModel = MODEL_MULTIFINGER;
    }

    /**
     * A stylus reporting pressure below 1 uses pen 4 with the big or small pen's color and size,
     * and any other tool or pressure also takes the matching big or small brush; for example, a
     * stylus at 0.6 takes the first branch and a finger at 1.0 the second.
     */
    private void configurePenAttributes(FGraphicTrace graphicTrace, MotionEvent event, int actionIndex) {
        if (event.getToolType(actionIndex) == MotionEvent.TOOL_TYPE_STYLUS
                && event.getPressure(actionIndex) < 1) {
            graphicTrace.setPen(4);
            if (checkIsBigPen(event)) {
                penProps.put("alpha", getBigPenAlpha());
                graphicTrace.setPenColor(getBigPenColor());
                graphicTrace.setPenSize(getBigPenSize());
            } else {
                penProps.put("alpha", getSmallPenAlpha());
                graphicTrace.setPenColor(getSmallPenColor());
                graphicTrace.setPenSize(getSmallPenSize());
            }
        } else {
            if (checkIsBigPen(event)) {
                penProps.put("alpha", getBigPenAlpha());
                graphicTrace.setPen(getBigPenBrush());
                graphicTrace.setPenColor(getBigPenColor());
                graphicTrace.setPenSize(getBigPenSize());
            } else {
                penProps.put("alpha", getSmallPenAlpha());
                graphicTrace.setPen(getSmallPenBrush());
                graphicTrace.setPenColor(getSmallPenColor());
                graphicTrace.setPenSize(getSmallPenSize());
            }
        }
        graphicTrace.modify(penProps);
    }


    @Override
    public void start() {
        // Ends, without a final point, any traces still held when the gesture starts.
        for (Map.Entry<Integer, FActionDrawTrace> entry :
                actionDrawTraceMap.entrySet()) {
            FActionDrawTrace traceAction = entry.getValue();
            traceAction.end(null);
        }
        actionDrawTraceMap.clear();
    }

    @Override
    public void stop() {
        // Runs the same cleanup as start after the superclass stop, and also resets the model.
        super.stop();
        for (Map.Entry<Integer, FActionDrawTrace> entry :
                actionDrawTraceMap.entrySet()) {
            FActionDrawTrace traceAction = entry.getValue();
            traceAction.end(null);
        }
        actionDrawTraceMap.clear();
        currentModel = MODEL_MULTIFINGER;
    }
}
