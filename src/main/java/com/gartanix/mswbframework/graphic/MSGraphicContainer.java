/*
 * Groups child graphics inside a rounded, filled rectangle at position with size innerSize.
 * Drawing paints the background first. After the base end-of-draw step, each child is drawn in
 * list order, so children appear over the background. Children are held in the inherited childList
 * without duplicates and are attached to or detached from this container as parent. calculateBound
 * runs after each change and is empty here. Hit tests use getBound, which is the rectangle mapped
 * through the transform matrix when one is set.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.List;

public class MSGraphicContainer extends MSGraphic {
    protected PointF innerSize = new PointF();
    protected PointF position = new PointF();
    /**
     * The background defaults to a solid red fill with corner radii of 10.
     */
    protected Paint backgroundPaint = new Paint();
    protected float backgroundXRadius = 10, backgroundYRadius = 10;

    public MSGraphicContainer() {
        super();
        backgroundPaint.setColor(Color.RED);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void addChild(MSGraphic g) {
        // Duplicates are skipped, so a child is never attached twice; contains compares with
        // equals.
        if (childList.contains(g)) {
            return;
        }
        childList.add(g);
        g.attachParent(this);
        calculateBound();
    }

    public void calculateBound() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(position.x, position.y, position.x + innerSize.x, position.y + innerSize.y, backgroundXRadius, backgroundYRadius, backgroundPaint);
    }

    @Override
    public RectF getBound() {
        // Position (10,20) with size (100,50) gives (10,20,110,70). A matrix scaling by 2 about
        // the origin maps that to (20,40,220,140). mapRect returns the axis-aligned box around the
        // mapped rectangle.
        RectF bound = new RectF(position.x, position.y, position.x + innerSize.x, position.y + innerSize.y);
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(bound);
        }
        return bound;
    }

    /**
     * Returns the live list itself. Changes made through it skip attachParent and calculateBound.
     */
    public List<MSGraphic> getChilds() {
        return childList;
    }

    public int getFillColor() {
        return backgroundPaint.getColor();
    }

    public PointF getInnerSize() {
        // Returns the stored PointF, so changing it resizes the container directly.
        return innerSize;
    }

    public PointF getPosition() {
        return position;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * True only if one of the two points falls inside the bound, with coordinates truncated to
     * int. A segment that crosses the box with both ends outside returns false.
     */
    @Override
    public boolean intersect(PointF pt1, PointF pt2) {
        boolean intersect = false;
        RectF boundAfterTransform = getBound();

        Path path = new Path();
        path.addRect(boundAfterTransform, Path.Direction.CCW);

        Region currentRegion = new Region();
        Region clip = new Region((int) boundAfterTransform.left, (int) boundAfterTransform.top, (int) boundAfterTransform.right, (int) boundAfterTransform.bottom);
        currentRegion.setPath(path, clip);

        if (currentRegion.contains((int) pt1.x, (int) pt1.y)) {
            intersect = true;
        } else if (currentRegion.contains((int) pt2.x, (int) pt2.y)) {
            intersect = true;
        }

        return intersect;
    }

    @Override
    public boolean intersect(Region region) {
        boolean intersect = false;
        RectF boundAfterTransform = getBound();

        if (region.contains((int) boundAfterTransform.left, (int) boundAfterTransform.top)) {
            intersect = true;
        } else if (region.contains((int) boundAfterTransform.left, (int) boundAfterTransform.bottom)) {
            intersect = true;
        } else if (region.contains((int) boundAfterTransform.right, (int) boundAfterTransform.top)) {
            intersect = true;
        } else if (region.contains((int) boundAfterTransform.right, (int) boundAfterTransform.bottom)) {
            intersect = true;
        }

        return intersect;
    }

    @Override
    public void reload() {

    }

    @Override
    public void snapShot(Canvas canvas) {
        // Snapshots use the same draw path as on-screen rendering.
        draw(canvas);
    }

    @Override
    public void transform(Matrix deltaMatrix) {
        super.transform(deltaMatrix);
    }

    @Override
    public void transformEnd() {

    }

    @Override
    protected void onEndDraw(Canvas canvas) {
        // The base step runs before the children, so anything it draws lies beneath them.
        super.onEndDraw(canvas);
        for (int i = 0; i < childList.size(); i++) {
            MSGraphic c = childList.get(i);
            c.draw(canvas);
        }
    }

    @Override
    public void unload() {

    }

    public void removeChild(MSGraphic g) {
        childList.remove(g);
        // dettachParent is called whether or not g was in the list.
        g.dettachParent();
        calculateBound();
    }

    public void setFillColor(int color) {
        backgroundPaint.setColor(color);
    }

    /**
     * The size is stored untransformed; the transform matrix is applied only in getBound.
     */
    public void setInnerSize(float w, float h) {
        innerSize.x = w;
        innerSize.y = h;
    }

    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    @Override
    public void setSelected(boolean _selected) {
        // Children take the new selection state before the container updates its own.
        for (int i = 0; i < childList.size(); i++) {
            MSGraphic c = childList.get(i);
            c.setSelected(_selected);
        }
        super.setSelected(_selected);
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int w, int h) {

    }

}
