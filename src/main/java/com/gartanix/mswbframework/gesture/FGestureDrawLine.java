/*
 * Turns a single-finger touch sequence into a straight-line drawing action, and hands a second
 * finger to a whole-page transform child gesture and a back-of-hand touch to an erasure child
 * gesture. A down creates the action and a line graphic (plus an optional name label), and moves
 * drag one endpoint to the finger. An up or cancel commits lines of at least the minimum length
 * and invalidates shorter ones. The actionState field routes events: in transform or erasure
 * state, every event except up and cancel is left to the enabled child. The action, first finger
 * id and down point are per-touch state that start(), stop() and the terminal events reset.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.FSettingManager;
import com.gartanix.mswbframework.action.FActionDrawLine;
import com.gartanix.mswbframework.action.FActionType;
import com.gartanix.mswbframework.generator.FActionAppGenerator;
import com.gartanix.mswbframework.generator.FGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.FGraphicLine;
import com.gartanix.mswbframework.graphic.FGraphicNameLabel;
import com.gartanix.mswbframework.graphic.FGraphicType;
import com.gartanix.mswbframework.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FGestureDrawLine extends FGestureTrace {

    private static final String TAG = "FGestureDrawLine";

    /**
     * Distance the first finger must move from its down point before the touch counts as drawing;
     * it is also the shortest line kept on release.
     */
    private static final float TOTRACESTATE_MINLENGTH = 10f;

    /**
     * Values of actionState: NONE still allows a switch to transform, LINE means the drag passed
     * the threshold, and the last two leave events to a child gesture.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LINE = 1;
    private static final int STATE_TRANSFORM = 2;
    private static final int STATE_BACKHANDERASURE = 3;

    /**
     * The action being drawn; null between touches and after it is committed or invalidated.
     */
    private FActionDrawLine actionDrawLine;

    private int actionState = STATE_NONE;
    /**
     * Pointer id of the finger that started the line, or -1 when there is none; matched by id so
     * that other fingers do not move the line.
     */
    private int firstDownFingerId = -1;
    private PointF firstDownPoint = null;

    /**
     * Reused for every line; only alpha is written before it is passed to the graphic's modify.
     */
    private Map<String, Object> propsMap = new HashMap<>();

    /**
     * Only ever set to 0 here, which makes the moving finger write the start key.
     */
    private int toMovePointIndex = 0;
    private FGestureErasureByBackHand gestureErasureByBackHand = new FGestureErasureByBackHand();

    private FGestureTransformAll gestureTransformAll = null;

    /**
     * Both children start disabled and are registered as child gestures; onTouchEvent enables at
     * most one of them at a time.
     */
    public FGestureDrawLine() {
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll = new FGestureTransformAll();
        gestureTransformAll.setEnable(false);
        addChildGesture(gestureErasureByBackHand);
        addChildGesture(gestureTransformAll);
    }

    /**
     * True means there is nothing to commit: no action, or a line under TOTRACESTATE_MINLENGTH
     * that is invalidated and dropped first. False therefore implies a non-null action of at least
     * that length. Example: length 9.5 is discarded; length 10 is kept.
     */
    private boolean checkToInvalidateAction() {
        boolean ret = false;
        if (actionDrawLine == null) {
            ret = true;
        } else if (actionDrawLine.getGraphic().getLineLength() < TOTRACESTATE_MINLENGTH) {
            actionDrawLine.invalidate(null);
            actionDrawLine = null;
            ret = true;
        }
        return ret;
    }

    /**
     * Invalidates the line in progress whatever its length and forgets the first finger.
     */
    private void clearHistory() {
        if (actionDrawLine != null) {
            actionDrawLine.invalidate(null);
        }
        actionDrawLine = null;
        firstDownFingerId = -1;
    }

    private void finishAllAction() {
        if (actionDrawLine != null) {
            actionDrawLine.end(null);
        }
        actionDrawLine = null;
        firstDownFingerId = -1;
    }

    /**
     * Creates the action and line graphic with the current big-pen color, size and alpha, and adds
     * the optional name label.
     */
    private void startDrawLineAction(MotionEvent event) {
        toMovePointIndex = 0;
        actionDrawLine = (FActionDrawLine) FActionAppGenerator.generateAction(page, FActionType.ACTION_DRAWLINE);
        actionDrawLine.setUserInfo(getUserInfo().clone());

        FGraphicLine graphicLine = (FGraphicLine) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_LINE);
        graphicLine.setUserInfo(getUserInfo().clone());
        propsMap.put("alpha", getBigPenAlpha());

        graphicLine.setStrokeColor(getBigPenColor());
        graphicLine.setStrokeSize(getBigPenSize());
        graphicLine.modify(propsMap);
        PointF firstPoint = new PointF(event.getX(), event.getY());

        // The label is anchored at the down point, bounded by the page size, registered before the
        // line graphic, and linked to the line by its parent graphic id.
        if (FSettingManager.getInstance().isShowNameLabel()) {
            FGraphicNameLabel tempLabel = (FGraphicNameLabel) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_NAME_LABEL);
            tempLabel.setUserInfo(getUserInfo().clone());
            tempLabel.setLayer(3);
            HashMap<String, Object> propsMapLabel = new HashMap<>();
            propsMapLabel.put("name", getUserInfo().getNickName());
            propsMapLabel.put("color", page.getGraphicManager().getNextColor());

            propsMapLabel.put("start", firstPoint);
            propsMapLabel.put("ts", Utils.getCurrentTS());
            tempLabel.modify(propsMapLabel);

            tempLabel.setScreenBounds(new RectF(0, 0, page.getWidth(), page.getHeight()));

            page.getGraphicManager().addGraphic(tempLabel);
            actionDrawLine.setGraphicNameLabel(tempLabel);
            tempLabel.setParentGraphicId(graphicLine.getId());
        }

        // Start and end begin equal at the down point, so the line starts at zero length.
        page.getGraphicManager().addGraphic(graphicLine);
        actionDrawLine.setGraphic(graphicLine);
        Map<String, Object> propsMapAction = new HashMap<>();
        propsMapAction.put("start", firstPoint);
        propsMapAction.put("end", new PointF(event.getX(), event.getY()));
        actionDrawLine.start(propsMapAction);
        firstDownPoint = new PointF(event.getX(), event.getY());
        firstDownFingerId = event.getPointerId(event.getActionIndex());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits so that secondary-finger events match the
        // ACTION_POINTER_* constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean ret = false;
        // While transforming or erasing, only UP and CANCEL are handled here
        if (actionState == STATE_TRANSFORM || actionState == STATE_BACKHANDERASURE) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }
        // A back-of-hand down creates no line; the erasure child takes over, and the early return
        // above passes over later events until up or cancel.
        if (action == MotionEvent.ACTION_DOWN && checkIsHandRectErasure(event)) {
            gestureTransformAll.setEnable(false);
            gestureErasureByBackHand.setEnable(true);
            actionState = STATE_BACKHANDERASURE;
        } else {
            switch (action) {
                // No break: DOWN runs the MOVE code once at zero distance, so the state stays
                // NONE.
                case MotionEvent.ACTION_DOWN:
                    startDrawLineAction(event);
                case MotionEvent.ACTION_MOVE:
                    // Before the threshold, only the first finger drives the line, found by
                    // pointer id. Example: down at (50,50), move to (53,54) is distance 5, so the
                    // state stays NONE, although the line is still updated.
                    if (actionState == STATE_NONE) {
                        int count = event.getPointerCount();
                        for (int i = 0; i < count; i++) {
                            int fid = event.getPointerId(i);
                            if (fid == firstDownFingerId) {
                                PointF tempPF = new PointF(event.getX(i), event.getY(i));
                                PointF diffPF = new PointF(firstDownPoint.x - tempPF.x, firstDownPoint.y - tempPF.y);
                                if (diffPF.length() >= TOTRACESTATE_MINLENGTH) {
                                    actionState = STATE_LINE;
                                }
                                if (actionDrawLine != null) {
                                    Map<String, Object> doingPropsMap = new HashMap<>();
                                    // The moving finger writes the start key, so the down point
                                    // stays as end and the line runs from the finger back to where
                                    // it went down.
                                    if (toMovePointIndex == 0) {
                                        doingPropsMap.put("start", tempPF);
                                    } else {
                                        doingPropsMap.put("end", tempPF);
                                    }
                                    actionDrawLine.doing(doingPropsMap);
                                }
                            }
                        }
                    } else {
                        if (actionDrawLine != null) {
                            Map<String, Object> endPropsMap = new HashMap<>();
                            // Past the threshold, start follows the event's default coordinates,
                            // which belong to pointer index 0.
                            endPropsMap.put("start", new PointF(event.getX(), event.getY()));
                            actionDrawLine.doing(endPropsMap);
                        }
                    }
                    ret = true;
                    break;
                case MotionEvent.ACTION_UP:

                    // Commits the line or leaves it discarded, then resets the action and finger
                    // state; the children's enable flags are not changed here.
                    if (!checkToInvalidateAction()) {
                        if (actionDrawLine != null) {
                            actionDrawLine.end(null);
                        }
                    }
                    actionDrawLine = null;
                    actionState = STATE_NONE;
                    firstDownFingerId = -1;
                    firstDownPoint = null;
                    ret = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger before the threshold discards the partial line and enables
                    // the transform child, leaving ret false.
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        if (actionState == STATE_NONE) {
                            actionState = STATE_TRANSFORM;
                            gestureTransformAll.setEnable(true);
                            gestureErasureByBackHand.setEnable(false);
                            clearHistory();
                            break;
                        }
                    }
                    // For a pointer up, or a pointer down after drawing began, only a change to
                    // the first finger matters: before the threshold the line is discarded, and
                    // after it the line is kept only if long enough.
                    int actionID = event.getPointerId(event.getActionIndex());
                    if (actionState == STATE_NONE) {
                        if (actionID == firstDownFingerId) {
                            clearHistory();
                        }
                    } else {
                        if (actionID == firstDownFingerId) {
                            if (checkToInvalidateAction()) {
                                firstDownFingerId = -1;
                            } else {
                                actionDrawLine.end(null);
                                actionDrawLine = null;
                                firstDownFingerId = -1;
                            }
                        }
                    }
                    ret = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A false return implies a non-null action, so end is called directly.
                    if (!checkToInvalidateAction()) {
                        actionDrawLine.end(null);
                    }
                    actionDrawLine = null;
                    actionState = STATE_NONE;
                    firstDownFingerId = -1;
                    firstDownPoint = null;
                    ret = true;
                    break;

                default:
                    break;
            }
        }
        return ret;
    }

    @Override
    public void start() {
        // Commits any action still held, clears it, and returns to NONE with both children
        // disabled.
        if (actionDrawLine != null) {
            actionDrawLine.end(null);
        }
        actionDrawLine = null;
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }

    @Override
    public void stop() {
        // Applies the UP keep-or-discard rule after the base class stops, then resets all
        // per-touch state and the children.
        super.stop();
        if (!checkToInvalidateAction()) {
            if (actionDrawLine != null) {
                actionDrawLine.end(null);
            }
        }
        actionDrawLine = null;
        firstDownFingerId = -1;
        firstDownPoint = null;
        actionState = STATE_NONE;
        gestureErasureByBackHand.setEnable(false);
        gestureTransformAll.setEnable(false);
    }
}
