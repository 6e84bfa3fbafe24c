/*
 * Draws a cursor bitmap over a view that shows a remote screen scaled to fit with its aspect ratio
 * kept. Callers supply the cursor image and the remote screen size through setCursorBitmap or the
 * wider setPoint overloads, then move the cursor with setPoint. Each move invalidates the view,
 * and onDraw letterboxes the remote screen into the view and paints the bitmap at the scaled
 * position. While the cursor is disabled, onDraw draws nothing and two of the setPoint overloads
 * ignore moves.
 */
package com.gartanix.viiscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class CursorView extends View {
    private boolean mEnabled = true;
    private Paint mPaint;
    private int mX;
    private int mY;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mEncodeWeight;
    private int mEncodeHeight;

    private Bitmap mCursorBitmap;
    private Bitmap renderCursorBitmap;

    private int renderW = 0;
    private int renderH = 0;
    private int renderOffsetX = 0;
    private int renderOffsetY = 0;

    int hotspotX = 0;
    int hotspotY = 0;

    boolean showCursor = false;

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    public CursorView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a bitmap has been set, or while the cursor is disabled.
        if (mCursorBitmap == null || !mEnabled) {
            return;
        }
        int offsetX = 0;
        int offsetY = 0;
        float scaleHomogeneous = 0;
        // Compares aspect ratios by cross-multiplying, so no floats are needed. If the view is
        // wider than the remote screen, the picture fills the height and is centred horizontally;
        // otherwise it fills the width and is centred vertically. Example: a 2000x1000 view with a
        // 1920x1080 screen gives 2000*1080 > 1000*1920, so the scale is 1000/1080 and offsetX is
        // (2000-1777)/2 = 111.
        if (getWidth() * mScreenHeight > getHeight() * mScreenWidth) {
            offsetX = (getWidth() - (getHeight() * mScreenWidth / mScreenHeight)) / 2;
            scaleHomogeneous = (float) (getHeight()) / mScreenHeight;
        } else {
            offsetY = (getHeight() - (getWidth() * mScreenHeight / mScreenWidth)) / 2;
            scaleHomogeneous = (float) (getWidth()) / mScreenWidth;
        }
        // After the canvas is scaled, coordinates are in remote-screen pixels. The view-space
        // offset is therefore divided by the scale, while mX and mY are used unchanged.
        canvas.scale(scaleHomogeneous, scaleHomogeneous);
        canvas.drawBitmap(mCursorBitmap, mX + offsetX / scaleHomogeneous, mY + offsetY / scaleHomogeneous, mPaint);
    }

    public void setPoint(int x, int y) {
        if(!mEnabled) {
            return;
        }
        mX = x;
        mY = y;
        invalidate();
    }

    /**
     * Unlike the other setPoint overloads, this one updates the point and screen size even while
     * the cursor is disabled. onDraw still skips drawing until the cursor is enabled.
     */
    public void setPoint(int x, int y, int screenWidth, int screenHeight) {
        mX = x;
        mY = y;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        invalidate();
    }

    public void setPoint(int x, int y, int encodeWidth, int encodeHeight, int screenWidth, int screenHeight) {
        if(!mEnabled) {
            return;
        }
        mX = x;
        mY = y;
        mEncodeWeight = encodeWidth;
        mEncodeHeight = encodeHeight;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        invalidate();
    }

    /**
     * Does not invalidate, so the new image appears only on the next redraw, such as one triggered
     * by setPoint or initBitmap.
     */
    public void setCursorBitmap(Bitmap bitmap) {
        mCursorBitmap = bitmap;
    }

    public void setCursorBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {

        mCursorBitmap = bitmap;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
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
     * Rescales a point from an imageWidth x imageHeight space into an inputWidth x inputHeight
     * space. With a zero image side or equal sizes it returns the same Point instance; otherwise
     * it returns a new one. Example: (100, 50) from 1920x1080 into 1280x720 gives (66, 33) after
     * truncation.
     */
    Point ConvertCoordinate(int imageWidth, int imageHeight, int inputWidth, int inputHeight, Point donePoint)
    {
        if(imageWidth == 0 || imageHeight == 0)
        {
            return donePoint;
        }
        if((inputWidth == imageWidth) && (inputHeight == imageHeight))
        {
            return donePoint;
        }

        Point tmpPoint = new Point();
        tmpPoint.x = (int) (donePoint.x * ((float) inputWidth / (float) imageWidth));
        tmpPoint.y = (int) (donePoint.y * ((float) inputHeight / (float) imageHeight));

        return tmpPoint;
    }

}
