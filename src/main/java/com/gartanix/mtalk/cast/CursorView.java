/*
 * Draws a cursor bitmap over a mirrored remote screen. The remote screen of mScreenWidth by
 * mScreenHeight is scaled to fit the view with its aspect ratio kept and centred, and the cursor
 * is placed at mX, mY in screen coordinates. Callers set the bitmap and size, then move the cursor
 * with setPoint; the view draws nothing while disabled or while either screen dimension is zero.
 */
package com.gartanix.mtalk.cast;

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
    private int renderW = 0;
    private int renderH = 0;
    private int renderOffsetX = 0;
    private int renderOffsetY = 0;

    private Bitmap renderCursorBitmap;

    int hotspotX = 0;
    int hotspotY = 0;

    boolean showCursor = false;

    private boolean mEnabled = true;

    /**
     * This constructor leaves mPaint null, which Canvas.drawBitmap accepts, so the bitmap is drawn
     * without filtering.
     */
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

        // The zero checks guard the divisions below.
        if (mCursorBitmap != null && mEnabled && mScreenWidth != 0 && mScreenHeight != 0) {
            int canvasX = 0, canvasY = 0;
            float scale;
            // Cross-multiplying compares aspect ratios without division. For a 1920x1000 view and
            // a 1920x1080 screen, 2073600 > 1920000, so the height fits: scale is about 0.926 and
            // canvasX is (1920 - 1777) / 2 = 71 with integer division.
            if (getWidth() * mScreenHeight > mScreenWidth * getHeight()) {
                scale = getHeight() / (float) mScreenHeight;
                canvasX = (getWidth() - mScreenWidth * getHeight() / mScreenHeight) / 2;
            } else {
                scale = getWidth() / (float) mScreenWidth;
                canvasY = (getHeight() - mScreenHeight * getWidth() / mScreenWidth) / 2;
            }
            canvas.scale(scale, scale);
            // The offsets are in view pixels, but the canvas is already scaled, so they are
            // divided by scale to land in screen units.
            canvas.drawBitmap(mCursorBitmap, mX + canvasX / scale, mY + canvasY / scale, mPaint);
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
     * Unlike the other setPoint overloads, this one updates even while the cursor is disabled.
     */
    public void setPoint(int x, int y, int screenWidth, int screenHeight) {
        mX = x;
        mY = y;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        invalidate();
    }

    public void setPoint(int x, int y, int width, int height, int screenWidth, int screenHeight) {
        if (!mEnabled) {
            return;
        }
        mX = x;
        mY = y;
        mEncodeWeight = width;
        mEncodeHeight = height;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        invalidate();
    }

    /**
     * Neither setter calls invalidate, so the new bitmap appears only on the next redraw, for
     * example via initBitmap or setPoint.
     */
    public void setCursorBitmap(Bitmap cursor) {
        mCursorBitmap = cursor;
    }

    public void setCursorBitmap(Bitmap cursor, int screenWidth, int screenHeight) {
        mCursorBitmap = cursor;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    public void setCursorEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            this.mEnabled = enabled;
            invalidate();
        }
    }


    public void initBitmap() {
        invalidate();
    }


    /**
     * Maps a point from window size to screen size by per-axis ratios, truncating to int. For
     * window 960x540, screen 1920x1080 and point (100,50), it returns (200,100). A zero window
     * size or equal sizes return the same Point object unchanged.
     */
    Point ConvertCoordinate(int nWndWidth, int nWndHeight, int screenWidth, int screenHeight, Point start) {
        if (nWndWidth == 0 || nWndHeight == 0) {
            return start;
        }
        if (screenWidth == nWndWidth && screenHeight == nWndHeight) {
            return start;
        }

        Point rcCursor = new Point();
        float x1, y1;
        x1 = start.x * ((float) screenWidth / (float) nWndWidth);
        y1 = start.y * ((float) screenHeight / (float) nWndHeight);
        rcCursor.x = (int) x1;
        rcCursor.y = (int) y1;

        return rcCursor;
    }
}
