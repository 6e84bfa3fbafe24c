/*
 * A text view that shows up to four compound drawables at sizes it sets itself rather than at
 * their intrinsic sizes. Drawables and sizes come from the DrawableTextView styleable attributes
 * in init, or later from the setters. onMeasure applies each stored width and height as drawable
 * bounds, and onDraw hands the drawables to setCompoundDrawables. The setters only store a
 * drawable and request a redraw, and bounds are set only in onMeasure.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.gartanix.mtalk.R;

public class DrawableTextView extends AppCompatTextView {

    private Context mContext;
    /**
     * Any drawable may be null. Null sides are skipped when bounds are set and shown empty by
     * setCompoundDrawables.
     */
    private Drawable drawableLeft, drawableRight, drawableTop, drawableButtom;
    private int leftWidth, leftHeight, rightWidth, rightHeight, topWidth, topHeight, buttomWidth, buttomHeight;

    public DrawableTextView(Context context) {
        super(context);
        this.mContext = context;
        init(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so every drawable comes back null and
        // all sizes stay 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        drawableLeft = ta.getDrawable(R.styleable.DrawableTextView_dtv_img_left);
        drawableRight = ta.getDrawable(R.styleable.DrawableTextView_dtv_img_right);
        drawableTop = ta.getDrawable(R.styleable.DrawableTextView_dtv_img_top);
        drawableButtom = ta.getDrawable(R.styleable.DrawableTextView_dtv_img_buttom);

        // A size is read only when its drawable is present, and otherwise stays 0 until a setter
        // applies the default. The default is 20 dp converted to pixels.
        if (drawableLeft != null) {
            leftWidth = ta.getDimensionPixelOffset(R.styleable.DrawableTextView_dtv_img_left_width, dip2px(context, 20));
            leftHeight = ta.getDimensionPixelOffset(R.styleable.DrawableTextView_dtv_img_left_height, dip2px(context, 20));
        }
        if (drawableRight != null) {
            rightWidth = ta.getDimensionPixelOffset(R.styleable.DrawableTextView_dtv_img_right_width, dip2px(context, 20));
            rightHeight = ta.getDimensionPixelOffset(R.styleable.DrawableTextView_dtv_img_right_height, dip2px(context, 20));
        }
        if (drawableTop != null) {
            topWidth = ta.getDimensionPixelOffset(R.styleable.DrawableTextView_dtv_img_top_width, dip2px(context, 20));
            topHeight = ta.getDimensionPixelOffset(R.styleable.DrawableTextView_dtv_img_top_height, dip2px(context, 20));
        }
        if (drawableButtom != null) {
            buttomWidth = ta.getDimensionPixelOffset(R.styleable.DrawableTextView_dtv_img_buttom_width, dip2px(context, 20));
            buttomHeight = ta.getDimensionPixelOffset(R.styleable.DrawableTextView_dtv_img_buttom_height, dip2px(context, 20));
        }
        ta.recycle();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For 20 dp at density 2.625,
     * 52.5 + 0.5 gives 53.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (drawableLeft != null) {
            drawableLeft.setBounds(0, 0, leftWidth, leftHeight);
        }
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, rightWidth, rightHeight);
        }
        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, topWidth, topHeight);
        }
        if (drawableButtom != null) {
            drawableButtom.setBounds(0, 0, buttomWidth, buttomHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setCompoundDrawables uses the bounds already on each drawable rather than their
        // intrinsic sizes, which is why onMeasure sets them. The argument order is left, top,
        // right, bottom.
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableButtom);
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        this.drawableLeft = drawableLeft;
        // The 20 dp default applies only when both sizes are 0, as when no drawable was given at
        // inflation. Sizes already read from attributes are kept.
        if (leftWidth == 0 && leftHeight == 0) { leftWidth = leftHeight = dip2px(mContext, 20); }
        invalidate();
    }
    public void setDrawableLeft(int resId) {
        // Resources.getDrawable with only an id resolves the drawable without a theme.
        this.drawableLeft = mContext.getResources().getDrawable(resId);
        if (leftWidth == 0 && leftHeight == 0) { leftWidth = leftHeight = dip2px(mContext, 20); }
        invalidate();
    }

    public void setDrawableRight(Drawable drawableRight) {
        this.drawableRight = drawableRight;
        if (rightWidth == 0 && rightHeight == 0) { rightWidth = rightHeight = dip2px(mContext, 20); }
        invalidate();
    }
    public void setDrawableRight(int resId) {
        this.drawableRight = mContext.getResources().getDrawable(resId);
        if (rightWidth == 0 && rightHeight == 0) { rightWidth = rightHeight = dip2px(mContext, 20); }
        invalidate();
    }

    /**
     * Sets the top drawable with the same size rule as setDrawableTop.
     */
    public void setDrawable(Drawable drawableTop) {
        this.drawableTop = drawableTop;
        if (topWidth == 0 && topHeight == 0) { topWidth = topHeight = dip2px(mContext, 20); }
        invalidate();
    }
    public void setDrawableTop(int resId) {
        this.drawableTop = mContext.getResources().getDrawable(resId);
        if (topWidth == 0 && topHeight == 0) { topWidth = topHeight = dip2px(mContext, 20); }
        invalidate();
    }
}
