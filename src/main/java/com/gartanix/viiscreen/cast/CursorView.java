/*
 * Draws a cursor bitmap from the cast source over a letterboxed video view. Positions arrive
 * through setPoint in render coordinates along with the render size, and onDraw scales the canvas
 * so that size fits the view while keeping its aspect ratio, centring it with bars on the long
 * side.
 */
package com.gartanix.viiscreen.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class CursorView extends View {
    private Bitmap mCursorBitmap;
    private Paint mPaint;
    private int mX;
    private int mY;
    private int mEncodeWeight;
    private int mEncodeHeight;
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mEnabled = true;

    private Bitmap renderCursorBitmap;
    private int renderW = 0, renderH = 0;
    private int renderOffsetX = 0, renderOffsetY = 0;

    int hotspotX = 0, hotspotY = 0;
    boolean showCursor = false;

    public CursorView(Context context) {
        super(context);
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a bitmap and a non-zero render size have been set, or while the
        // cursor is disabled.
        if (mCursorBitmap != null && mEnabled && mScreenWidth != 0 && mScreenHeight != 0) {
            int offsetX = 0, offsetY = 0;
            float scale;
            // Cross-multiplied aspect test: relatively taller content fits the height with side
            // bars, otherwise the width with top and bottom bars. Example: view 1000x1000, render
            // 1920x1080 takes the else branch, offsetY = (1000 - 562) / 2 = 219 and scale is about
            // 0.52.
            if (mScreenHeight * getWidth() > mScreenWidth * getHeight()) {
                offsetX = (getWidth() - mScreenWidth * getHeight() / mScreenHeight) / 2;
                scale = (float) getHeight() / mScreenHeight;
            } else {
                offsetY = (getHeight() - mScreenHeight * getWidth() / mScreenWidth) / 2;
                scale = (float) getWidth() / mScreenWidth;
            }
            canvas.scale(scale, scale);
            // Offsets are divided by scale because the canvas is already scaled; in the example
            // the cursor lands 219 + mY × 0.52 view pixels down.
            canvas.drawBitmap(mCursorBitmap, mX + offsetX / scale, mY + offsetY / scale, mPaint);
        }
    }

    public void setPoint(int x, int y) {
        if (!mEnabled) {
            return;
        }
        mX = x;
        mY = y;
        invalidate();
    }

    /**
     * Unlike the other overloads, this one stores the values even while the cursor is disabled.
     */
    public void setPoint(int x, int y, int renderWidth, int renderHeight) {
        mX = x;
        mY = y;
        mScreenWidth = renderWidth;
        mScreenHeight = renderHeight;
        invalidate();
    }

    public void setPoint(int x, int y, int width, int height,
                         int renderWidth, int renderHeight) {
        if (!mEnabled) {
            return;
        }
        mX = x;
        mY = y;
        mEncodeWeight = width;
        mEncodeHeight = height;
        mScreenWidth = renderWidth;
        mScreenHeight = renderHeight;
        invalidate();
    }

    /**
     * Does not invalidate; the new bitmap shows at the next redraw, such as after setPoint or
     * initBitmap.
     */
    public void setCursorBitmap(Bitmap bitmap) {
        mCursorBitmap = bitmap;
    }

    public void setCursorBitmap(Bitmap bitmap, int width, int height) {
        mCursorBitmap = bitmap;
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setCursorEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }

    public void initBitmap() {
        invalidate();
    }

    /**
     * Scales a point from video size to render size, truncating to int. Example: video 1920x1080,
     * render 960x540, (100, 50) becomes (50, 25). Returns pos itself when either video dimension
     * is zero or the sizes match.
     */
    Point ConvertCoordinate(int videoFrameWidth, int videoFrameHeight,
                            int renderWidth, int renderHeight, Point pos) {

        if (videoFrameWidth == 0 || videoFrameHeight == 0) {
            return pos;
        }
        if (renderWidth == videoFrameWidth && renderHeight == videoFrameHeight) {
            return pos;
        }

        Point newPointPos = new Point();
        newPointPos.x = (int) (pos.x * ((float) renderWidth / videoFrameWidth));
        newPointPos.y = (int) (pos.y * ((float) renderHeight / videoFrameHeight));

        return newPointPos;
    }

}
