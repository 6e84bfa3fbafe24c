/*
 * Fills a rounded rectangle with an anti-aliased, dithered fill paint, whose colour and other
 * settings callers change through getPaint.
 */
package com.gartanix.mswbframework.graphic.drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class FSimpleRectDrawer implements FDrawer{
	protected RectF rect;
	protected Paint paint;
	
	protected float leftRadius;
	protected float rightRadius;
	protected float topRadius;
	protected float bottomRadius;
	
	
	public FSimpleRectDrawer(){
		paint = new Paint();
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn until setRect has supplied a rectangle, and the corners always use a
		// radius of 8 on both axes.
		if(rect == null)
			return;
		
		canvas.drawRoundRect(rect, 8, 8, paint);
	}
	
	

	@Override
	public void release() {
		
	}

	public void setRadius(float leftRadius,float rightRadius,float topRadius,float bottomRadius){
		this.leftRadius = leftRadius;
		this.rightRadius = rightRadius;
		this.topRadius = topRadius;
		this.bottomRadius = bottomRadius;
	}
	
	/**
	 * The reference is stored, not copied, so later changes to this RectF show up on the next
	 * draw.
	 */
	public void setRect(RectF rect){
		this.rect = rect;
	}
	
	public Paint getPaint() {
		return paint;
	}

}
