/*
 * Records a freehand outline as two paths that always receive the same points. One is stroked as a
 * red dashed line and the other is filled translucent red. moveTo and line2 extend both paths and
 * return null. onDraw fills a closed copy of the fill path, then draws the dashed stroke over it.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.graphic.drawer.MSSinglePathDrawer;

public class MSGraphicDashLine extends MSGraphic {

    private static final String TAG = "MSGraphicDashLine";
    private Path dashLinePath = new Path();
    private Paint fillPaint;
    private Path fillPath = new Path();

    private MSSinglePathDrawer singlePathDrawer = new MSSinglePathDrawer();


    public MSGraphicDashLine(){
        // With the SRC transfer mode, stroke pixels replace what lies under them, including the
        // translucent fill, instead of blending with it.
        singlePathDrawer.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        singlePathDrawer.getPaint().setColor(Color.parseColor("#FF0000"));
        singlePathDrawer.getPaint().setStyle(Paint.Style.STROKE);
        singlePathDrawer.getPaint().setStrokeWidth(5);
        singlePathDrawer.getPaint().setPathEffect(new DashPathEffect(new float[]{20, 10, 5}, 0));
        singlePathDrawer.setPath(dashLinePath);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#33FF0000"));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void addChild(MSGraphic child) {

    }

    /**
     * Widens the path bounds by the full stroke width on every side: a stroke of 5 turns (10, 10,
     * 100, 50) into (5, 5, 105, 55).
     */
    @Override
    public RectF getBound() {
        RectF bound = new RectF();
        float strokeWidth = singlePathDrawer.getPaint().getStrokeWidth();

        dashLinePath.computeBounds(bound, true);

        bound.left -= strokeWidth;
        bound.right += strokeWidth;
        bound.top -= strokeWidth;
        bound.bottom += strokeWidth;

        return bound;
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_DASHLINE;
    }

    @Override
    public boolean intersect(PointF lt, PointF rb) {
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        return false;
    }

    /**
     * Checks only dashLinePath; both paths get identical moveTo and lineTo calls.
     */
    public boolean isEmpty() {
        return dashLinePath.isEmpty();
    }

    public RectF line2(PointF point) {
        dashLinePath.lineTo(point.x, point.y);
        fillPath.lineTo(point.x, point.y);

        return null;
    }

    public RectF moveTo(PointF point) {
        dashLinePath.moveTo(point.x, point.y);
        fillPath.moveTo(point.x, point.y);
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!isAvailable()){
            return;
        }

        // Closes a copy, so the stored fillPath stays open and later line2 calls keep extending
        // the same contour.
        Path fillPathDraw = new Path(fillPath);
        fillPathDraw.close();

        canvas.drawPath(fillPathDraw, fillPaint);
        singlePathDrawer.draw(canvas);
    }

    @Override
    public void reload() {

    }

    @Override
    public void snapShot(Canvas canvas) {

    }

    @Override
    public void unload() {

    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int newCanvasWidth, int newCanvasHeight) {

    }

    public void end(PenPoint point) {

    }

    @Override
    public void transformEnd() {

    }
}
