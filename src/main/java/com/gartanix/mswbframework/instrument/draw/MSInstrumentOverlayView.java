/*
 * A transparent View that hands drawing, touches and size changes to an attached
 * MSInstrumentController and holds no instrument state of its own. setController detaches this
 * view from the old controller before attaching it to the new one. While no controller is set,
 * drawing, touch handling and size changes do nothing. Leaving the window cancels any gesture the
 * controller has in progress.
 */
package com.gartanix.mswbframework.instrument.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gartanix.mswbframework.instrument.MSInstrumentController;

/**
 * 透明的仪器覆盖层，绘制、触摸和尺寸变化都交给控制器处理。
 */
public class MSInstrumentOverlayView extends View {

    private MSInstrumentController controller;

    public MSInstrumentOverlayView(Context context) {
        this(context, null);
    }

    public MSInstrumentOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSInstrumentOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clearing the will-not-draw flag makes the framework call onDraw, so the controller gets
        // a canvas to paint on.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setController(MSInstrumentController controller) {
        // Setting the same controller again returns here, so attach and detach are not repeated
        // for it.
        if (this.controller == controller) {
            return;
        }
        if (this.controller != null) {
            this.controller.detachOverlayView(this);
        }
        this.controller = controller;
        if (this.controller != null) {
            this.controller.attachOverlayView(this);
        }
        // Redraw at once so the new controller's content, or an empty view after setting null,
        // shows right away.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controller != null) {
            controller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no controller this returns false, so the view does not claim the touch stream.
        return controller != null && controller.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (controller != null) {
            // Only the new width and height reach the controller; the old size is dropped.
            controller.onViewportChanged(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (controller != null) {
            // The gesture is cancelled before super runs, so no drag is left open once the view
            // leaves the window.
            controller.cancelActiveGesture();
        }
        super.onDetachedFromWindow();
    }
}
