/*
 * Draws a quadrilateral through an MSActionDrawRhombus from a one-finger drag, using the same
 * states as the rectangle gesture: NONE until the drag passes 40 px, RHOMBUS while drawing, and
 * TRANSFORM or BACKHANDERASURE while a child gesture owns the touch. The shape is created on the
 * down but, unlike the rectangle, is not updated until the drag threshold is crossed; from then on
 * each move sends the first finger's position as the end point. A lift, cancel or stop ends the
 * action when its four edges add up to at least 40 px and invalidates it otherwise.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionDrawRhombus;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;
import java.util.Map;

public class MSGestureDrawRhombus extends MSGestureDrawShape {

    /**
     * NONE waits for the drag threshold or a second finger; RHOMBUS draws; TRANSFORM and
     * BACKHANDERASURE mean a child gesture owns the touch.
     */
    private static final int    STATE_NONE             = 0;
    private static final int    STATE_RHOMBUS             = 1;
    private static final int    STATE_TRANSFORM          = 2;
    private static final int    STATE_BACKHANDERASURE          = 3;

    /**
     * Pixel threshold for both the drag distance that leaves NONE and the smallest allowed
     * perimeter.
     */
    private static final float TOTRACESTATE_MINLENGTH=40;
    private int actionState = STATE_NONE;
    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;
    private MSActionDrawRhombus actionDrawRhombus=null;
    private Map<String, Object> propsMap = new HashMap<String, Object>();
    /**
     * 0 sends a move under the start key and 1 under end; reset to 0 at each down and set to 1
     * once drawing begins.
     */
    private int toMovePointIndex=0;
    private MSGestureTransformAll gestureTransformAll;
    private MSGestureErasureByBackHand gestureErasureByBackHand=new MSGestureErasureByBackHand();

    /**
     * Both children start disabled; onTouchEvent enables at most one of them at a time.
     */
    public MSGestureDrawRhombus(){
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll=new MSGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureErasureByBackHand);
        addChildGesture(gestureTransformAll);
    }

    /**
     * 检查菱形是否达不到最小有效菱形，如果是，则 作废此菱形。
     * @return true:作废,false不作废
     */
    private boolean checkToInvalidateAction(){
        // With no open action it reports true, so callers skip end.
        if (actionDrawRhombus==null){
            return true;
        }
        float lengthyy=0;
        // Perimeter of the four corners; four 9 px edges sum to 36 and the shape is invalidated,
        // four 10 px edges reach 40 and it survives.
        PointF Points[]=actionDrawRhombus.getGraphic().getPoints();
        PointF delt1 = new PointF(Points[0].x - Points[1].x, Points[0].y - Points[1].y);
        PointF delt2 = new PointF(Points[1].x - Points[2].x, Points[1].y - Points[2].y);
        PointF delt3 = new PointF(Points[2].x - Points[3].x, Points[2].y - Points[3].y);
        PointF delt4 = new PointF(Points[3].x - Points[0].x, Points[3].y - Points[0].y);
        lengthyy = lengthyy + delt1.length();
        lengthyy = lengthyy + delt2.length();
        lengthyy = lengthyy + delt3.length();
        lengthyy = lengthyy + delt4.length();
        if (lengthyy<TOTRACESTATE_MINLENGTH){
            actionDrawRhombus.invalidate(null);
            actionDrawRhombus=null;
            return true;
        }else{
            return false;
        }
    }

    private void clearHistory(){
        // Invalidates and forgets the open shape without committing it; the tracked finger is
        // cleared either way.
        if (actionDrawRhombus != null) {
            actionDrawRhombus.invalidate(null);
            actionDrawRhombus = null;
        }
        firstDownFingerId = -1;
    }

    /**
     * Commits the open shape with end and forgets it and the tracked finger.
     */
    private void finishAllAction(){
        if (actionDrawRhombus!=null){
            actionDrawRhombus.end(null);
            actionDrawRhombus=null;
        }
        firstDownFingerId=-1;
    }

    private void startDrawRhombusAction(MotionEvent motionEvent){
        toMovePointIndex=0;
        // Action and graphic are created on the down itself, before any movement.
        actionDrawRhombus = (MSActionDrawRhombus) MSActionAppGenerator.generateAction(page,
                MSActionType.ACTION_DRAWRHOMBUS, getUserInfo().clone());
        MSGraphicQuadrilateral graphic = (MSGraphicQuadrilateral) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_QUADRILATERAL);

        propsMap.put("alpha", getBigPenAlpha());
        propsMap.put("type", getMsShapeTransparentType().getValue());

        graphic.setStrokeColor(getBigPenColor());
        graphic.setStrokeSizeOrigin( getBigPenSizeOrigin());
        graphic.setStrokeSize( getBigPenSize());
        graphic.setUserInfo(getUserInfo().clone());
        graphic.modify(propsMap);
        // Added to the page before start, with start and end both at the down point, so the shape
        // begins at zero size.
        page.getGraphicManager().addGraphic(graphic);
        actionDrawRhombus.setGraphic(graphic);
        Map<String, Object> paramsHashMap = new HashMap<String, Object>();
        PointF pStart = new PointF(motionEvent.getX(), motionEvent.getY());
        graphic.setNameLabelStartPointF(pStart.x, pStart.y);
        paramsHashMap.put("start", pStart);
        paramsHashMap.put("end", new PointF(motionEvent.getX(), motionEvent.getY()));
        actionDrawRhombus.start(paramsHashMap);
        // Anchor for the drag-distance test that moves NONE to RHOMBUS.
        firstDownPoint = pStart;
        // On ACTION_DOWN the action index is 0, so this is the first finger's id.
        firstDownFingerId = motionEvent.getPointerId(motionEvent.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // The action index names a pointer only for pointer down and up events; fingerId is read
        // just in ACTION_POINTER_UP.
        int fingerId = motionEvent.getPointerId(motionEvent.getActionIndex());
        // 手势转换模式中，除了抬手 其他不予处理
        if ((actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL) {
            // While a child gesture owns the touch, all events but up and cancel are refused, so
            // those states end only in the up/cancel branch.
            return false;
        }

        // Tested before the switch so a recognized erasure down never creates a graphic.
        if (action==MotionEvent.ACTION_DOWN&&checkIsHandRectErasure(motionEvent)){
            //手画矩形擦除手势识别，
            gestureTransformAll.setEnable(false);
            gestureErasureByBackHand.setEnable(true);
            actionState=STATE_BACKHANDERASURE;
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A fresh down clears the previous gesture's state before the new shape starts.
                gestureTransformAll.setEnable(false);
                gestureErasureByBackHand.setEnable(false);
                actionState=STATE_NONE;
                firstDownFingerId = -1;
                firstDownPoint = null;
                startDrawRhombusAction(motionEvent);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Below the threshold the loop only measures distance and leaves the shape
                // unchanged; e.g. 30 px right and 30 px down (about 42.4) switches to RHOMBUS.
                if (actionState == STATE_NONE ) {
                    if (actionDrawRhombus != null) {
                        int count = motionEvent.getPointerCount();
                        for (int i = 0; i < count; i++) {
                            if (motionEvent.getPointerId(i) == firstDownFingerId) {
                                PointF point = new PointF(motionEvent.getX(i), motionEvent.getY(i));
                                if (Math.hypot(point.x - firstDownPoint.x, point.y - firstDownPoint.y) >= TOTRACESTATE_MINLENGTH) {
                                    actionState = STATE_RHOMBUS;//如果移动距离超过40px，则不可能变成STATE_NONE了。
                                }
                                break;
                            }
                        }
                    }
                }
                // Also runs in the same event that crossed the threshold, so that move already
                // updates the shape.
                if (actionState == STATE_RHOMBUS) {
                    if (actionDrawRhombus != null) {
                        // Moves now go under the end key, keeping the start corner at the down
                        // point.
                        toMovePointIndex = 1;
                        int count = motionEvent.getPointerCount();
                        for (int i = 0; i < count; i++) {
                            if (motionEvent.getPointerId(i) == firstDownFingerId) {
                                PointF point = new PointF(motionEvent.getX(i), motionEvent.getY(i));
                                Map<String, Object> paramsHashMap =
                                        new HashMap<String, Object>();
                                if (toMovePointIndex == 0) {
                                    paramsHashMap.put("start", point);
                                } else {
                                    paramsHashMap.put("end", point);
                                }
                                actionDrawRhombus.doing(paramsHashMap);
                                // Returns after the first matching pointer, since only one finger
                                // is tracked.
                                return true;
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger before the threshold discards the shape and hands the touch to
                // the transform child; in RHOMBUS it is ignored.
                if (actionState == STATE_NONE){
                    actionState = STATE_TRANSFORM;
                    gestureTransformAll.setEnable(true);
                    gestureErasureByBackHand.setEnable(false);
                    clearHistory();
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting the first finger before the threshold discards the shape; other fingers
                // change nothing.
                if (actionState == STATE_NONE) {
                    if (fingerId == firstDownFingerId) {
                        clearHistory();
                    }
                } else {
                    // actionState == STATE_RHOMBUS
                    if (fingerId == firstDownFingerId) {
                        // Only RHOMBUS reaches this branch; a large enough shape is ended, a small
                        // one was already invalidated by the check.
                        if (checkToInvalidateAction()){
                            firstDownFingerId = -1;
                        } else{
                            finishAllAction();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                    // A too-small shape is invalidated inside the check; a large enough one is
                    // ended only in NONE or RHOMBUS, and all tracking is then cleared.
                    if (!checkToInvalidateAction()) {
                        if (actionState == STATE_NONE || actionState == STATE_RHOMBUS) {
                            finishAllAction();
                        }
                    }
                    actionDrawRhombus = null;
                    firstDownFingerId = -1;
                    firstDownPoint = null;
                    // Leaving a child-owned state returns false and the next down starts in NONE.
                    if (actionState==STATE_TRANSFORM||actionState==STATE_BACKHANDERASURE){
                        actionState = STATE_NONE;
                        return false;
                    }else {
                        actionState = STATE_NONE;
                        return true;
                    }
        }
        return true;
    }

    @Override
    public void start() {
        // Ends and forgets any open shape, then disables both children.
        if (actionDrawRhombus != null) {
            actionDrawRhombus.end(null);
            actionDrawRhombus = null;
        }
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Unlike start, a shape under the minimum perimeter is invalidated rather than ended.
        super.stop();
        if (!checkToInvalidateAction()) {
            if (actionDrawRhombus != null) {
                actionDrawRhombus.end(null);
            }
        }
        actionDrawRhombus = null;
        actionState = STATE_NONE;
        firstDownFingerId = -1;
        firstDownPoint = null;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
