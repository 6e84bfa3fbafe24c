/*
 * Strokes a path onto a canvas with an anti-aliased stroke paint. When the pen is a pressure pen,
 * the pen's own list of paths is drawn instead.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.gartanix.mswbframework.graphic.pen.Pen;
import com.gartanix.mswbframework.graphic.pen.PressuresPen;

public class FSinglePathDrawer implements FDrawer {
	private static final String TAG = "FSinglePathDrawer";
	protected Path path;
	protected Paint paint;
	protected Pen pen;

	public FSinglePathDrawer() {
		paint = new Paint();
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	@Override
	public void draw(Canvas canvas) {
		if (path == null)
			return;
		// An empty path is only logged, then drawn like any other.
		if(path.isEmpty()){
			Log.d(TAG, "path is empty:::::::::::::");
		}
		// The path field must still be non-null to reach this branch, even though it is not drawn
		// here.
		if (pen instanceof PressuresPen) {
			PressuresPen pco = (PressuresPen) pen;
			for (Path path1 : pco.getPaths()) {
				canvas.drawPath(path1, paint);
			}
		} else {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void release() {

	}

	public Paint getPaint() {
		return paint;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setPen(Pen pen) {
		this.pen = pen;
	}
}
