/*
 * Drives a single rectangular erasure with one finger. ACTION_DOWN ends any erasure still open,
 * then creates a new FActionRectErasure carrying the user's info and the eraser size from
 * BitmapConstants. It records that finger's pointer id and starts the erasure at the down point.
 * MOVE passes only that pointer's historical and current positions to doing, and a lift of the
 * same pointer ends the erasure at the lift position; stop ends an open one without a point.
 */
package com.gartanix.mswbframework.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.FActionRectErasure;
import com.gartanix.mswbframework.action.FActionType;
import com.gartanix.mswbframework.generator.FActionAppGenerator;
import com.gartanix.mswbframework.utils.BitmapConstants;

public class FGestureRectErasure extends FGesture {

    private static final String TAG = "FGestureRectErasure";
    /**
     * 当前处理的矩形擦除
     */
    private FActionRectErasure activeAction;

    /**
     * Pointer id of the finger controlling the erasure, -1 before the first DOWN; moves and lifts
     * of other fingers are ignored.
     */
    private int fingerId = -1;

    private Context context;

    public FGestureRectErasure(Context context) {
        this.context = context;
    }


    @Override
    public void start() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked drops the pointer index bits, so any finger's POINTER_UP lands in the
        // lift case below.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // An erasure still open from an earlier touch is ended without a point before a
                // new one replaces it.
                if (activeAction != null) {
                    activeAction.end(null);
                    activeAction = null;
                }
                activeAction = (FActionRectErasure) FActionAppGenerator.generateAction(page, FActionType.ACTION_RECTERASURE);
                // The block graphic, the erasure graphic and the action each receive their own
                // clone of the user info.
                activeAction.getBlockGraphic().setUserInfo(getUserInfo().clone());
                activeAction.getErasureGraphic().setUserInfo(getUserInfo().clone());
                activeAction.setUserInfo(getUserInfo().clone());
                if (activeAction != null) {
                    activeAction.setErasureSize(BitmapConstants.eraserW, BitmapConstants.eraserH);//设置橡皮擦的大小
                    int actionIndex = event.getActionIndex();
                    fingerId = event.getPointerId(actionIndex);
                    PointF point = new PointF(event.getX(actionIndex), event.getY(actionIndex));
                    activeAction.start(point);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Only the lift of the controlling finger ends the erasure, passing its position
                // as a one-element array; lifts of other fingers leave it running.
                if (activeAction != null) {
                    int actionIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(actionIndex);
                    if (pointerId == fingerId) {
                        PointF point = new PointF(event.getX(actionIndex), event.getY(actionIndex));
                        activeAction.end(new PointF[]{point});
                        activeAction = null;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeAction != null) {
                    // Historical samples come first, oldest first, then the current position, so
                    // the rectangle follows the finger's whole path.
                    int his_num = event.getHistorySize();
                    int pointerCount = event.getPointerCount();
                    for (int j = 0; j < his_num; j++) {
                        for (int i = 0; i < pointerCount; i++) {
                            //如果当前手指是控制矩阵
                            int pointer_id = event.getPointerId(i);
                            if (pointer_id == fingerId) {
                                PointF new_point = new PointF(event.getHistoricalX(i, j), event.getHistoricalY(i, j));
                                //把点加入历史中
                                activeAction.doing(new_point);
                            }
                        }
                    }
                    for (int i = 0; i < pointerCount; i++) {
                        //如果当前手指是控制矩阵
                        int pointer_id = event.getPointerId(i);
                        if (pointer_id == fingerId) {

                            PointF new_ppint = new PointF(event.getX(i), event.getY(i));
                            //把点加入历史中
                            activeAction.doing(new_ppint);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Every event is reported as handled, including ones that changed nothing.
        return true;
    }

    @Override
    public void stop() {
        if (activeAction != null) {
            activeAction.end(null);
            activeAction = null;
        }
    }
}
