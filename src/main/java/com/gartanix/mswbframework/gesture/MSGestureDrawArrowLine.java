/*
 * Turns touch input into an arrow line. ACTION_DOWN builds an arrow-line graphic with the current
 * pen colour, size, alpha and line type, adds it to the page and starts a draw action. Moves of
 * the first finger then drag the line's end point, and the final up ends the action, or discards
 * it when the line is shorter than the graphic's invalidate length. A small state machine decides
 * who owns the touch: a second finger before the first has moved 10 units switches to the
 * transform child, and a down accepted by checkIsHandRectErasure switches to the back-hand erasure
 * child. In those two states, events go unhandled until the final up or cancel.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawArrowLine;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawArrowLine extends MSGestureTrace {
    private static final String TAG = "MSGestureDrawArrowLine";
    /**
     * Distance the first finger must travel from its down point before the stroke is locked as a
     * line, after which extra fingers no longer start a transform.
     */
    private static final float TOTRACESTATE_MINLENGTH = 10f;
    private static final int STATE_NONE = 0;
    private static final int STATE_ARROWLINE = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    private MSActionDrawArrowLine actionDrawArrowLine;
    private int actionState = STATE_NONE;//当前手势状态
    private int firstDownFingerId = -1;//首手指ID，这个手指确定划线，第一个手指不能动才能进入多手势
    private PointF firstDownPoint = null;
    private Map<String, Object> propsMap = new HashMap<>();
    private LineType lineType = LineType.LINE;
    /**
     * 0 makes first-finger moves update "start", anything else "end"; startDrawLineAction sets it
     * to 1, so moves drag the end point.
     */
    private int toMovePointIndex = 0;

    /**
     * Both children stay disabled except in their own state; start, stop and each ordinary
     * ACTION_DOWN disable both again.
     */
    private MSGestureErasureByBackHand gestureErasureByBackHand;
    private MSGestureTransformAll gestureTransformAll;

    public MSGestureDrawArrowLine() {
        this.actionDrawArrowLine = null;

        this.gestureErasureByBackHand = new MSGestureErasureByBackHand();
        this.gestureErasureByBackHand.setEnable(false);

        this.gestureTransformAll = new MSGestureTransformAll();
        this.gestureTransformAll.setEnable(false);

        this.addChildGesture(this.gestureErasureByBackHand);
        this.addChildGesture(this.gestureTransformAll);
    }

    /**
     * Returns true when there is no action or the line is too short, and a too-short action is
     * invalidated and dropped. Example: with invalidate length 20, a 12-long line gives true,
     * while a 25-long line gives false and the action is left for the caller to end.
     */
    private boolean checkToInvalidateAction() {
        if (this.actionDrawArrowLine == null) {
            return true;
        }
        float invalidaetLength = actionDrawArrowLine.getGraphic().getInvalidateLength();
        if (actionDrawArrowLine.getGraphic().getLineLength() < invalidaetLength) {
            this.actionDrawArrowLine.invalidate(null);
            this.actionDrawArrowLine = null;
            return true;
        }
        return false;
    }

    /**
     * Discards rather than commits the unfinished line, for a touch that became a transform or a
     * first finger lifted before the line was locked.
     */
    private void clearHistory() {
        if (this.actionDrawArrowLine != null) {
            this.actionDrawArrowLine.invalidate(null);
        }
        this.actionDrawArrowLine = null;
        this.firstDownFingerId = -1;
    }

    /**
     * Commits the unfinished line with end instead of invalidate, then forgets it.
     */
    private void finishAllAction() {
        if (this.actionDrawArrowLine != null) {
            this.actionDrawArrowLine.end(null);
        }
        this.actionDrawArrowLine = null;
        this.firstDownFingerId = -1;
    }

    /**
     * Both end points start at the down point, so the line begins with zero length; the id of the
     * finger that went down is kept to match later moves and pointer-ups.
     */
    private void startDrawLineAction(MotionEvent event) {
        toMovePointIndex = 1;
        this.actionDrawArrowLine = (MSActionDrawArrowLine) MSActionAppGenerator.generateAction(this.page, MSActionType.ACTION_DRAWARROWLINE, this.getUserInfo().clone());
        MSGraphicArrowLine graphic = (MSGraphicArrowLine) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_ARROWLINE);
        graphic.setUserInfo(this.getUserInfo().clone());
        // propsMap is reused between strokes; alpha and lineType are overwritten each time before
        // modify applies them.
        this.propsMap.put("alpha", this.getBigPenAlpha());
        this.propsMap.put("lineType", this.getLineType());
        graphic.setStrokeColor(this.getBigPenColor());
        graphic.setStrokeSize(this.getBigPenSize());
        graphic.setStrokeSizeOrigin(this.getBigPenSizeOrigin());
        graphic.modify(this.propsMap);
        this.page.getGraphicManager().addGraphic(graphic);
        this.actionDrawArrowLine.setGraphic(graphic);
        PointF newPointf = new PointF(event.getX(), event.getY());
        graphic.setNameLabelStartPointF(newPointf.x,newPointf.y);
        Map<String, Object> map = new HashMap<>();
        map.put("start", newPointf);
        map.put("end", new PointF(event.getX(), event.getY()));
        this.actionDrawArrowLine.start(map);
        this.firstDownPoint = new PointF(event.getX(), event.getY());
        this.firstDownFingerId = event.getPointerId(event.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index, so the pointer-down and pointer-up cases below
        // compare correctly.
        int actionMask = event.getAction() & MotionEvent.ACTION_MASK;

        //多手势
        if (this.actionState == STATE_TRANSFORM || this.actionState == STATE_BACKHANDERASURE) {
            if (actionMask != MotionEvent.ACTION_UP && actionMask != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }

        // The erasure check runs only on the first down and wins over starting a line, so no
        // action is created.
        if (actionMask == MotionEvent.ACTION_DOWN && checkIsHandRectErasure(event)) {
            this.gestureTransformAll.setEnable(false);
            this.gestureErasureByBackHand.setEnable(true);
            this.actionState = STATE_BACKHANDERASURE;
            return false;
        }

        switch (actionMask) {
            case MotionEvent.ACTION_DOWN: {
                this.firstDownPoint = null;
                this.actionState = STATE_NONE;
                this.firstDownFingerId = -1;
                this.gestureErasureByBackHand.setEnable(false);
                this.gestureTransformAll.setEnable(false);
                //添加画笔
                this.startDrawLineAction(event);
                // The down is reported unhandled even though a line was started.
                return false;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                //多手指落下
                //只有首手指未移动，才能进入多手势
                if (this.actionState == STATE_NONE) {
                    this.actionState = STATE_TRANSFORM;
                    this.gestureTransformAll.setEnable(true);
                    this.gestureErasureByBackHand.setEnable(false);
                    // The line just started is discarded, so the transform leaves no stray line.
                    this.clearHistory();
                    return false;
                }
                // Once the line is locked, extra fingers are ignored and the event is reported
                // handled.
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerId = event.getPointerId(event.getActionIndex());
                if (this.actionState == STATE_NONE) {
                    //只有首手指抬起这条线才不画了，其他手指抬起不做处理
                    if (pointerId == this.firstDownFingerId) {
                        this.clearHistory();
                    }
                } else {
                    // Outside STATE_NONE, lifting the first finger drops a too-short line or
                    // commits a long enough one; later moves then find no action and draw nothing.
                    if (pointerId == this.firstDownFingerId) {
                        //当前画线应该结束了
                        if (this.checkToInvalidateAction()) {
                            this.firstDownFingerId = -1;
                        } else {
                            this.actionDrawArrowLine.end(null);
                            this.actionDrawArrowLine = null;
                            this.firstDownFingerId = -1;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //1.只有1个手指
                //2.当前手指移动
                if (!this.checkToInvalidateAction()) {
                    //画线结束
                    if (this.actionState == STATE_NONE || this.actionState == STATE_ARROWLINE) {
                        this.finishAllAction();
                    }
                }
                // Tracking is cleared whatever happened above; in a child state the line was
                // already discarded when that state began, or was never created.
                this.actionDrawArrowLine = null;
                this.firstDownFingerId = -1;
                this.firstDownPoint = null;
                // A touch that ended in a child state returns false; a drawn stroke's end returns
                // true.
                if (this.actionState == STATE_TRANSFORM
                        || this.actionState == STATE_BACKHANDERASURE) {
                    this.actionState = STATE_NONE;
                    return false;
                }
                this.actionState = STATE_NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (this.actionState == STATE_NONE) {
                    //只有单手指才会动
                    //只有第一个手指才会动
                    int pointsCount = event.getPointerCount();
                    for (int i = 0; i < pointsCount; i++) {
                        if (event.getPointerId(i) == this.firstDownFingerId) {
                            PointF eventPoint = new PointF(event.getX(i), event.getY(i));
                            // Straight-line distance from the down point; for example, down at
                            // (100, 100) and now at (106, 108) gives 10, which reaches the
                            // threshold and sets STATE_ARROWLINE.
                            double movelength = new PointF(this.firstDownPoint.x - eventPoint.x, this.firstDownPoint.y - eventPoint.y).length();
                            if (movelength >= TOTRACESTATE_MINLENGTH) {
                                this.actionState = STATE_ARROWLINE;
                            }
                            if (this.actionDrawArrowLine != null) {
                                Map<String, Object> propsMap = new HashMap<>();
                                if (toMovePointIndex == 0) {
                                    propsMap.put("start", eventPoint);
                                } else {
                                    propsMap.put("end", eventPoint);
                                }
                                this.actionDrawArrowLine.doing(propsMap);
                            }
                        }
                    }
                } else {
                    //判断应该是STATE_ARROWLINE
                    if (this.actionDrawArrowLine != null) {
                        Map<String, Object> propsMap = new HashMap<>();
                        propsMap.put("end", new PointF(event.getX(), event.getY()));
                        this.actionDrawArrowLine.doing(propsMap);
                    }
                }

                break;
            }
            // Any other masked action is reported unhandled.
            default:
                return false;
        }
        return true;
    }

    @Override
    public void start() {
        if (this.actionDrawArrowLine != null) {
            this.actionDrawArrowLine.end(null);
        }
        this.actionState = STATE_NONE;
        this.gestureErasureByBackHand.setEnable(false);
        this.gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        super.stop();
        if (!this.checkToInvalidateAction()) {
            if (this.actionDrawArrowLine != null) {
                this.actionDrawArrowLine.end(null);
            }
        }
        this.actionDrawArrowLine = null;
        this.firstDownFingerId = -1;
        this.firstDownPoint = null;
        this.actionState = STATE_NONE;
        this.gestureErasureByBackHand.setEnable(false);
        this.gestureTransformAll.setEnable(false);
    }

    /*
    设置线条类型
     */
    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    /*
    获取线条类型
     */
    public LineType getLineType() {
        return this.lineType;
    }
}
