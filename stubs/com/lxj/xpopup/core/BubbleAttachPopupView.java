// Stand-in for XPopup's BubbleAttachPopupView: an attached popup drawn as a rounded bubble with
// an arrow pointing at the anchor.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class BubbleAttachPopupView extends AttachPopupView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean above;
    private int anchorX;

    public BubbleAttachPopupView(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(0xFFFFFFFF);
    }

    public void setBubbleBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBubbleShadowColor(int color) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setShadowLayer(4f, 0f, 1f, (color & 0x00FFFFFF) | 0x40000000);
        invalidate();
    }

    public void setArrowHeight(int height) {
        arrowGap = height;
    }

    @Override
    void onPlaced(boolean above, int anchorX) {
        this.above = above;
        this.anchorX = anchorX;
        setPadding(0, above ? 0 : arrowGap, 0, above ? arrowGap : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float top = above ? 0 : arrowGap, bottom = getHeight() - (above ? arrowGap : 0);
        float r = 8 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(0, top, getWidth(), bottom, r, r, paint);
        if (arrowGap > 0) {
            Path arrow = new Path();
            float x = Math.max(r + arrowGap, Math.min(anchorX, getWidth() - r - arrowGap));
            arrow.moveTo(x - arrowGap, above ? bottom : top);
            arrow.lineTo(x, above ? getHeight() : 0);
            arrow.lineTo(x + arrowGap, above ? bottom : top);
            arrow.close();
            canvas.drawPath(arrow, paint);
        }
        super.dispatchDraw(canvas);
    }
}
