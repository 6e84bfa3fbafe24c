/*
 * Paints a filled rounded rectangle at a set position and inner size, then draws its child
 * graphics on top of it. Its bound is that box mapped through the transform matrix when one is
 * set, and both hit tests work from this box. Position and size are set directly by callers;
 * adding or removing a child also calls calculateBound.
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

/**
 * MSGraphic Container, which draws a rounded background and its children.
 *
 * @deprecated legacy container
 */
@Deprecated
public class MSLegacyGraphicContainer extends MSGraphic {

	protected PointF innerSize;
	protected PointF position;
	
	protected Paint backgroundPaint;
	protected float backgroundXRadius;
	protected float backgroundYRadius;
	
	public MSLegacyGraphicContainer() {
		super();
		innerSize = new PointF();
		position = new PointF();
		
		backgroundPaint = new Paint();
		backgroundXRadius = 10;
		backgroundYRadius = 10;
		// Defaults are a red fill and corner radii of 10 on both axes.
		backgroundPaint.setColor(Color.RED);
		backgroundPaint.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * @param child the child Graphic
	 */
	@Override
	public void addChild(MSGraphic child) {
		// A child already in the list is not added again or reattached.
		if (childList.contains(child) == true) {
			return;
		}
		childList.add(child);
		child.attachParent(this);
		calculateBound();
	}

	@Override
	public RectF getBound() {
		// mapRect turns the transformed box into the axis-aligned rectangle enclosing it.
		RectF rect = new RectF(position.x, position.y, position.x + innerSize.x, position.y + innerSize.y);
		if (getTransformMatrix() != null) {
			getTransformMatrix().mapRect(rect);
		}
		return rect;
	}

	public List<MSGraphic> getChilds() {
		return childList;
	}

	@Override
	public int getType() {
		return 0;
	}

	public int getFillColor() {
		return backgroundPaint.getColor();
	}

	public PointF getInnerSize() {
		return innerSize;
	}

	public PointF getPosition() {
		return position;
	}

	@Override
	public boolean intersect(PointF pointOld, PointF pointNew) {
		// True when either end point, truncated to whole units, falls inside the bound; the region
		// is the bound's rectangle clipped to its integer edges.
		RectF bound = getBound();
		Path rectPath = new Path();
		rectPath.addRect(bound, Path.Direction.CCW);
		Region rectRegion = new Region();
		Region rectBoundRegion = new Region((int)bound.left, (int)bound.top, (int)bound.right, (int)bound.bottom);
		rectRegion.setPath(rectPath, rectBoundRegion);
		if (rectRegion.contains((int)pointOld.x, (int)pointOld.y) 
				|| rectRegion.contains((int)pointNew.x, (int)pointNew.y)) {
			return true;	
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean intersect(Region region) {
		
		// simplify the calculation using rect intersect 
		RectF rect = getBound();
		// True when any of the bound's four corners, truncated to whole units, lies inside the
		// region.
		if (region.contains((int)rect.left, (int)rect.top)
				|| region.contains((int)rect.left, (int)rect.bottom)
				|| region.contains((int)rect.right, (int)rect.top)
				|| region.contains((int)rect.right, (int)rect.bottom)) {
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void reload() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRoundRect(position.x, position.y, position.x + innerSize.x, position.y + innerSize.y, 
				backgroundXRadius, backgroundYRadius, backgroundPaint);
	}
	
	@Override
	protected void onEndDraw(Canvas canvas) {
		// Children are drawn after the background in list order, so later children appear above
		// earlier ones.
		super.onEndDraw(canvas);
		for (int i = 0; i < childList.size(); i++)
		{
			MSGraphic child = childList.get(i);
			child.draw(canvas);
		}
	}

	public void removeChild(MSGraphic child) {
		childList.remove(child);
		child.dettachParent();
		calculateBound();
	}

	public void setFillColor(int color) {
		backgroundPaint.setColor(color);
	}

	public void setInnerSize(float x, float y) {
		this.innerSize.x = x;
		this.innerSize.y = y;
	}

	public void setPosition(float x, float y) {
		this.position.x = x;
		this.position.y = y;
	}

	@Override
	public void setSelected(boolean selected) {
		// Selection is passed to every child before the container itself changes.
		for (int i = 0; i < childList.size(); i++)
		{
			MSGraphic child = childList.get(i);
			child.setSelected(selected);
		}
		super.setSelected(selected);	
	}

	@Override
	public void transform(Matrix matrix) {
		super.transform(matrix);
	}

	@Override
	public void updateSizeAfterCanvasSizeChanged(int width, int height) {
	}

	@Override
	public void transformEnd() {
	}

	@Override
	public void snapShot(Canvas canvas) {
		// A snapshot is drawn exactly like a normal frame.
		draw(canvas);
	}
	
	public void calculateBound()
	{
		
	}

	@Override
	public void unload() {
		
	}
}
