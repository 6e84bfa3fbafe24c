/*
 * Wraps exactly one child view and paints a soft rounded-rectangle shadow behind it. Each setter
 * stores its value and then, if it affects them, rebuilds the paint's shadow layer and recomputes
 * the padding; layout or redraw is requested only as needed. The padding reserves room on each
 * side for the blur, the offset and an extra margin. onMeasure sizes the container as the child
 * plus that padding plus its margins, and onLayout centres the child inside. dispatchDraw draws
 * the shadow rectangle at the child's bounds before the framework draws the child on top of it.
 */
package com.gartanix.mswhiteboardsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gartanix.mswhiteboardsdk.R;

public class ShadowContainer extends ViewGroup {

    /*
    用于绘制阴影的 Paint 实例
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Passed to setShadowLayer as the shadow colour; the fill colour of the paint is set
     * separately in the constructor.
     */
    private int shadowColor = Color.BLACK;
    /**
     * Gates both the paint's shadow layer and the rectangle drawn in dispatchDraw, but not the
     * padding, so turning it off keeps the reserved space.
     */
    private boolean drawShadow;
    /*
    控制阴影的模糊半径。
     */
    private float shadowRadius;
    /*
    额外的边距扩展，用于微调阴影的尺寸。这在某些特定的 UI 需求中有用。
     */
    private float extraDelta;
    /*
    圆角的大小，用于定义阴影的形状和边缘效果。
     */
    private float cornerRadius;
    /*
    控制阴影在水平轴和垂直轴上的偏移量。
     */
    private float dx, dy;

    /*
    分别用于保存阴影在不同方向上的内边距值。
     */
    private int insetLeft, insetRight, insetTop, insetBottom;

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // getDimension returns pixels. The radius, delta, corner and offset attributes all default
        // to 0, so without attributes no shadow is drawn even though enable defaults to true. The
        // TypedArray must be recycled after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowContainer);
        shadowColor = ta.getColor(R.styleable.ShadowContainer_containerShadowColor, Color.BLACK);
        shadowRadius = ta.getDimension(R.styleable.ShadowContainer_containerShadowRadius, 0);
        extraDelta = ta.getDimension(R.styleable.ShadowContainer_containerDeltaLength, 0);
        cornerRadius = ta.getDimension(R.styleable.ShadowContainer_containerCornerRadius, 0);
        dx = ta.getDimension(R.styleable.ShadowContainer_deltaX, 0);
        dy = ta.getDimension(R.styleable.ShadowContainer_deltaY, 0);
        drawShadow = ta.getBoolean(R.styleable.ShadowContainer_enable, true);
        ta.recycle();

        shadowPaint.setStyle(Paint.Style.FILL);
        // The fill is opaque because an opaque shadow colour takes its alpha from the paint; the
        // rectangle matches the child's bounds, so the child covers it and the shadow shows around it.
        shadowPaint.setColor(Color.WHITE);
        //设置初始阴影层
        updateShadowLayer();
        //调整内边距和尺寸
        updateInsetsAndPadding();

