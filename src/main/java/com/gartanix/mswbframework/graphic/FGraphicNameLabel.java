/*
 * Draws a rounded background box holding the label text, cut to 16 characters, above and to the
 * left of a tracked point and kept inside an optional screen rectangle. getBound measures the cut
 * text and builds the box from position and padding. When screenBounds is set, it also shifts the
 * stored position so the box fits. onDraw, snapShot and both intersect methods go through
 * getBound, so any of them can move the position. modify sets text, background color, position and
 * timestamp from a parameter map.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.utils.Utils;

import java.util.Map;

public class FGraphicNameLabel extends FGraphic {
    private String labelText = "unknown";
    private int alpha = 255;
    private int backgroundColor = 0xff000000;
    private int textColor = 0xffffffff;
    private float cornerRadius = 4;
    private float horizontalPadding = 16;
    private float verticalPadding = 5;
    private float textSize = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF backgroundRect = new RectF();
    private final PointF position = new PointF();

    /**
     * Set to true by every onDraw, including through snapShot; only setDrawed clears it.
     */
    private boolean isDrawed = false;

    /**
     * Only stored and returned here; modify fills it from the "ts" key.
     */
    private long timestamp = 0;

    // 屏幕可视区域
    private RectF screenBounds;

    public FGraphicNameLabel() {
        super();
        // Set before any measuring, since getBound sizes the box from this paint's text metrics.
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelText(String text) {
        labelText = text;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void addChild(FGraphic graphic) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        setDrawed(true);

        // 截取文本
        String displayText = Utils.truncateText(labelText, 16);

        // 绘制背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // setAlpha after setColor replaces the color's own alpha with the alpha field, so an
        // opaque background still fades when alpha is lowered.
        paint.setAlpha(alpha);

        // getBound may move position to fit the screen, so the box is drawn where it fits.
        RectF bounds = getBound();
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        // 绘制文本
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        // Left alignment matches the x below, which is the box's left edge plus padding; the
        // alignment stays set on the paint after drawing.
        paint.setTextAlign(Paint.Align.LEFT);

        // 计算文本基线位置
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // ascent is negative, so textHeight - descent equals -ascent; with ascent -11 and padding
        // 5 the baseline is top + 16.
        float baseline = bounds.top + verticalPadding + (textHeight - fm.descent);

        canvas.drawText(displayText, bounds.left + horizontalPadding, baseline, paint);
    }

    public boolean isDrawed() {
        return isDrawed;
    }

    public void setDrawed(boolean drawed) {
        isDrawed = drawed;
    }

    @Override
    public void modify(Map<String, Object> params) {
        // color must be a string Color.parseColor accepts, or it throws IllegalArgumentException;
        // start must hold a PointF and ts a Long, or the casts throw ClassCastException.
        if (params.containsKey("color")) {
            backgroundColor = Color.parseColor(params.get("color").toString());
        }
        if (params.containsKey("name")) {
            labelText = params.get("name").toString();
        }
        if (params.containsKey("start")) {
            PointF point = (PointF) params.get("start");
            setPosition(point.x, point.y);
        }

        if (params.containsKey("ts")) {
            setTimestamp((Long) params.get("ts"));
        }
    }

    public RectF getScreenBounds() {
        return screenBounds;
    }

    @Override
    public RectF getBound() {
        // 测量文本宽度
        String displayText = Utils.truncateText(labelText, 16);
        Rect textBounds = new Rect();
        paint.getTextBounds(displayText, 0, displayText.length(), textBounds);
        float textWidth = textBounds.width();
        float textHeight = textBounds.height();

        // 计算标签区域 - 显示在指针左上方
        RectF label = new RectF();

        // Position (200,100) with text 60x9 gives right 184, bottom 95, left 184-60-32=92 and top
        // 95-9-10=76.
        label.right = position.x - horizontalPadding;
        label.bottom = position.y - verticalPadding;
        label.left = label.right - textWidth - (horizontalPadding * 2);
        label.top = label.bottom - textHeight - (verticalPadding * 2);

        // The fit step moves the stored position, and this rect is shifted by the same amount.
        float oldX = position.x;
        float oldY = position.y;
        adjustPositionToFitScreen(label);
        label.offset(position.x - oldX, position.y - oldY);
        return label;
    }

    // 调整标签位置以适应屏幕
    private void adjustPositionToFitScreen(RectF label) {
        // Without screen bounds the box stays exactly above-left of the point.
        if (screenBounds == null) return;

        // 检查标签是否超出屏幕左右边界
        if (label.left < screenBounds.left) {
            float offset = screenBounds.left - label.left;
            position.x += offset;
        } else if (label.right > screenBounds.right) {
            float offset = label.right - screenBounds.right;
            position.x -= offset;
        }

        // 检查标签是否超出屏幕上下边界
        if (label.top < screenBounds.top) {
            float offset = screenBounds.top - label.top;
            position.y += offset;
        } else if (label.bottom > screenBounds.bottom) {
            float offset = label.bottom - screenBounds.bottom;
            position.y -= offset;
        }
    }

    /**
     * Stored by reference, so later changes the caller makes to this rect affect fitting.
     */
    public void setScreenBounds(RectF screenBounds) {
        this.screenBounds = screenBounds;
    }

    @Override
    public void transformEnd() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void unload() {

    }

    @Override
    public int getType() {
        return FGraphicType.TYPE_NAME_LABEL;
    }

    @Override
    public boolean intersect(PointF start, PointF end) {
        RectF bound = getBound();
        // True when either end point lies inside the box; a segment crossing the box with both
        // ends outside gives false.
        return bound.contains(start.x, start.y) || bound.contains(end.x, end.y);
    }

    @Override
    public boolean intersect(Region region) {
        RectF bound = getBound();
        // Only the top-left and bottom-right corners, truncated to int, are tested against the
        // region.
        return region.contains((int)bound.left, (int)bound.top) || region.contains((int)bound.right, (int)bound.bottom);
    }

    @Override
    public void snapShot(Canvas canvas) {
        // Renders through onDraw directly, so it also sets the drawn flag.
        onDraw(canvas);
    }
}
