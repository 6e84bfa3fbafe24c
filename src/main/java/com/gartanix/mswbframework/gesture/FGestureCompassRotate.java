/*
 * Rotates a compass graphic as one finger is dragged around the compass's rotated center. On the
 * first press it creates an arc graphic in the big pen color and size and adds it to the page. It
 * then starts a rotate-compass action bound to the compass and the arc. Each move of that same
 * finger becomes an angle and a rotation matrix passed to the action, and lifting or cancelling
 * the finger ends the action. The compass must be bound with setBaseRuler before any move arrives.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.FActionRotateCompass;
import com.gartanix.mswbframework.action.FActionType;
import com.gartanix.mswbframework.generator.FActionAppGenerator;
import com.gartanix.mswbframework.generator.FGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.FGraphicArc;
import com.gartanix.mswbframework.graphic.FGraphicCompass;
import com.gartanix.mswbframework.graphic.FGraphicType;

import java.util.HashMap;

/**
 * 功能：  旋转
 */

public class FGestureCompassRotate extends FGestureTrace {
    private PointF downPoint = new PointF();
    private FActionRotateCompass transformGraphic;
    private FGraphicCompass graphicBaseRuler;
    /**
     * The pointer id of the finger that began the drag, or -1 between drags; other fingers are
     * ignored.
     */
    private int fingerDownId = -1;

    private Matrix matrix = new Matrix();

    /**
     * One map is reused for every call into the action: it is cleared and refilled each time, so
     * the same map and matrix instances are passed on every step.
     */
    private HashMap<String, Object> paramMap = new HashMap<>();

    /**
     * 计算两个点之间的距离
     *
     * @param p1 第一个点的坐标
     * @param p2 第二个点的坐标
     * @return 两个点形成的线段的长度
     */
    private float distance4PointF(PointF p1, PointF p2) {
        float disX = p2.x - p1.x;
        float disY = p2.y - p1.y;
        return (float) Math.sqrt(disX * disX + disY * disY);
    }


    /***
     * 计算两点相对圆心的夹角
     *
     * @param ptdown 旋转之前的点
     * @param ptmove 旋转之后的点
     * @param ptc    圆心点
     * @return 旋转角度
     */
    public double getRotateAngle(PointF ptdown, PointF ptmove, PointF ptc) {
        double theta = 0;
        double ptoa = distance4PointF(ptc, ptdown);
        double ptab = distance4PointF(ptdown, ptmove);
        double ptob = distance4PointF(ptc, ptmove);
        // The law of cosines, for the angle at the center. Example: center (0,0), old point (10,0)
        // and new point (0,10) give OA=10, OB=10 and AB²=200, so (100+100-200)/200 = 0, and acos
        // gives 90 degrees.
        double dist = (ptoa * ptoa + ptob * ptob - ptab * ptab) / (2 * ptoa * ptob);
        // Rounding can push the ratio slightly outside [-1, 1]. Math.acos returns NaN for such
        // values, so the ratio is clamped to that range.
        if (dist >= 1) {
            dist = 1;
        } else if (dist <= -1) {
            dist = -1;
        }
        theta = Math.acos(dist);
        theta = (float) radianToDegree(theta);

        // acos yields only 0 to 180 degrees, so the sign comes from the cross product of the two
        // vectors measured from the center. In the example above r = 10*10 - 0*0 = 100, so the
        // angle stays at +90.
        PointF pt1 = new PointF(ptdown.x - ptc.x, ptdown.y - ptc.y);
        PointF pt2 = new PointF(ptmove.x - ptc.x, ptmove.y - ptc.y);
        // 叉乘
        double r = pt1.x * pt2.y - pt1.y * pt2.x;
        // r < 0 顺时针
        if (r < 0)
            theta = -theta;
        return theta;
    }

    /**
     * 功能：弧度转角度
     */
    public static double radianToDegree(double radian) {
        return radian * 180 / Math.PI;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Masking drops the pointer index bits, so down and up events from secondary fingers match
        // their cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                fingerDownId = event.getPointerId(event.getActionIndex());
                downPoint.x = event.getX();
                downPoint.y = event.getY();

                paramMap.clear();
                paramMap.put("point", downPoint);

                // Each press creates and adds its own arc graphic.
                FGraphicArc arc = (FGraphicArc) FGraphicAppGenerator.generateGraphic(FGraphicType.TYPE_ARC);
                arc.setStrokeColor(getBigPenColor());
                arc.setStrokeSize(getBigPenSize());
                page.getGraphicManager().addGraphic(arc);

                transformGraphic = (FActionRotateCompass) FActionAppGenerator.generateAction(page, FActionType.ACTION_ROTATE_COMPASS);
                transformGraphic.setGraphicCompass(graphicBaseRuler);
                transformGraphic.setGraphicArc(arc);
                transformGraphic.start(paramMap);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // The tracked finger is found by its id, because its index can change as other
                // fingers go down or up.
                for (int i = 0, len = event.getPointerCount(); i < len; i++) {
                    if (event.getPointerId(i) != fingerDownId) {
                        continue;
                    }
                    PointF moveTo = new PointF(event.getX(i), event.getY(i));

                    PointF centerPoint = graphicBaseRuler.getCompass2RotatedCenterPoint();
                    double rotate = getRotateAngle(downPoint, moveTo, centerPoint);

                    matrix.setRotate((float) rotate, centerPoint.x, centerPoint.y);

                    paramMap.clear();
                    paramMap.put("point", downPoint);
                    paramMap.put("matrix", matrix);
                    paramMap.put("rotate", rotate);
                    transformGraphic.doing(paramMap);

                    // The next move is measured from this point, so each call gets the small step
                    // angle, not the total since the press.
                    downPoint = moveTo;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // When a different finger lifts, this test fails and control falls through to the
                // ACTION_OUTSIDE case, which only breaks.
                if (event.getPointerId(event.getActionIndex()) == fingerDownId) {
                    if (transformGraphic != null) {
                        transformGraphic.end(null);
                    }

                    fingerDownId = -1;
                    break;
                }
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        // Because it always returns true, FGesture.dispatchEvent never passes events to this
        // gesture's children.
        return true;
    }

    /**
     * 绑定要旋转的圆规图形对象
     *
     * @param graphicBaseRuler 圆规图形对象
     */
    public void setBaseRuler(FGraphicCompass graphicBaseRuler) {
        this.graphicBaseRuler = graphicBaseRuler;
    }

    /**
     * 解绑圆规图形对象
     */
    @Override
    public void stop() {
        // Unlike the base stop, it does not visit child gestures. It only clears the compass,
        // which must be set again before the next move.
        graphicBaseRuler = null;
    }

    @Override
    public void start() {

    }

}