        // ViewGroup sets willNotDraw by default; clearing it makes the container take part in
        // drawing like an ordinary view.
        setWillNotDraw(false);
    }

    /**
     * 控制是否绘制阴影
     * @param draw 是否绘制阴影
     */
    public void setDrawShadow(boolean draw) {
        // Equal values return early, so no redundant redraw happens; only the paint changes here
        // because the padding does not depend on this flag.
        if (drawShadow == draw) return;
        drawShadow = draw;
        updateShadowLayer();
        invalidate();
    }

    /**
     * The corner radius only shapes the drawn rectangle, so a redraw is enough and no layout is
     * requested.
     */
    public void setCornerRadius(float radius) {
        if (cornerRadius == radius) return;
        cornerRadius = radius;
        invalidate();
    }

    /**
     * The blur radius feeds both the shadow layer and all four insets, so the paint, the padding,
     * the layout and the drawing are all refreshed.
     */
    public void setShadowRadius(float radius) {
        if (shadowRadius == radius) return;
        shadowRadius = radius;
        updateShadowLayer();
        updateInsetsAndPadding();
        requestLayout();
        invalidate();
    }

    /**
     * A positive dx grows the right inset and a negative one grows the left inset; the shadow
     * layer uses the same offset.
     */
    public void setDeltaX(float dx) {
        if (this.dx == dx) return;
        this.dx = dx;
        updateShadowLayer();
        updateInsetsAndPadding();
        requestLayout();
        invalidate();
    }

    public void setDeltaY(float dy) {
        if (this.dy == dy) return;
        this.dy = dy;
        updateShadowLayer();
        updateInsetsAndPadding();
        requestLayout();
        invalidate();
    }

    public void setShadowColorInt(@ColorInt int color) {
        if (shadowColor == color) return;
        shadowColor = color;
        updateShadowLayer();
        invalidate();
    }

    /**
     * Resolves the resource to a colour value and delegates, so the equal-value early return
     * applies here too.
     */
    public void setShadowColorRes(@ColorRes int colorRes) {
        setShadowColorInt(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Only the padding depends on this value, so the paint is left alone and just a new layout is
     * requested.
     */
    public void setExtraDelta(float delta) {
        if (extraDelta == delta) return;
        extraDelta = delta;
        updateInsetsAndPadding();
        requestLayout();
    }

    /**
     * Clearing first ensures that a disabled shadow or a radius of zero or below leaves no earlier
     * layer on the paint.
     */
    private void updateShadowLayer() {
        shadowPaint.clearShadowLayer();
        if (drawShadow && shadowRadius > 0f) {
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
    }

    /**
     * Example: radius 8, dx 3, dy -2, extraDelta 1 gives left 9, right 12, top 11 and bottom 9. A
     * negative radius counts as 0.
     */
    private void updateInsetsAndPadding() {
        float blur = Math.max(0f, shadowRadius);
        float left = blur + Math.max(0f, -dx) + extraDelta;
        float right = blur + Math.max(0f, dx) + extraDelta;
        float top = blur + Math.max(0f, -dy) + extraDelta;
        float bottom = blur + Math.max(0f, dy) + extraDelta;

        // Rounding up keeps a fractional blur inside the padding; for example 9.5 becomes 10.
        insetLeft = (int) Math.ceil(left);
        insetRight = (int) Math.ceil(right);
        insetTop = (int) Math.ceil(top);
        insetBottom = (int) Math.ceil(bottom);

        // 将 padding 作为阴影的留白
        setPadding(insetLeft, insetTop, insetRight, insetBottom);
        // 确保阴影可以绘制在 padding 区域内
        setClipToPadding(false);
    }

    /**
     * 保证阴影能在 HW 加速下生效：低于 Android P 时设置为 LAYER_TYPE_SOFTWARE
     * 在 Dispatch 时画阴影，然后调用 super.dispatchDraw 由系统画子 View
     */
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // This is the same condition updateShadowLayer uses, so the rectangle is drawn only when
        // the paint actually carries a shadow.
        if (drawShadow && shadowRadius > 0f) {
            // ensure software layer for shadow to render
            if (getLayerType() != LAYER_TYPE_SOFTWARE && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            // Only the first child is used; onMeasure rejects any other count.
            View child = getChildAt(0);
            if (child != null) {
                // The child's edges are in this container's coordinates; the last two values are
                // its right and bottom edges, which is what drawRoundRect expects.
                float left = child.getLeft();
                float top = child.getTop();
                float rectWidth = child.getRight();
                float rectHeight = child.getBottom();

                // 使用 drawRoundRect 画阴影之后子控件被画在上面
                canvas.drawRoundRect(left, top, rectWidth, rectHeight, cornerRadius, cornerRadius, shadowPaint);
            }
        }
        // 之后再由系统绘制子 View（正常绘制内容）
        super.dispatchDraw(canvas);
    }

    /**
     * 测量子 View 并据此确定自身尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Throws for zero children as well as for more than one.
        if (getChildCount() != 1) {
            throw new IllegalStateException("ShadowContainer 必须且只能有一个子 View");
        }
        View child = getChildAt(0);
        // This cast holds because checkLayoutParams accepts only MarginLayoutParams.
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // 计算child矩形区域
        // padding 包含阴影留白的面积 弄成矩形区域
        child.measure(
                getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height)
        );

        // Measure total size: child + paddings + margins
        int finalW = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + child.getMeasuredWidth();
        int finalH = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + child.getMeasuredHeight();
        // Example: padding 9 and 12, no margins and a child 80 wide give 101. resolveSize then
        // clamps this to the spec, so under AT_MOST 90 the width becomes 90.
        setMeasuredDimension(resolveSize(finalW, widthMeasureSpec), resolveSize(finalH, heightMeasureSpec));
    }

    /**
     * 用于确定子 View 和其在 ViewGroup 中的布局位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This assumes onMeasure has already validated that there is a single child.
        View child = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        // Place child starting after left padding + margin
        int left = getPaddingLeft() + lp.leftMargin;
        int top = getPaddingTop() + lp.topMargin;
        // r - l is the container's width, so the right and bottom limits are in its own
        // coordinates.
        int right = r - l - getPaddingRight() - lp.rightMargin;
        int bottom = b - t - getPaddingBottom() - lp.bottomMargin;

        // The child measured size
        int childW = child.getMeasuredWidth();
        int childH = child.getMeasuredHeight();

        // center the child inside available area
        int childLeft = left + (right - left - childW) / 2;
        // Example: width 110 with left padding 9 and right padding 12 gives an area from 9 to 98.
        // A child 80 wide is offset by (89-80)/2 = 4, so it starts at 13. Integer division drops
        // the half, and a child larger than the area gets a negative offset.
        int childTop = top + (bottom - top - childH) / 2;

        child.layout(childLeft, childTop, childLeft + childW, childTop + childH);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other types makes ViewGroup convert them with
        // generateLayoutParams(LayoutParams) when a child is added.
        return (p instanceof MarginLayoutParams);
    }
}
