/*
 * Draws a participant grid of up to nine cells: a label bar with each name and a host badge,
 * stacked icons for closed camera, microphone and speaker, dimming over closed cameras, and a
 * focus frame. Cell positions and sizes come from per-layout tables written for a 1280x720 base,
 * scaled once in the constructor and again by init() to the view's size. setData picks the layout
 * from the mode and count, refresh() chooses whether the whole grid (index 0) or a single
 * thumbnail label is drawn, and the member-info map feeds the state icons. D-pad keys move a focus
 * index whose frame is animated through the tX, tY, tWidth and tHight properties. D-pad center
 * reports the focused cell to a click listener, and touches are mapped to cell indexes for a
 * double-tap listener.
 */
package com.gartanix.mtalk.weight;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.gartanix.mtalk.application.ExternData;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.CommonUtil;
import com.gartanix.mtalk.util.ScaleUtils;
import com.gartanix.rtc.MemberInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberView extends View {

    /**
     * Icon size and margin in base pixels. The constructor and init() rescale both in place, so
     * code reading them elsewhere gets screen pixels; imgSize in drawStateInfo doubles IMAGE_SIZE.
     */
    private int IMAGE_SIZE = 18;
    private int IMAGE_MARGIN = 5;
    private float mScale;
    private Paint mPaint;
    private Paint mBgPaint;
    private Paint mDefaultPaint;
    private Bitmap mCloseVideoBitmap;
    private Bitmap mCloseVoiceBitmap;
    private Bitmap mCloseMicrophoneBitmap;
    private Bitmap mHostIcon;
    private Bitmap mCameraForbidLarge;
    /**
     * Start points of each cell as {x, y} in a 1280x720 base, one table per layout. Rows are
     * listed top to bottom and left to right within a row, and the touch lookup for offset rows
     * relies on that order.
     */
    private final int[][] FIVE_START_POINT = {
            {0, 0}};
    private final int[][] SIX_START_POINT = {
            {0, 180}, {640, 180}};
    private final int[][] SEVEN_START_POINT = {
            {320, 0}, {0, 360}, {640, 360}};
    private final int[][] EIGHT_START_POINT = {
            {213, 0}, {640, 0}, {0, 360}, {427, 360}, {853, 360}};
    private final int[][] First_Start_Point = {
            {0, 0}, {640, 0}, {0, 360}, {640, 360}};
    private final int[][] Second_Start_Point = {
            {0, 0}, {427, 0}, {853, 0}, {0, 360}, {427, 360}, {853, 360}};
    private final int[][] THIRD_START_POINT = {
            {0, 0}, {427, 0}, {853, 0}, {0, 240}, {427, 240}, {853, 240}, {0, 480}, {427, 480}, {853, 480}};
    /**
     * Layout 7 is a main area at the origin followed by a column of thumbnail slots at x=1120, 88
     * base pixels apart. It is the same array object as START_POINTS[7], so the scaling loops over
     * START_POINTS also scale the direct uses of FOUR_START_POINT.
     */
    private final int[][] FOUR_START_POINT = {{0, 0}, {1120, 14}, {1120, 102}, {1120, 190}, {1120, 278}, {1120, 366},
            {1120, 454}, {1120, 542}, {1120, 630}};

    /**
     * Cell width and height for each layout index, in the same base as the start points. Entry 7
     * is one thumbnail slot; drawStateInfo draws layout 7's main area with 1120 and 720 literals
     * instead.
     */
    private final int[][] mFrameSize = {{1280, 720}, {640, 360}, {640, 360}, {640, 360}, {427, 360}, {427, 360}, {427, 240}, {146, 82}};
    /**
     * Indexed by mLayoutMode (0 to 7) as chosen in setData. The order here, not the array names,
     * decides which table a layout uses, and mFrameSize and mFlatSizes follow the same index.
     */
    private final int[][][] START_POINTS = {FIVE_START_POINT, SIX_START_POINT, SEVEN_START_POINT, First_Start_Point, EIGHT_START_POINT, Second_Start_Point, THIRD_START_POINT, FOUR_START_POINT};
    /**
     * Columns and rows per layout for the touch-to-cell mapping. For example, {3, 2} serves both
     * the five-member and six-member layouts.
     */
    private final int[][] mFlatSizes = {{1, 1}, {2, 1}, {2, 2}, {2, 2}, {3, 2}, {3, 2}, {3, 3}, {1, 1}};

    /**
     * Numbers of the members shown, in cell order. Index 0 is the first cell or the main area, and
     * only the first nine are drawn.
     */
    private List<String> mNumber;
    /**
     * "0" selects the main-plus-thumbnails layout 7, and "1" is the only mode in which the view
     * can take focus.
     */
    private String mMode;
    private int[] mLengths = {640, 427, 640};
    private int mFocusPosition;
    private int mLayoutMode;
    /**
     * Stays -1 until refresh() is called, and drawTextAndBack draws nothing while it is -1. A
     * value of 0 draws labels for the whole grid and allows the focus frame; a positive value
     * draws only that member's label in its thumbnail slot.
     */
    private int mIndex = -1;
    private Map<String, MemberInfo> mMemberInfoMap = new HashMap<>();
    private Drawable mBackground;
    private boolean mShowFirst;
    private boolean mStateShow = true;
    /**
     * Bounds of the focus frame while it is animated. ObjectAnimator writes them through setTX,
     * setTY, setTWidth and setTHight.
     */
    private int tX = 0;
    private int tY = 0;
    private int tWidth = 70;
    private int tHight = 70;
    /**
     * When true, the frame follows tX and tY, and key moves animate them. When false, drawFrame
     * places the frame straight on the focused cell. Keys 1 and 2 set it to true.
     */
    private boolean animation = true;
    /**
     * Needed, together with mode "1" and index 0, for the view to become focusable.
     */
    private boolean mControlEnable;
    private float mWidthScale;
    private float mHightScale;
    private String mHostNumber;
    /**
     * Number-to-name map read from the application object.
     */
    private Map<String, String> mContactMap;

    private OnItemClickListener mOnItemClickListener;
    private OnItemDoubleClickListener mOnItemDoubleClickListener;

    /**
     * Converts every layout table and both icon metrics from base pixels by mScale. init() later
     * applies only the remaining ratio, so this scaling has to have happened first. The tables are
     * instance fields, so each view scales its own copy. The application context must be an
     * ExternData, or the cast at the end throws ClassCastException.
     */
    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScale = ScaleUtils.getScale(context);
        for (int j = 0; j < START_POINTS.length; j++) {
            int[][] points = START_POINTS[j];
            for (int i = 0; i < points.length; i++) {
                for (int k = 0; k < 2; k++) {
                    points[i][k] = CommonUtil.floatToInt(points[i][k] * mScale);
                }
            }
        }
        for (int i = 0; i < mFrameSize.length; i++) {
            for (int k = 0; k < 2; k++) {
                mFrameSize[i][k] = CommonUtil.floatToInt(mFrameSize[i][k] * mScale);
            }
        }
        IMAGE_SIZE = CommonUtil.floatToInt(IMAGE_SIZE * mScale);
        IMAGE_MARGIN = CommonUtil.floatToInt(IMAGE_MARGIN * mScale);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(11 * mScale);
        mPaint.setAntiAlias(true);
        mPaint.setFlags(1);
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#99333333"));
        mBgPaint.setStyle(Paint.Style.FILL);
        mDefaultPaint = new Paint();
        mDefaultPaint.setAntiAlias(true);
        mCloseVideoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.opposite_camera_forbid);
        mCloseVoiceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.opposite_speaker_forbid);
        mCloseMicrophoneBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.opposite_mic_forbid);
        mHostIcon = BitmapFactory.decodeResource(getResources(), R.drawable.room_chat_host_icon);
        mCameraForbidLarge = BitmapFactory.decodeResource(getResources(), R.drawable.camera_closed);
        mBackground = getResources().getDrawable(R.drawable.common_frame);
        mContactMap = ((ExternData)context.getApplicationContext()).getContactMap();
    }

    /**
     * Width uses the scale from ScaleUtils while height uses getHeight()/720, so the layouts
     * stretch vertically to fill the view. For example, with mScale 1.5 on a 1080-pixel-tall view,
     * hightRatio is 1.5/1.5 = 1 and nothing changes. At 1000 pixels it is about 0.926, so a y of
     * 540 becomes 500.
     */
    public void init() {
        mWidthScale = ScaleUtils.getScale(getContext());
        mHightScale = (float) getHeight() / 720;
        // The constructor has already applied mScale, so only the remaining ratio is applied here.
        float widthRatio = mWidthScale / mScale;
        float hightRatio = mHightScale / mScale;
        // Covers every layout. The current
        // values are multiplied in place, so every call multiplies them again. getHeight() must
        // already be nonzero, or every y becomes 0.
        for (int j = 0; j < START_POINTS.length; j++) {
            int[][] points = START_POINTS[j];
            for (int i = 0; i < points.length; i++) {
                for (int k = 0; k < 2; k++) {
                    if (k == 0) {
                        points[i][k] = CommonUtil.floatToInt(points[i][k] * widthRatio);
                    } else {
                        points[i][k] = CommonUtil.floatToInt(points[i][k] * hightRatio);
                    }
                }
            }
        }
        for (int i = 0; i < mFrameSize.length; i++) {
            for (int k = 0; k < 2; k++) {
                if (k == 0) {
                    mFrameSize[i][k] = CommonUtil.floatToInt(mFrameSize[i][k] * widthRatio);
                } else {
                    mFrameSize[i][k] = CommonUtil.floatToInt(mFrameSize[i][k] * hightRatio);
                }
            }
        }
        IMAGE_SIZE = CommonUtil.floatToInt(IMAGE_SIZE * widthRatio);
        IMAGE_MARGIN = CommonUtil.floatToInt(IMAGE_MARGIN * widthRatio);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Focus always restarts at the first cell. When focus arrives with a previous rect, the frame
     * grows from a 70x70 box at that rect's top-left corner to the first cell's bounds over 200
     * ms. Without a previous rect nothing animates, and the frame keeps its last tX and tY.
     */
    @Override
    protected void onFocusChanged(boolean gained, int direction, Rect previouslyFocusedRect) {
        Log.d("TimTest", "onFocusChanged " + gained);
        mFocusPosition = 0;
        if (gained && previouslyFocusedRect != null) {

            int[][] rectSize = mFrameSize;
            int width = rectSize[mLayoutMode][0];
            int hight = rectSize[mLayoutMode][1];
            int[][][] starts = START_POINTS;
            int viewX = starts[mLayoutMode][0][0];
            int viewY = starts[mLayoutMode][0][1];

            // The property names must match the getter and setter pairs below, because
            // ObjectAnimator looks up setTX and the others by name through reflection. Renaming
            // them stops the animation.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "tX", previouslyFocusedRect.left, viewX);
            animator.setDuration(200);
            animator.start();

            animator = ObjectAnimator.ofInt(this, "tY", previouslyFocusedRect.top, viewY);
            animator.setDuration(200);
            animator.start();

            animator = ObjectAnimator.ofInt(this, "tWidth", 70, width);
            animator.setDuration(200);
            animator.start();

            animator = ObjectAnimator.ofInt(this, "tHight", 70, hight);
            animator.setDuration(200);
            animator.start();
        }
        super.onFocusChanged(gained, direction, previouslyFocusedRect);
    }

    /**
     * Each setter calls invalidate, so every animation step repaints the whole view.
     */
    public void setTX(int TX) {
        tX = TX;
        invalidate();
    }

    public void setTY(int TY) {
        tY = TY;
        invalidate();
    }

    public void setTWidth(int TWidth) {
        tWidth = TWidth;
        invalidate();
    }

    public void setTHight(int THight) {
        tHight = THight;
        invalidate();
    }

    public int getTWidth() {
        return tWidth;
    }

    public int getTHight() {
        return tHight;
    }

    public int getTX() {
        return tX;
    }

    public int getTY() {
        return tY;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A center press reports the focused cell index to the click listener, and the event still
        // goes to super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(mFocusPosition);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean performLongClick() {
        return super.performLongClick();
    }

    /**
     * Cell index and time of the previous touch release, kept for double-tap detection.
     */
    private long mTouchPosLast;
    private long mTouchTimeLast;

    /**
     * Only ACTION_UP is handled here, and every event is then passed to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            float ry = event.getX();
            float ty = event.getY();

            // Maps the touch to a row-major cell index. The +1 keeps a touch on the far edge
            // inside the last column or row. For example, in layout 5 (3x2) on a 1280x720 view,
            // x=900 gives 900*3/1281=2 and y=500 gives 500*2/721=1, so pos=2+1*3=5. Layout 7 is
            // 1x1, so it always yields 0.
            int pos = (int) (ry * mFlatSizes[mLayoutMode][0] / (getWidth() + 1))
                    + (int) (ty * mFlatSizes[mLayoutMode][1] / (getHeight() + 1)) * mFlatSizes[mLayoutMode][0];
            if (mLayoutMode == 2 || mLayoutMode == 4) {
                // The top row is offset, so pick the cell by its start point within the touched row.
                int[][] points = START_POINTS[mLayoutMode];
                int cellHight = mFrameSize[mLayoutMode][1];
                boolean inRow = false;
                for (int i = 0; i < points.length; i++) {
                    // The first cell of the touched row takes pos regardless of x, and each later
                    // cell in that row replaces it once x reaches its start. With base values in
                    // layout 2, a touch at (700, 500) matches cell 1 first and then cell 2 because
                    // 700 >= 640, giving pos 2. A touch at (100, 100) falls in the top row and
                    // gives 0 even though it is left of x=320.
                    if (ty >= points[i][1] && ty < points[i][1] + cellHight && (!inRow || ry >= points[i][0])) {
                        pos = i;
                        inRow = true;
                    }
                }
            }
            long now = System.currentTimeMillis();
            // Two releases on the same cell within 1000 ms count as a double tap. The time is then
            // reset to 0, so a third quick tap starts a new pair instead of firing again.
            if (now - mTouchTimeLast < 1000L && mTouchPosLast == pos) {
                if (mOnItemDoubleClickListener != null) {
                    mOnItemDoubleClickListener.onDoubleClick(pos);
                }
                mTouchTimeLast = 0L;
            } else {
                mTouchTimeLast = now;
            }
            mTouchPosLast = pos;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Order matters: labels are drawn first, then state icons and dimming over them, then the
     * focus frame on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        drawTextAndBack(canvas);
        drawStateInfo(canvas);
        drawFrame(canvas);
    }

    /**
     * Moves mFocusPosition only while the view has focus. An arrow key that changes the position
     * returns true to consume the event. An arrow that leaves the position unchanged falls through
     * to super, so the system can move focus out of the view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        int oldPosition = mFocusPosition;
        if (hasFocus()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mFocusPosition > 0) {
                        mFocusPosition -= 1;
                        AppUtils.playSoundEffect(getContext());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right stops at the last member and at index 8, the ninth and last drawn
                    // cell.
                    if (mFocusPosition < mNumber.size() - 1) {
                        mFocusPosition += 1;
                        if(mFocusPosition > 8){
                            mFocusPosition = 8;
                        }
                        AppUtils.playSoundEffect(getContext());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up steps one row: three cells when more than four members are shown, two
                    // cells for three or four members, and nothing for one or two members.
                    if (mNumber.size() > 4) {
                        if (mFocusPosition > 2) {
                            mFocusPosition -= 3;
                            AppUtils.playSoundEffect(getContext());
                        }
                    } else if (mNumber.size() > 2) {
                        if ( mFocusPosition > 1) {
                            mFocusPosition -= 2;
                            AppUtils.playSoundEffect(getContext());
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down steps one row, using two columns for layouts 0 to 3 and three for the
                    // rest. If no cell lies directly below but a later row exists, focus jumps to
                    // the last member. With five members in three columns, position 2 gives 2+3=5,
                    // which is not below 5, but row 0 is less than row (5-1)/3 = 1, so focus moves
                    // to 4.
                    int flat = 3;
                    if(mLayoutMode <= 3){
                        flat = 2;
                    }
                    int dsetPosition = -1;
                    if (mFocusPosition + flat < mNumber.size()) {
                        dsetPosition = mFocusPosition + flat;
                    } else if (mFocusPosition / flat < (mNumber.size() - 1) / flat) {
                        dsetPosition = mNumber.size() - 1;
                    }
                    if(dsetPosition != -1){
                        mFocusPosition = dsetPosition;
                        translation();
                        AppUtils.playSoundEffect(getContext());
                        return true;
                    }
                    break;
                // Keys 1 and 2 only re-enable the animated frame and are then passed to super.
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                    animation = true;
                    break;
            }
        }
        // Runs translation() even when the position did not change, which pulls the frame back
        // onto the current cell.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            boolean moved = mFocusPosition != oldPosition;
            translation();
            if (moved) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Slides the frame's top-left corner to the focused cell over 150 ms; the frame's size stays
     * as set by setData or the focus animation. A position past the current layout's cells is
     * reset to 0 first.
     */
    private void translation() {
        if(animation){
            int[][][] starts = START_POINTS;
            if (mFocusPosition >= starts[mLayoutMode].length) {
                mFocusPosition = 0;
            }
            int viewX = starts[mLayoutMode][mFocusPosition][0];
            int viewY = starts[mLayoutMode][mFocusPosition][1];
            ObjectAnimator mAnimatorX = ObjectAnimator.ofInt(this, "tX", tX, viewX);
            mAnimatorX.setDuration(150);
            mAnimatorX.start();

            ObjectAnimator mAnimatorY = ObjectAnimator.ofInt(this, "tY", tY, viewY);
            mAnimatorY.setDuration(150);
            mAnimatorY.start();

        }
    }

    /**
     * For mIndex 0, a label bar is drawn along the top of each cell, up to nine. For a positive
     * mIndex, only that member's bar is drawn, at its thumbnail slot.
     */
    private void drawTextAndBack(Canvas canvas) {
        if (mNumber != null && mIndex != -1) {
            if (mIndex == 0) {
                int count = mNumber.size();
                int[][] points = START_POINTS[mLayoutMode];
                int width = mFrameSize[mLayoutMode][0];
                // Each bar is 40 base pixels tall and a full cell wide, with the name starting 31
                // pixels in.
                for (int s = 0; s < count && s <= 8; s++) {
                    String number = mNumber.get(s);
                    String name = getContactName(number);
                    mPaint.setTextSize(25 * mScale);
                    Rect rectName = new Rect();
                    mPaint.getTextBounds(name, 0, name.length(), rectName);
                    canvas.drawRect(points[s][0],
                            points[s][1],
                            points[s][0] + width,
                            points[s][1] + 40 * mScale, mBgPaint);
                    // The baseline is placed so the name's text bounds are centered on the bar's
                    // midline, 20 base pixels down. The height/2 - bottom term moves from that
                    // midline to the baseline.
                    canvas.drawText(name,
                            points[s][0] + 31 * mScale,
                            points[s][1] + 20 * mScale + rectName.height() / 2 - rectName.bottom,
                            mPaint);
                    int nameWidth = rectName.width();
                    if(number.equals(mHostNumber)) {
                        // The host badge sits 12 base pixels after the name's measured width.
                        Rect iconRect = getHostIconRect(points[s][0] + 43 * mScale + nameWidth,
                                points[s][1] + 10 * mScale, true);
                        canvas.drawBitmap(mHostIcon, null, iconRect, mDefaultPaint);
                    }
                }
            } else if (mIndex < mNumber.size()){

                String number = mNumber.get(mIndex);
                String name = getContactName(number);

                mPaint.setTextSize(12 * mScale);
                Rect rectName = new Rect();
                mPaint.getTextBounds(name, 0, name.length(), rectName);

                // The thumbnail bar is 144x16 base pixels, with 12-pixel text centered 8 pixels
                // down. The badge uses the small 10-pixel size.
                canvas.drawRect(FOUR_START_POINT[mIndex][0],
                        FOUR_START_POINT[mIndex][1],
                        FOUR_START_POINT[mIndex][0] + 144 * mScale,
                        FOUR_START_POINT[mIndex][1] + 16 * mScale, mBgPaint);
                canvas.drawText(name,
                        FOUR_START_POINT[mIndex][0],
                        FOUR_START_POINT[mIndex][1] + 8 * mScale + rectName.height() / 2 - rectName.bottom,
                        mPaint);
                if(number.equals(mHostNumber)) {
                    int nameWidth = rectName.width();
                    Rect iconRect = getHostIconRect(FOUR_START_POINT[mIndex][0] + 5 * mScale + nameWidth,
                            FOUR_START_POINT[mIndex][1] + 3 * mScale, false);
                    canvas.drawBitmap(mHostIcon, null, iconRect, mDefaultPaint);
                }
            }
        }
    }

    /**
     * Matches each member-info entry to its cell by number and skips entries not among the first
     * nine numbers shown. Icons stack upward from the bottom-left of the cell: closed camera
     * lowest, then microphone, then speaker.
     */
    private void drawStateInfo(Canvas canvas) {
        if (mNumber != null) {
            for (MemberInfo item : mMemberInfoMap.values()) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#66ffffff"));
                paint.setStyle(Paint.Style.FILL);
                int indexOf = mNumber.indexOf(item.getNumber());
                if (indexOf != -1 && indexOf <= 8) {
                    // With mStateShow false, only the first cell or the main area keeps its state
                    // drawing.
                    if (mStateShow || indexOf == 0) {
                        int y;
                        int imgSize = IMAGE_SIZE*2;
                        int x;
                        boolean lager = true;
                        // In mode "0", the main area gets large icons at the bottom of the full
                        // 720-pixel height. Thumbnails get half-size icons at the bottom of their
                        // 82-pixel slot.
                        if (mMode.equals("0")) {
                            if (indexOf == 0) {
                                y = FOUR_START_POINT[indexOf][1] + CommonUtil.floatToInt(720 * mScale) - IMAGE_MARGIN - imgSize;
                                x = FOUR_START_POINT[indexOf][0] + IMAGE_MARGIN;
                            } else {
                                y = FOUR_START_POINT[indexOf][1] + CommonUtil.floatToInt(82 * mScale) - IMAGE_MARGIN - (imgSize / 2);
                                x = FOUR_START_POINT[indexOf][0] + IMAGE_MARGIN;
                                imgSize = (imgSize / 2);
                                lager = false;
                            }
                        } else {
                            // In grid cells, the lowest icon sits one margin above the cell's
                            // bottom edge and one margin in from its left edge.
                            y = START_POINTS[mLayoutMode][indexOf][1] + mFrameSize[mLayoutMode][1] - imgSize;
                            x = START_POINTS[mLayoutMode][indexOf][0] + IMAGE_MARGIN;
                            y -= IMAGE_MARGIN;
                        }
                        if (item.isCameraClosed()) {
                            if (mMode.equals("0")) {
                                if (indexOf == 0) {
                                    if (mStateShow) {
                                        // Dim the main area and the gaps around the thumbnail column
                                        int height = CommonUtil.floatToInt(14 * mScale);
                                        if (mNumber.size() > 1) {
                                            // Dimming under the thumbnail column starts 80 base
                                            // pixels below the last shown slot, or 14 pixels down
                                            // when only one member is listed. For example, with
                                            // four members the last slot is index 3 at y=190, so
                                            // dimming starts at 270 in base pixels.
                                            height = FOUR_START_POINT[Math.min(mNumber.size(), FOUR_START_POINT.length) - 1][1] + CommonUtil.floatToInt(80 * mScale);
                                        }
                                        canvas.drawRect(0, 0 * mScale, 1120 * mScale, 720 * mScale, paint);
                                        canvas.drawRect(1120 * mScale, height, 1264 * mScale, 720 * mScale, paint);
                                        canvas.drawRect(1264 * mScale, 0 * mScale, 1280 * mScale, 720 * mScale, paint);
                                        canvas.drawRect(1120 * mScale, 0 * mScale, 1264 * mScale, 14 * mScale, paint);
                                        // Fills the strip just above each slot from the third slot
                                        // on. The 8 here is in raw pixels, not scaled.
                                        for (int i = 2; i < mNumber.size() && i < FOUR_START_POINT.length; i++) {
                                            canvas.drawRect(1120 * mScale, FOUR_START_POINT[i][1] - 8, 1264 * mScale, FOUR_START_POINT[i][1], paint);
                                        }
                                    } else {
                                        // With state drawing hidden, the whole 1280x720 area is
                                        // dimmed, thumbnails included.
                                        canvas.drawRect(0, 0 * mScale, 1280 * mScale, 720 * mScale, paint);
                                    }
                                    Bitmap small = mCameraForbidLarge;
                                    // Draws the large camera-closed icon near the middle of the
                                    // main area.
                                    Rect iconRect = getCameraForbidRect(624 * mScale, 345 * mScale, true);
                                    canvas.drawBitmap(small, null, iconRect, mDefaultPaint);
                                } else {
                                    canvas.drawRect(FOUR_START_POINT[indexOf][0],
                                            FOUR_START_POINT[indexOf][1],
                                            FOUR_START_POINT[indexOf][0] + 144 * mScale,
                                            FOUR_START_POINT[indexOf][1] + 82 * mScale, paint);
                                    Bitmap small = mCameraForbidLarge;
                                    // A thumbnail gets the small icon at a fixed x of 1181 base
                                    // pixels, 33 pixels below the slot's top.
                                    Rect iconRect = getCameraForbidRect(1181 * mScale, FOUR_START_POINT[indexOf][1] + 33 * mScale, false);
                                    canvas.drawBitmap(small, null, iconRect, mDefaultPaint);
                                }
                            } else {
                                int startX = START_POINTS[mLayoutMode][indexOf][0];
                                int startY = START_POINTS[mLayoutMode][indexOf][1];
                                int width = mFrameSize[mLayoutMode][0];
                                int heiht = mFrameSize[mLayoutMode][1];
                                canvas.drawRect(startX, startY, startX + width, startY + heiht, paint);
                                Bitmap small = mCameraForbidLarge;
                                // The offsets of 19 and 16 are about half of the large 38x31 icon,
                                // which centers it in the cell.
                                Rect iconRect = getCameraForbidRect(startX + width / 2 - 19 * mScale, startY + heiht / 2 - 16 * mScale, true);
                                canvas.drawBitmap(small, null, iconRect, mDefaultPaint);
                            }
                            Bitmap small = mCloseVideoBitmap;
                            Rect iconRect = getIconRect(x, y, lager);
                            canvas.drawBitmap(small, null, iconRect, mDefaultPaint);
                            // Steps y up past the camera icon so the next icon stacks above it.
                            // The speaker icon is drawn last and needs no step.
                            y -= IMAGE_MARGIN;
                            y -= imgSize;
                        }
                        if (item.isMICClosed()) {
                            Bitmap small = mCloseMicrophoneBitmap;
                            Rect iconRect = getIconRect(x, y, lager);
                            canvas.drawBitmap(small, null, iconRect, mDefaultPaint);
                            y -= IMAGE_MARGIN;
                            y -= imgSize;
                        }
                        if (item.isSpeakerClosed()) {
                            Bitmap small = mCloseVoiceBitmap;
                            Rect iconRect = getIconRect(x, y, lager);
                            canvas.drawBitmap(small, null, iconRect, mDefaultPaint);

                        }
                    }
                }

            }
        }

    }

    /**
     * The frame is drawn only while the view has focus and the whole grid is shown (mIndex 0).
     */
    private void drawFrame(Canvas canvas) {
        if (hasFocus() && mIndex == 0) {
            if(animation){
                mBackground.setBounds(tX, tY, tX + tWidth, tY + tHight);
            }else{
                int startX = START_POINTS[mLayoutMode][mFocusPosition][0];
                int startY = START_POINTS[mLayoutMode][mFocusPosition][1];
                int width = mFrameSize[mLayoutMode][0];
                int heiht = mFrameSize[mLayoutMode][1];
                mBackground.setBounds(startX, startY, startX + width, startY + heiht);
            }
            mBackground.draw(canvas);
        }
    }
    public void setControlEnable(boolean enable){
        mControlEnable = enable;
    }

    /**
     * count, not number.size(), picks the grid layout: 1 or fewer gives layout 0, 2 gives 1, 3
     * gives 2, 4 gives 3, 5 gives 4, 6 gives 5, and 7 or more gives 6. Mode "0" gives 7 regardless
     * of count. Focusability here uses the current mIndex, so refresh() recomputes it when the
     * index changes.
     */
    public void setData(List number, String mode, String hostNumber, int count) {
        int tempCount = count;
        mNumber = number;
        mMode = mode;
        if ("0".equals(mode)) {
            mLayoutMode = 7;
        } else {
            if (tempCount < 2) {
                mLayoutMode = 0;
            } else if (tempCount < 3) {
                mLayoutMode = 1;
            } else if (tempCount < 4) {
                mLayoutMode = 2;
            } else if (tempCount < 5) {
                mLayoutMode = 3;
            } else if (tempCount < 6) {
                mLayoutMode = 4;
            } else if (tempCount < 7) {
                mLayoutMode = 5;
            } else {
                mLayoutMode = 6;
            }
        }
        // Resets the frame size to the new layout's cell. translation() moves only the frame's
        // corner, so this keeps the frame covering whole cells.
        tWidth = mFrameSize[mLayoutMode][0];
        tHight = mFrameSize[mLayoutMode][1];
        if ("1".equals(mMode) && mIndex == 0 && mControlEnable) {
            setFocusable(true);
        } else {
            setFocusable(false);
        }
        mHostNumber = hostNumber;
        // Skips the redraw when the view is not visible.
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }

    public void setStateShow(boolean isShow) {
        mStateShow = isShow;
        invalidate();
    }

    /**
     * Sets which member's labels are drawn (0 for the whole grid) and recomputes focusability from
     * the new index, using the same test as setData.
     */
    public void refresh(int index) {
        if ("1".equals(mMode) && index == 0 && mControlEnable) {
            setFocusable(true);
        } else {
            setFocusable(false);
        }
        mIndex = index;
        invalidate();
    }

    public int getIndex() {
        return mIndex;
    }

    public void setShowFirst(boolean show) {
        mShowFirst = show;
    }

    /**
     * Keeps the caller's map object itself, so later changes through either reference are shared,
     * including writes from addMemberInfo and memberStatusChage.
     */
    public void updataMemberInfo(Map<String, MemberInfo> infos) {
        mMemberInfoMap = infos;
        invalidate();
    }

    /**
     * Stores info under its number, replacing any previous entry, then redraws.
     */
    public void addMemberInfo(MemberInfo info) {
        if (mMemberInfoMap.get(info.getNumber()) == null) {
            mMemberInfoMap.put(info.getNumber(), info);
        } else {
            mMemberInfoMap.remove(info.getNumber());
            mMemberInfoMap.put(info.getNumber(), info);
        }
        invalidate();
    }

    /**
     * A null argument leaves that setting unchanged. An unknown number gets a fresh MemberInfo
     * entry first.
     */
    public void memberStatusChage(String number, Boolean openCamera, Boolean openMic, Boolean openAudio) {
        MemberInfo info = mMemberInfoMap.get(number);
        if (info == null) {
            info = new MemberInfo();
            info.setNumber(number);
            mMemberInfoMap.put(info.getNumber(), info);
        }
        if (openCamera != null) {
            info.setCameraOpened(openCamera);
        }
        if (openMic != null) {
            info.setMICOpened(openMic);
        }
        if (openAudio != null) {
            info.setSpeakerOpened(openAudio);
        }
        invalidate();
    }

    public String getNumber(int index){
        return mNumber.get(index);
    }

    /**
     * Unlike the other member-info updates, removeMember and clear do not redraw, so the change
     * shows on the next draw.
     */
    public void removeMember(String number) {
        mMemberInfoMap.remove(number);
    }

    public void clear() {
        mMemberInfoMap.clear();
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, MemberInfo> getMemberInfo() {
        return mMemberInfoMap;
    }

    /**
     * Returns a new bitmap scaled by val on both axes, with filtering.
     */
    private static Bitmap small(Bitmap bitmap, float val) {
        Matrix matrix = new Matrix();
        matrix.postScale(val, val);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Falls back to CommonUtil.formatMzNum when the contact map has no name for the number.
     */
    public String getContactName(String number){
        String name = mContactMap.get(number);
        if (name == null) {
            name = CommonUtil.formatMzNum(number);
        }
        return name;
    }

    /**
     * Returns null before setData has supplied a list. An index outside the list throws from
     * List.get.
     */
    public MemberInfo getStatus(int index) {
        if (mNumber == null) {
            return null;
        }
        return mMemberInfoMap.get(mNumber.get(index));
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public void setOnItemDoubleClickListener(OnItemDoubleClickListener listener) {
        mOnItemDoubleClickListener = listener;
    }


    public interface OnItemClickListener{
        public void onClick(int position);
    }
    public interface OnItemDoubleClickListener {
        public void onDoubleClick(int position);
    }

    /**
     * Returns a square badge box with its top-left at (x, y): 20 base pixels when large, 10
     * otherwise.
     */
    private Rect getHostIconRect(float x, float y, boolean large) {
        int left = (int) x;
        int top = (int) y;
        int right = (int) (x + (large ? mScale * 20 : mScale * 10));
        int bottom = (int) (y + (large ? mScale * 20 : mScale * 10));
        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns the camera-closed icon box: 38x31 base pixels when large, 19x15.5 otherwise.
     */
    private Rect getCameraForbidRect(float x, float y, boolean large){
        int left = (int) x;
        int top = (int) y;
        int right = (int)(x + (large ? mScale * 38 : mScale * 19));
        int bottom = (int) (large ? mScale * 31 + y : mScale * 15.5 + y);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Returns a square state-icon box of 36 or 18 base pixels. The 36 matches imgSize, twice
     * IMAGE_SIZE, which drawStateInfo uses to stack icons.
     */
    private Rect getIconRect(int x, int y, boolean large){
        return large ? new Rect(x, y, (int)(mScale * 36) + x, (int)(mScale*36) + y) :
                new Rect(x, y, (int)(mScale * 18) + x, (int)(mScale * 18) + y);
    }
}
