/*
 * Draws a directional pad of four coloured ring segments around a filled centre circle with an
 * icon, and turns touches or child-view events into up, right, down, left or centre callbacks. Two
 * input paths feed the same pressed and focused flags: listeners on the inflated image views, and
 * this view's own touch handling, which maps a touch's distance and angle from the centre to one
 * part. Each flag change calls invalidate, and onDraw picks each part's colour from those flags.
 * Clicks reach the caller only through the listener set with setOnCircularButtonClickListener.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.gartanix.mtalk.R;

public class CircularButtonView extends RelativeLayout{

    /**
     * Pressed flags win over focused flags when a part's colour is chosen, and the focused flags
     * change only from child focus callbacks.
     */
    private boolean isUpPressed = false;
    private boolean isDownPressed = false;
    private boolean isLeftPressed = false;
    private boolean isRightPressed = false;
    private boolean isCenterPressed = false;
    private boolean isUpFocused = false;
    private boolean isDownFocused = false;
    private boolean isLeftFocused = false;
    private boolean isRightFocused = false;
    private boolean isCenterFocused = false;

    private final int defaultColor;
    private final int pressedColor;
    private final int focusedColor;
    /**
     * Pixel sizes read from dimension resources: the gap that offsets each arc from the centre,
     * the ring thickness (also the centre circle's radius and the centre hit radius), and the
     * inner radius beyond which a touch counts as a ring hit.
     */
    private final int mDiscSpace;
    private final int mDiscStrokeWidth;
    private final int mDiscMaxLength;

    private final Paint mPaint;
    private final Paint paint;

    private final Bitmap mCenterBitmap;

    private OnCircularButtonClickListener listener;

    public CircularButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        defaultColor = getResources().getColor(R.color.gray4);
        pressedColor = getResources().getColor(R.color.blue1_pressed);
        focusedColor = getResources().getColor(R.color.blue1);
        mDiscSpace = getResources().getDimensionPixelSize(R.dimen.xm2);
        mDiscStrokeWidth = getResources().getDimensionPixelSize(R.dimen.xm50);
        mDiscMaxLength = getResources().getDimensionPixelSize(R.dimen.xm70);

        mCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ptz_reset);
        LayoutInflater.from(context).inflate(R.layout.include_ptz_direction, this);

        // The order of ids does not matter, because every listener checks the id of the view it is
        // called for.
        int[] ids = {R.id.iv_ptz_up, R.id.iv_ptz_right, R.id.iv_ptz_down, R.id.iv_ptz_left, R.id.iv_ptz_reset};
        for (int i = 0; i < ids.length; i++) {
            MzImageView imageView = findViewById(ids[i]);
            imageView.setOnFocusChangeListener((v, hasFocus) -> {
                if (v.getId() == R.id.iv_ptz_up) isUpFocused = hasFocus;
                else if (v.getId() == R.id.iv_ptz_right) isRightFocused = hasFocus;
                else if (v.getId() == R.id.iv_ptz_down) isDownFocused = hasFocus;
                else if (v.getId() == R.id.iv_ptz_left) isLeftFocused = hasFocus;
                else if (v.getId() == R.id.iv_ptz_reset) isCenterFocused = hasFocus;
                invalidate();
            });
            imageView.setOnClickListener(v -> {
                // A click with no listener set is dropped.
                if (listener == null) return;
                if (v.getId() == R.id.iv_ptz_up) listener.onUpClick();
                else if (v.getId() == R.id.iv_ptz_right) listener.onRightClick();
                else if (v.getId() == R.id.iv_ptz_down) listener.onDownClick();
                else if (v.getId() == R.id.iv_ptz_left) listener.onLeftClick();
                else if (v.getId() == R.id.iv_ptz_reset) listener.onCenterClick();
            });
            imageView.setOnPressedListener((v, pressed) -> {
                if (v.getId() == R.id.iv_ptz_up) isUpPressed = pressed;
                else if (v.getId() == R.id.iv_ptz_right) isRightPressed = pressed;
                else if (v.getId() == R.id.iv_ptz_down) isDownPressed = pressed;
                else if (v.getId() == R.id.iv_ptz_left) isLeftPressed = pressed;
                else if (v.getId() == R.id.iv_ptz_reset) isCenterPressed = pressed;
                invalidate();
            });
        }
    }

    public void setOnCircularButtonClickListener(OnCircularButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float cx = width / 2;
        float cy = height / 2;

        mPaint.setStrokeWidth(mDiscStrokeWidth);
        // Each arc's oval is inset by half the stroke plus one gap so the stroke stays inside the
        // view, then shifted one gap toward its own side, which opens gaps between neighbouring
        // parts. Angles start at 3 o'clock and run clockwise, so 45 to 135 is the bottom quarter.
        // The oval's size on both axes comes from the width alone.
        int arcWidth = mDiscStrokeWidth + mDiscSpace * 2;
        mPaint.setColor(isDownPressed? pressedColor : isDownFocused? focusedColor : defaultColor);
        canvas.drawArc(arcWidth / 2f, arcWidth / 2f + mDiscSpace, cx * 2- arcWidth / 2f, cx * 2 - arcWidth / 2f + mDiscSpace, 45, 90, false, mPaint);
        mPaint.setColor(isLeftPressed? pressedColor : isLeftFocused? focusedColor : defaultColor);
        canvas.drawArc(arcWidth / 2f - mDiscSpace, arcWidth / 2f, cx * 2- arcWidth / 2f - mDiscSpace, cx * 2 - arcWidth / 2f, 135, 90, false, mPaint);
        mPaint.setColor(isUpPressed? pressedColor : isUpFocused? focusedColor : defaultColor);
        canvas.drawArc(arcWidth / 2f, arcWidth / 2f - mDiscSpace, cx * 2- arcWidth / 2f, cx * 2 - arcWidth / 2f - mDiscSpace, 225, 90, false, mPaint);
        mPaint.setColor(isRightPressed? pressedColor : isRightFocused? focusedColor : defaultColor);
        canvas.drawArc(arcWidth / 2f + mDiscSpace, arcWidth / 2f, cx * 2- arcWidth / 2f + mDiscSpace, cx * 2 - arcWidth / 2f, 315, 90, false, mPaint);

        paint.setColor(isCenterPressed? pressedColor : isCenterFocused? focusedColor : defaultColor);
        // paint keeps the default fill style, so this is a solid disc whose radius equals the ring
        // thickness, matching the centre hit test in onTouchEvent.
        canvas.drawCircle(cx, cy, mDiscStrokeWidth, paint);
        canvas.drawBitmap(mCenterBitmap,
                (getWidth() - mCenterBitmap.getWidth()) / 2f,
                (getHeight() - mCenterBitmap.getHeight()) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer edge of the ring hit zone is half the shorter side.
        float radius = Math.min(cx, cy);
        float touchRadius = (float) Math.sqrt(Math.pow(x - cx, 2) + Math.pow(y - cy, 2));
        // Each angle is measured from a centre nudged 4 px toward the opposite side, in degrees
        // from -180 to 180, positive below the centre because screen y grows downward. On a 400 by
        // 400 view a touch at (200, 380) gives angleDown = atan2(176, 0) = 90, inside the down
        // range.
        float angleUp = (float) Math.toDegrees(Math.atan2((y - cy + 4), (x - cx)));
        float angleDown = (float) Math.toDegrees(Math.atan2((y - cy - 4), (x - cx)));
        float angleLeft = (float) Math.toDegrees(Math.atan2((y - cy), (x - cx + 4)));
        float angleRight = (float) Math.toDegrees(Math.atan2((y - cy), (x - cx - 4)));

        Log.e("TimTestTemp", "touchRadius " + touchRadius + " radius " + radius);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move share this branch, so sliding across parts moves the highlight. A
                // touch between the centre disc and mDiscMaxLength, or outside radius, changes no
                // flag, and the last pressed part stays pressed.
                if (touchRadius <= mDiscStrokeWidth) {
                    isCenterPressed = true;
                    isRightPressed = false;
                    isLeftPressed = false;
                    isDownPressed = false;
                    isUpPressed = false;
                } else if(touchRadius <= radius && touchRadius > mDiscMaxLength) {
                    isCenterPressed = false;
                    // Ranges are tested in the order down, up, right, left. On the same view a
                    // touch at (350, 200) gives angleDown about -1.5 and angleUp about 1.5,
                    // neither matching, then angleRight 0, so right is pressed.
                    if (angleDown >= 45 && angleDown < 135) {
                        isDownPressed = true;
                        isRightPressed = false;
                        isLeftPressed = false;
                        isUpPressed = false;
                    }else if (angleUp >= -135 && angleUp < -45){
                        isUpPressed = true;
                        isRightPressed = false;
                        isLeftPressed = false;
                        isDownPressed = false;
                    }else if (angleRight >= -45 && angleRight < 45){
                        isRightPressed = true;
                        isLeftPressed = false;
                        isDownPressed = false;
                        isUpPressed = false;
                    }else if (angleLeft >= 135 || angleLeft < -135){
                        isLeftPressed = true;
                        isRightPressed = false;
                        isDownPressed = false;
                        isUpPressed = false;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release, so a cancelled gesture still fires the
                // callback for the pressed part. If several flags are set, the first in the order
                // centre, up, down, left, right wins.
                if (isCenterPressed && listener != null){
                    listener.onCenterClick();
                }else if (isUpPressed && listener != null){
                    listener.onUpClick();
                }else if (isDownPressed && listener != null){
                    listener.onDownClick();
                }else if (isLeftPressed && listener != null){
                    listener.onLeftClick();
                }else if (isRightPressed && listener != null){
                    listener.onRightClick();
                }
                // Flags are cleared after dispatch so the next gesture starts with nothing
                // pressed.
                isCenterPressed = false;
                isRightPressed = false;
                isLeftPressed = false;
                isDownPressed = false;
                isUpPressed = false;
                invalidate();
                return true;
        }
        // Actions other than down, move, up and cancel fall through to RelativeLayout's handling.
        return super.onTouchEvent(event);
    }

    /**
     * Receives one call per completed press, from either a child click or a released touch on the
     * ring or centre.
     */
    public interface OnCircularButtonClickListener {

        void onUpClick();

        void onRightClick();

        void onDownClick();

        void onLeftClick();

        void onCenterClick();
    }
}
