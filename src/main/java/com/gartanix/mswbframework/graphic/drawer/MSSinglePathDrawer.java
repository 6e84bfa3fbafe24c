/*
 * Draws a stroke onto a canvas with an anti-aliased, dithered stroke-style paint. When the pen is
 * a PressuresPen, the drawer paints that pen's own list of paths instead of its single path;
 * otherwise it paints the single path. A path must still be set for either case to draw.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.gartanix.mswbframework.graphic.pen.Pen;
import com.gartanix.mswbframework.graphic.pen.PressuresPen;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

public class MSSinglePathDrawer implements MSDrawer {
    private static final String TAG = "MSSinglePathDrawer";
    protected Pen pen;
    protected Path path;
    protected Paint paint;

    public MSSinglePathDrawer() {
        paint = new Paint();
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }


    public void draw(Canvas canvas) {
        // A null path stops drawing, even for a PressuresPen; an empty path is only logged, and
        // drawing goes on.
        if (path == null) return;
        if (path.isEmpty()) {
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "path is empty:::::::::::::");
        }
        if (pen instanceof PressuresPen) {

            // Each path from getPaths is drawn with the same shared paint.
            for (Path pressurePath : ((PressuresPen) pen).getPaths()) {
                canvas.drawPath(pressurePath, paint);
            }
        } else {
            canvas.drawPath(path, paint);
        }
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The new paint replaces the one built in the constructor, so its stroke, anti-alias and
     * dither settings no longer apply unless the new paint has them.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public Path getPath() {
        return path;
    }

    public Pen getPen() {
        return pen;
    }

    /**
     * Resets the pen and the path in place, so both must be set before clear is called; any holder
     * of the same path object sees it emptied.
     */
    public void clear() {
        pen.clear();
        path.reset();
    }

    @Override
    public void release() {
    }


}
