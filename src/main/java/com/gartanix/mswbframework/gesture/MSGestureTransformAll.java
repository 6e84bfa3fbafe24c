/*
 * Turns a multi-finger touch into step-by-step page transforms. On each move, the shift of the
 * chosen finger pair's midpoint becomes a translation, and once the pair's distance has changed
 * enough, a scale about that midpoint is added. Down events rebuild a pointer table and pick the
 * pair that is farthest apart; lifting a finger of that pair picks a new pair, and up or cancel
 * ends everything. Each step goes to a translate-all action created on first use and is applied to
 * the page viewport. It is also folded into a running matrix that previews the selection overlay.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionTranslateAll;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MSGestureTransformAll extends MSGesture {
    
    private final static String TAG = "MSGestureTransformAll";
    //角度阈值
    private static final float MAX_TRANSFORM_ANGLE = 45f;
    //变形标志量，最大，最小缩放还有一个变量SCALE_DELTA
    private static final float SCALE_MAX_DELTA = 30;
    private static final float SCALE_MIN_DELTA = 5;
    /**
     * Static, so every instance shares it. It drops to SCALE_MIN_DELTA after the first scale step,
     * so later steps react to a change of 5 instead of 30 in event coordinates. It returns to
     * SCALE_MAX_DELTA only in doPointUp, when a finger of the used pair lifts.
     */
    private static float SCALE_DELTA = SCALE_MAX_DELTA;
    /**
     * Bounds for page.getCurrentScale() after a step: the factor is clamped so that the current
     * scale times the factor stays between them.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float MIN_SCALE = 0.3f;
    
    //当前轨迹点表
    private Map<Integer, PointF> currentPointMap = new HashMap<Integer, PointF>();
    
    //最终抽象的几个点
    private PointF lastScalePoint1;
    private PointF lastScalePoint2;
    /**
     * The trans pair is replaced on every applied move, but the scale pair only when a scale step
     * is applied. Small distance changes therefore add up across moves until they reach
     * SCALE_DELTA.
     */
    private PointF lastTransPoint1;
    private PointF lastTransPoint2;
    
    //动作状态
    private int state = GESTURESTATE_NONE;
    private static final int GESTURESTATE_NONE = 0;//一般状态
    private static final int GESTURESTATE_TRANSFORM = 1;//手动进行变形状态
    //变形完的结果矩阵
    private Matrix transformedMatrix = new Matrix();

    
    /**
     * Pointer ids of the pair in use, or -1 with fewer than two recorded fingers;
     * findPointerIndex(-1) returns -1, so moves are then ignored.
     */
    private int usedPointFingerId1 = -1;
    private int usedPointFingerId2 = -1;
    
    
    /**
     * Created on the first move that applies a step and ended in stop(), so one touch sequence
     * feeds one action.
     */
    private MSActionTranslateAll actionTransformAll;

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Ending and clearing the action lets the next touch start a fresh one.
        if (actionTransformAll != null) {
            actionTransformAll.end(null);
            actionTransformAll = null;
        }
        resetGesture();
    }

    /**
     * The pair in use moves the page by the shift of its midpoint. Once the pair's distance has
     * changed by SCALE_DELTA it also scales the page about that midpoint, keeping the page scale
     * within MIN_SCALE and MAX_SCALE. All steps of one touch go to one translate-all action.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // A new finger rebuilds the table and re-picks the pair, which also clears the last
            // points, so the next move only sets a new baseline.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                initPoints(ev);
                calculateUsedPoint();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                doPointUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;
        }
        int index1 = ev.findPointerIndex(usedPointFingerId1);
        int index2 = ev.findPointerIndex(usedPointFingerId2);
        // With no page, or with either finger of the pair absent from this event, there is nothing
        // to apply.
        if (page == null || index1 < 0 || index2 < 0) {
            return true;
        }
        PointF point1 = new PointF(ev.getX(index1), ev.getY(index1));
        PointF point2 = new PointF(ev.getX(index2), ev.getY(index2));
        // The first move after a pick only stores the baseline for both translation and scale.
        if (lastTransPoint1 == null) {
            lastTransPoint1 = lastScalePoint1 = point1;
            lastTransPoint2 = lastScalePoint2 = point2;
            return true;
        }
        // Translation is the midpoint shift: going from (0,0),(100,0) to (10,0),(110,0) moves the
        // midpoint from (50,0) to (60,0), a translate of (10,0).
        float midX = (point1.x + point2.x) / 2, midY = (point1.y + point2.y) / 2;
        Matrix step = new Matrix();
        step.setTranslate(midX - (lastTransPoint1.x + lastTransPoint2.x) / 2,
                midY - (lastTransPoint1.y + lastTransPoint2.y) / 2);
        float lastDistance = PointF.length(lastScalePoint1.x - lastScalePoint2.x, lastScalePoint1.y - lastScalePoint2.y);
        float distance = PointF.length(point1.x - point2.x, point1.y - point2.y);
        // lastDistance > 0 avoids dividing by zero. Example: a last scale distance of 100 and a
        // new distance of 135 passes the first threshold of 30 and gives 1.35; at a current scale
        // of 2.5, the clamp 3.0/2.5 cuts it to 1.2.
        if (lastDistance > 0 && Math.abs(distance - lastDistance) >= SCALE_DELTA) {
            float current = page.getCurrentScale();
            float scale = Math.max(MIN_SCALE / current, Math.min(MAX_SCALE / current, distance / lastDistance));
            // Scaling after the translate, about the new midpoint, keeps that midpoint fixed under
            // the fingers.
            step.postScale(scale, scale, midX, midY);
            SCALE_DELTA = SCALE_MIN_DELTA;
            lastScalePoint1 = point1;
            lastScalePoint2 = point2;
        }
        lastTransPoint1 = point1;
        lastTransPoint2 = point2;
        if (actionTransformAll == null) {
            state = GESTURESTATE_TRANSFORM;
            // The action is started once and reused for the rest of the touch.
            actionTransformAll = (MSActionTranslateAll) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_TRANSLATEALL, getUserInfo());
            actionTransformAll.start(null);
        }
        // The action and the viewport receive only this step, while transformedMatrix holds every
        // step since the last reset, and that total is what the preview gets.
        actionTransformAll.doing(step);
        page.concatViewportTransform(step);
        transformedMatrix.postConcat(step);
        previewOverlayTransform(transformedMatrix);
        return true;
    }

   
    
    /**
     * Checks every pair and keeps the one farthest apart; on a tie, the first pair found in key
     * order stays. Positions come from the last down event, not from moves.
     */
    private void calculateUsedPoint() {
        lastScalePoint1 = null;
        lastScalePoint2 = null;
        lastTransPoint1 = null;
        lastTransPoint2 = null;
        
        if (currentPointMap.size() <= 1) {
            usedPointFingerId1 = -1;
            usedPointFingerId2 = -1;
            return;
        }
        
        PointF point1;
        PointF point2;
        float distance = 0f;
        int id1, id2;
        
        Set<Integer> keys = currentPointMap.keySet();
        Object[] keysObjects = keys.toArray();
        
        for (int i= 0; i < keysObjects.length; i ++) {
            for (int j = i + 1; j < keysObjects.length; j++) {
                
                // Keys are Integer objects, so the cast unboxes them.
                id1 = (int) keysObjects[i];
                id2 = (int) keysObjects[j];
                point1 = currentPointMap.get(id1);
                point2 = currentPointMap.get(id2);
                
                if (point1 == null || point2 == null) {
                    continue;
                }
                
                float curDistance = (float) Math.sqrt((point1.x - point2.x)*(point1.x - point2.x) + (point1.y - point2.y)*(point1.y - point2.y));
                if (curDistance > distance) {
                    distance = curDistance;
                    usedPointFingerId1 = id1;
                    usedPointFingerId2 = id2;
                }
            }
        }
    }
    
    /**
     * Only lifting a finger of the used pair forces a re-pick and a SCALE_DELTA reset; lifting any
     * other finger just removes it from the table.
     */
    private void doPointUp(MotionEvent ev) {
        int id = ev.getPointerId(ev.getActionIndex());
        currentPointMap.remove(id);
        
        if (id == usedPointFingerId1 || id == usedPointFingerId2) {
            //变形失效
            calculateUsedPoint();
            SCALE_DELTA = SCALE_MAX_DELTA;
        }
    }
    
    /**
     * On POINTER_DOWN the event carries every finger still down, so the table is rebuilt from
     * scratch.
     */
    private void initPoints(MotionEvent ev) {
        currentPointMap.clear();
        int pointerCount = ev.getPointerCount();
        for (int i = 0; i < pointerCount; i ++) {
            int id = ev.getPointerId(i);
            currentPointMap.put(id, new PointF(ev.getX(i),ev.getY(i)));
        }
    }
    
    private void resetGesture() {
        state = GESTURESTATE_NONE;
        lastScalePoint1 = null;
        lastScalePoint2 = null;
        lastTransPoint1 = null;
        lastTransPoint2 = null;
        currentPointMap.clear();
        transformedMatrix.reset();
        usedPointFingerId1 = -1;
        usedPointFingerId2 = -1;
    }
    
    /**
     * Only a MSAbstraceSurfaceViewDrawer drawer receives the matrix; a missing page or any other
     * drawer skips the preview.
     */
    private void previewOverlayTransform(Matrix matrix) {
        if (page == null || !(page.getDrawer() instanceof MSAbstraceSurfaceViewDrawer)) {
            return;
        }
        ((MSAbstraceSurfaceViewDrawer) page.getDrawer()).getSelectionOverlaySession().previewCanvasTransform(matrix);
    }

 
}
