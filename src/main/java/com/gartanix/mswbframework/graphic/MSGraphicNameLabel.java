/*
 * Draws a rounded badge with a user's name beside a point, with sizes scaled by the global scale
 * factor. initialNameLabel gates creation on device, global, setting, user and local-mode checks.
 * It then asks the page's graphic manager for permission, builds the label through the generator,
 * fills it via modify, marks it unavailable, gives it the page rect as screen bounds and registers
 * it. The badge box sits above and left of position. getBound shifts position to keep the box
 * inside screenBounds, so bounds queries and draws can move the label.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.MSSettingManager;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MSGraphicNameLabel extends MSGraphic {
    private RectF screenBounds;
    private String labelText = "unknown";
    private int alpha = 255;
    private int backgroundColor = Color.BLACK;
    private int textColor = Color.WHITE;
    /**
     * Base sizes in unscaled units, multiplied once by the scale factor in the constructor; a
     * factor of 2 gives text 24, paddings 32 and 10, and radius 8.
     */
    private float cornerRadius = 4 * 1f;
    private float horizontalPadding = 16 * 1f;
    private float verticalPadding = 5 * 1f;
    private float textSize = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF position = new PointF();
    /**
     * Set true by every onDraw, including through snapShot; nothing in this class sets it back to
     * false.
     */
    private boolean isDrawed = false;
    private long timestamp = 0;

    public MSGraphicNameLabel() {
        super();
        float ratio = GlobalDataManager.getInstance().getScaleFactor();
        textSize = textSize * ratio * 1f;
        horizontalPadding = horizontalPadding * ratio * 1f;
        verticalPadding = verticalPadding * ratio * 1f;
        cornerRadius = cornerRadius * ratio * 1f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
    }


    public static MSGraphicNameLabel initialNameLabel(PointF point, MSUserInfo user, MSPage curPage) {
        // Each check below returns null and skips creation; the first one compares the device
        // model with a fixed name, ignoring case.
        if ("syretor".equalsIgnoreCase(Build.MODEL)) {
            return null;
        }

        if (!GlobalDataManager.getInstance().isNameLabelEnabled()) {
            return null;
        }

        if (!MSSettingManager.getInstance().isShowNameLabel()) {
            return null;
        }

        if (!user.isShowNameLabel()) {
            return null;
        }
        if (user.isCacheMsg()) {
            return null;
        }

        if (GlobalDataManager.getInstance().isLocalMode()) {
            return null;
        }

        if (curPage.getGraphicManager().canBeCreateNameLabel(user)) {
            // The cast relies on the generator returning this class for TYPE_NAME_LABEL.
            MSGraphicNameLabel nameLabel = (MSGraphicNameLabel) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_NAME_LABEL);
            nameLabel.setUserInfo(user.clone());
            nameLabel.setLayer(3);
            HashMap<String, Object> props = new HashMap<>();
            props.put("name", user.getNickName());
            // modify passes this value through toString and Color.parseColor, so it must be a
            // colour string that parseColor accepts, or modify throws.
            props.put("color", curPage.getGraphicManager().getNextColor(user.getMzNumber()));
            props.put("start", point);
            // Must be a Long, because modify casts "ts" to Long.
            props.put("ts", Utils.getCurrentTS());
            nameLabel.modify(props);
            nameLabel.setAvailable(false);
            // The page rect from the origin becomes the clamp area used by
            // adjustPositionToFitScreen.
            nameLabel.setScreenBounds(new RectF(0, 0, curPage.getWidth(), curPage.getHeight()));
            curPage.getGraphicManager().addGraphic(nameLabel);
            return nameLabel;
        }
        return null;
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

    public void setTimestamp(long lastActiveTime) {
        this.timestamp = lastActiveTime;
    }

    @Override
    public RectF getBound() {
        // Truncation uses the same call and limit as onDraw, so the measured text matches the
        // drawn text.
        String name = Utils.truncateText(labelText, 16);
        Rect bounds = new Rect();
        paint.getTextBounds(name, 0, name.length(), bounds);

        float textWidth = bounds.width();
        float textHeight = bounds.height();

        RectF rect = new RectF();
        // The box sits above and left of position, one padding away. Example: position (200,100),
        // text 50x12, paddings 16 and 5 give right 184, bottom 95, left 102, top 73.
        rect.right = position.x - horizontalPadding;
        rect.bottom = position.y - verticalPadding;
        rect.left = rect.right - textWidth - horizontalPadding * 2;
        rect.top = rect.bottom - textHeight - verticalPadding * 2;

        // This shifts position, and rect is moved by the same amount, so calling getBound mutates
        // position.
        float oldX = position.x;
        float oldY = position.y;
        adjustPositionToFitScreen(rect);
        rect.offset(position.x - oldX, position.y - oldY);
        return rect;
    }

    /**
     * One correction per axis, with left and top checked first; a box wider or taller than the
     * screen ends up aligned to the left or top and still overflows on the other side.
     */
    private void adjustPositionToFitScreen(RectF rect) {
        if (screenBounds == null) {
            return;
        }

        if (rect.left < screenBounds.left) {
            position.x += screenBounds.left - rect.left;
        } else if (rect.right > screenBounds.right) {
            position.x -= rect.right - screenBounds.right;
        }
        if (rect.top < screenBounds.top) {
            position.y += screenBounds.top - rect.top;
        } else if (rect.bottom > screenBounds.bottom) {
            position.y -= rect.bottom - screenBounds.bottom;
        }
    }

    @Override
    public void modify(Map<String, Object> props) {
        // Unlike MSGraphicLine.modify this does not call super.modify, so only these four keys
        // have any effect.
        if (props.containsKey("color")) {
            backgroundColor = Color.parseColor(props.get("color").toString());
        }
        if (props.containsKey("name")) {
            labelText = props.get("name").toString();
        }
        if (props.containsKey("start")) {
            // "start" must hold a PointF; any other type throws ClassCastException.
            PointF point = (PointF) props.get("start");
            setPosition(point.x, point.y);
        }
        if (props.containsKey("ts")) {
            setTimestamp((Long) props.get("ts"));
        }
    }

    public void updateStartTimeStamp(long lastActiveTime) {
        setTimestamp(lastActiveTime);
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_NAME_LABEL;
    }

    @Override
    public void snapShot(Canvas canvas) {
        onDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setDrawed(true);
        String name = Utils.truncateText(labelText, 16);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // setColor replaces the alpha byte, so alpha is applied again after each setColor call.
        paint.setAlpha(alpha);
        // May move position as a side effect, see adjustPositionToFitScreen.
        RectF rect = getBound();

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        paint.setAlpha(alpha);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Centres the font's full height in the inner area, then subtracts fm.top (negative) to
        // reach the baseline. Example: top 73, height 22, padding 5, top -14, bottom 4 give 73 + 5
        // + (22 - 10 - 18) / 2 + 14 = 89. The box height comes from tight text bounds, so the
        // leftover can be negative.
        float textY = rect.top + verticalPadding + (rect.height() - verticalPadding * 2 - textHeight) / 2 - fm.top;
        canvas.drawText(name, rect.left + horizontalPadding, textY, paint);
    }

    @Override
    public boolean intersect(PointF pt1, PointF pt2) {
        // Neither intersect overload ever reports a hit for a label.
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        return false;
    }

    public boolean isDrawed() {
        return isDrawed;
    }

    public void setDrawed(boolean drawed) {
        isDrawed = drawed;
    }

    public RectF getScreenBounds() {
        return screenBounds;
    }

    public void setScreenBounds(RectF screenBounds) {
        this.screenBounds = screenBounds;
    }

    @Override
    public void addChild(MSGraphic graphic) {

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
    public void updateSizeAfterCanvasSizeChanged(int width, int height) {

    }
}
