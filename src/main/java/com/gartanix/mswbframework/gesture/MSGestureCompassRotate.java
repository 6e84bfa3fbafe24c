/*
 * Turns a one-finger drag into rotation of a compass graphic around its rotated center. On DOWN it
 * records the finger, creates an arc graphic with big-pen colour and size, adds it to the page,
 * and starts a rotate-compass action bound to the compass and the arc. Each MOVE of that finger
 * computes the signed angle between the previous and new point, seen from the compass center, and
 * passes the action a rotation matrix. Lifting or cancelling that finger ends the action.
 * setBaseRuler must be called before moves arrive, because MOVE reads the compass center.
 */
package com.gartanix.mswbframework.gesture;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.gartanix.mswbframework.action.MSActionRotateCompass;
import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.graphic.MSGraphicArc;
import com.gartanix.mswbframework.graphic.MSGraphicCompass;
import com.gartanix.mswbframework.graphic.MSGraphicType;

import java.util.HashMap;

public

class MSGestureCompassRotate extends MSGestureTrace {

	private PointF                        downPoint 			 = new PointF();
	/**
	 * -1 means no finger is being tracked.
	 */
	private int                           fingerDownId;

	private MSActionRotateCompass transformGraphic;
	private MSGraphicCompass graphicBaseRuler;
	private Matrix matrix = new Matrix();

	private HashMap<String, Object> paramMap = new HashMap<>();

	public                                MSGestureCompassRotate() {
		fingerDownId = -1;
	}

	private float DistanceP2P(PointF pa, PointF pb) {
		float dx = pb.x - pa.x;
		float dy = pb.y - pa.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * The law of cosines gives the unsigned angle at the center, and the sign of the cross product
	 * picks the direction. Example with center (0,0), down (10,0), move (0,10): cos = (100 + 100 -
	 * 200) / 200 = 0, so 90°, and the cross product 100 is positive, giving +90.
	 */
	public double getRotateAngle(PointF down, PointF move, PointF center) {

		double distance1 = DistanceP2P(center, down);
		double distance2 = DistanceP2P(down, move);
		double distance3 = DistanceP2P(center, move);

		// 余弦定理求圆心角
		double cos_value = (distance1 * distance1 + distance3 * distance3 - distance2 * distance2) / (2 * distance1 * distance3);
		// 弧度
		cos_value = cos_value >= 1 ? 1.0 : (cos_value <= -1 ? -1.0 : cos_value);
		// cos_value is clamped to [-1, 1] because rounding can push it slightly outside, and acos
		// would then return NaN.
		double radianVal = Math.acos(cos_value);
		float angle = (float) radianToDegree(radianVal); // 角度
		float x1 = down.x - center.x;
		float y1 = down.y - center.y;
		float x2 = move.x - center.x;
		float y2 = move.y - center.y;
		PointF p1 = new PointF(x1, y1);
		PointF p2 = new PointF(x2, y2);
		double xx = p1.x * p2.y - p1.y * p2.x;// 叉积
		return xx < 0 ? -angle : angle;
	}

	@Override
    public void                           start() {

	}

	@Override
    public boolean                        onTouchEvent(MotionEvent event) {
		// The mask strips the pointer index so multi-touch actions match their base constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				fingerDownId = event.getPointerId(event.getActionIndex());
				downPoint.x = event.getX();
				downPoint.y = event.getY();

				paramMap.clear();
				paramMap.put("point", downPoint);

				MSGraphicArc arc = (MSGraphicArc) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_ARC);
				arc.setStrokeColor(getBigPenColor());
				arc.setStrokeSize(getBigPenSize());
				arc.setStrokeSize(getBigPenSizeOrigin());
				page.getGraphicManager().addGraphic(arc);
				transformGraphic = (MSActionRotateCompass) MSActionAppGenerator.generateAction(page, MSActionType.ACTION_ROTATE_COMPASS);
				transformGraphic.setGraphicCompass(graphicBaseRuler);
				transformGraphic.setGraphicArc(arc);
				transformGraphic.start(paramMap);

				break;
			case MotionEvent.ACTION_MOVE:
				int size = event.getPointerCount();
				// Only the pointer recorded at DOWN drives rotation; other fingers are ignored.
				for (int index = 0; index < size; index++) {
					if (event.getPointerId(index) == fingerDownId) {
						PointF movePoint = new PointF(event.getX(index), event.getY(index));
						PointF center = graphicBaseRuler.getCompass2RotatedCenterPoint();
						double rotate = getRotateAngle(downPoint, movePoint, center);

						// The angle is relative to the previous move point, so each MOVE sends an
						// incremental rotation. The same matrix instance is reused for every call.
						matrix.setRotate((float) rotate, center.x, center.y);
						paramMap.clear();
						paramMap.put("point", downPoint);
						paramMap.put("matrix", matrix);
						paramMap.put("rotate", rotate);

						transformGraphic.doing(paramMap);

						// Advancing the reference point is what makes the next angle incremental
						// rather than cumulative since DOWN.
						downPoint = movePoint;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				// Up or cancel events of other pointers are ignored. Resetting the id stops later
				// moves from rotating until the next DOWN.
				if (event.getPointerId(event.getActionIndex()) == fingerDownId) {
					if (transformGraphic != null) {
						transformGraphic.end(null);
					}
					fingerDownId = -1;
				}
				break;
		}

		// Always reports the event as consumed, so the base dispatch never forwards it to child
		// gestures.
		return true;
	}


	public void setBaseRuler(MSGraphicCompass baseRuler) {
		graphicBaseRuler = baseRuler;
	}

	@Override
	public void stop() {
		// Drops the compass reference, so setBaseRuler must be called again before the next drag.
		graphicBaseRuler = null;
	}

	public static double radianToDegree(double radian) {
		// Multiplies by 180/π, so π radians becomes 180 degrees.
		return (radian * 180) / Math.PI;
	}
}
