/*
 * Collects rectangles and, on each draw, fills them onto the canvas in SRC transfer mode, which
 * replaces destination pixels instead of blending. The list is emptied after every draw, so each
 * added rectangle is painted once and getBound reports only rectangles added since the last draw.
 * The Path handed to the drawer is cleared separately through reset.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.constants.Constants;
import com.gartanix.mswbframework.graphic.drawer.FSinglePathDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * FGraphic的子类图形，Path Rectangle
 * 这里的FGraphicPathRect，指的是该类图形的组成，是由矩形的集合组成的，而Path指的是这些矩形的集合所
 * 对应的Path路径
 *
 */
public class FGraphicPathRect extends FGraphic {
    private static final String TAG = FGraphicPathRect.class.getSimpleName();
    /**
     * Pending rectangles, stored as the given RectF objects.
     */
    private List<RectF> clearRects = new ArrayList<>();
    private Paint paint = new Paint();
    private Path path;
    private FSinglePathDrawer singilePathDrawer = new FSinglePathDrawer();

    public FGraphicPathRect() {
        super();
        path = new Path();
        singilePathDrawer.setPath(path);
        path.setFillType(Path.FillType.WINDING);
        paint.setColor(Constants.paintFlag);
        paint.setStyle(Paint.Style.FILL);
        // SRC writes the paint's color and alpha straight into the target, overwriting what was
        // there.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void addChild(FGraphic graphic) {

    }

    public void addRect(RectF rect) {
        if (rect == null)
            return;
        clearRects.add(rect);
    }

    @Override
    public RectF getBound() {
        // With nothing pending, an empty rect at the origin is returned rather than null.
        if (clearRects.size() <= 0)
            return new RectF(0, 0, 0, 0);
        RectF bound = null;
        for (int i=0;i<clearRects.size();i++) {
            if (bound == null) {
                // The first rect is copied so union below does not modify a caller's rectangle.
                bound = new RectF(clearRects.get(i));
            } else
                bound.union(clearRects.get(i));
        }
        return bound;
    }

    public FSinglePathDrawer getDrawer() { return singilePathDrawer; }

    @Override
    public void transformEnd() {
    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

    @Override
    public int getType() {
        return FGraphicType.TYPE_PATHRECT;
    }

    @Override
    public boolean intersect(PointF start, PointF end) {
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        return false;
    }

    @Override
    public void snapShot(Canvas canvas) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i=0; i<clearRects.size();i++) {
            canvas.drawRect(clearRects.get(i), paint);
        }
        // Clearing here makes the rectangles one-shot; a second draw without new addRect calls
        // paints nothing.
        clearRects.clear();
    }

    /**
     * 重置，清空所有记录的Path路径
     */
    public void reset() {
        // Only the path is cleared; pending rectangles stay.
        path.reset();
    }
}
