/*
 * Clears rectangular areas of a canvas. Rects queued by addRect are filled with transparent colour
 * in SRC mode, which writes the source pixel instead of blending, so the covered pixels become
 * fully transparent. Each draw consumes the queue, so a rect is cleared once. A Path is created
 * and shared with the drawer returned by getDrawer, and reset clears it. The clearing draw itself
 * only uses the rect list.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.graphic.drawer.MSSinglePathDrawer;

import java.util.ArrayList;
import java.util.List;

public class MSGraphicPathRect extends MSGraphic {
    private static final String TAG = "MSGraphicPathRect";
    private List<RectF> clearRects;
    private Paint paint;
    private Path path;
    private MSSinglePathDrawer singilePathDrawer;

    public MSGraphicPathRect() {
        super();
        clearRects = new ArrayList<>();
        paint = new Paint();
        path = new Path();
        singilePathDrawer = new MSSinglePathDrawer();
        singilePathDrawer.setPath(path);
        path.setFillType(Path.FillType.WINDING);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void addRect(RectF rect) {
        // Null is ignored; the rect is stored by reference, so later changes by the caller affect
        // what gets cleared.
        if (rect == null) {
            return;
        }
        clearRects.add(rect);
    }

    @Override
    public void addChild(MSGraphic graphic) {

    }

    @Override
    public RectF getBound() {
        // An empty queue gives a zero rect. Otherwise the union starts from a copy of the first
        // rect, so the stored rects are not modified.
        if (clearRects.size() <= 0) {
            return new RectF(0, 0, 0, 0);
        }
        RectF rt = null;
        for (int i = 0; i < clearRects.size(); i++) {
            if (rt == null) {
                rt = new RectF(clearRects.get(i));
            } else {
                rt.union(clearRects.get(i));
            }
        }
        return rt;
    }

    public MSSinglePathDrawer getDrawer() {
        return singilePathDrawer;
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_PATHRECT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < clearRects.size(); i++) {
            canvas.drawRect(clearRects.get(i), paint);
        }
        // The queue is emptied after drawing, so a second draw with no new rects clears nothing
        // and getBound then returns the zero rect.
        clearRects.clear();
    }

    @Override
    public void snapShot(Canvas canvas) {

    }

    @Override
    public boolean intersect(PointF pt1, PointF pt2) {
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        return false;
    }

    @Override
    public void reload() {

    }

    @Override
    public void transformEnd() {

    }

    @Override
    public void unload() {

    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int width, int height) {

    }

    public void reset() {
        path.reset();
    }
}
