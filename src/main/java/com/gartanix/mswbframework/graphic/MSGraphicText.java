/*
 * A whiteboard text graphic that splits a string into lines, lays them out with a Paint, and keeps
 * a box plus four corner points for drawing, hit testing and erasing. The layout methods
 * (calculateTextBound, setTextWithBounds and the two canvas-resize methods) each fill
 * textPositions with one baseline per line, set boundRect and rebuild corners and
 * transformedCorners. transformEnd then maps the corners through transformMatrix, and the hit
 * tests read those mapped corners. modify and getProps convert between props normalized to the
 * drawer size and pixel values on the paint and textPosition. originRect stores the box normalized
 * to the drawer size and is the input that the resize methods scale back to pixels.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.StaticLayout;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSGraphicText extends MSGraphic
        implements MSErasureIntersectsInterface, MSAutoUpdateColorInterface, MSAutoChangeGraphicFrameInterface{

    protected static final String TAG = "MSGraphicText";

    /**
     * Untransformed text box in drawer pixels; getBound maps a copy of it through the transform
     * matrix and the layout methods rebuild it.
     */
    private RectF boundRect = new RectF();
    /**
     * Corners of boundRect, ordered top-left, top-right, bottom-right, bottom-left; every layout
     * method rewrites them in place.
     */
    private PointF[] corners = new PointF[4];

    private StaticLayout layout;
    /**
     * Added to the box's left edge only by the two canvas-resize methods; calculateTextBound and
     * setTextWithBounds do not use it.
     */
    private int leftPadding = 10; // 左边距
    private int lineHeight = 0; // 行高
    /**
     * Extra pixels between consecutive lines, added to the line pitch and to the total height in
     * every layout computation.
     */
    private int lineSpace = 0; // 行间距
    /**
     * Filled only by makeOriginRect4Async, and only while empty, so later moves of the box do not
     * change it; the two resize methods read it.
     */
    private RectF originRect = new RectF();    // frame 按画板尺寸归一化后的比例
    protected PointF size = new PointF();
    /**
     * Lines of text after splitting on newlines; index i here matches index i in textPositions,
     * which onDraw relies on.
     */
    private List<String> targetText = new ArrayList<>();
    private String text = "";
    private List<Integer> textHeight = new ArrayList<>();
    private Paint textPaint = new Paint();
    /**
     * The x is the left edge for every line. The y is used in two ways: calculateTextBound treats
     * it as a top reference and derives baselines from it, while the resize methods store the
     * first baseline in it.
     */
    private PointF textPosition = new PointF();
    /**
     * Baseline y for each line, rebuilt by the layout methods; setText does not touch it.
     */
    private List<Float> textPositions = new ArrayList<>();
    /**
     * Last alpha applied from props; kept separately because getProps reports this value, not the
     * paint's current alpha.
     */
    private int alpha = 255;

    /**
     * Read by every hit test; layout methods reset it equal to corners and transformEnd replaces
     * it with the mapped points.
     */
    private PointF[] transformedCorners = new PointF[4]; // 变换后的四角坐标

    private float protocolTextTopY;

    @Override
    public String toString() {
        // Dumps base and layout state for logging; updateFrame4CanvasSizeChanged logs the whole
        // object through this.
        return "MSGraphicText{" +
                "graphicId='" + graphicId + '\'' +
                ", parentGraphicId='" + parentGraphicId + '\'' +
                ", index=" + index +
                ", isAvailable=" + isAvailable +
                ", isReleased=" + isReleased +
                ", isSelected=" + isSelected +
                ", isOperationRunning=" + isOperationRunning +
                ", layer=" + layer +
                ", childList=" + childList +
                ", mParent=" + mParent +
                ", offsetMatrix=" + offsetMatrix +
                ", originParentOffSetX=" + originParentOffSetX +
                ", originParentOffSetY=" + originParentOffSetY +
                ", originLayerSize=" + originLayerSize +
                ", originDrawerSize=" + originDrawerSize +
                ", totalMatrix=" + totalMatrix +
                ", transformMatrix=" + transformMatrix +
                ", relativeMatrix=" + relativeMatrix +
                ", boundRect=" + boundRect +
                ", corners=" + Arrays.toString(corners) +
                ", layout=" + layout +
                ", leftPadding=" + leftPadding +
                ", lineHeight=" + lineHeight +
                ", lineSpace=" + lineSpace +
                ", originRect=" + originRect +
                ", size=" + size +
                ", targetText=" + targetText +
                ", text='" + text + '\'' +
                ", textHeight=" + textHeight +
                ", textPaint=" + textPaint +
                ", textPosition=" + textPosition +
                ", textPositions=" + textPositions +
                ", alpha=" + alpha +
                ", transformedCorners=" + Arrays.toString(transformedCorners) +
                ", protocolTextTopY=" + protocolTextTopY +
                '}';
    }

    /**
     * Edge accessors for the normalized frame, read by updateFrame4CanvasSizeChanged.
     */
    private float getOriginRectLeft() {
        return originRect.left;
    }

    private float getOriginRectTop() {
        return originRect.top;
    }

    private float getOriginRectRight() {
        return originRect.right;
    }

    private float getOriginRectBottom() {
        return originRect.bottom;
    }

    public MSGraphicText() {
        textPaint = new Paint();
        // Left alignment makes the x passed to drawText the left edge of each line, which the box
        // math assumes.
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Corner points are created once here so later methods can overwrite their coordinates
        // without null checks.
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new PointF();
            transformedCorners[i] = new PointF();
        }
        size.x = 100;
        size.y = 50;
    }

    /**
     * 计算文字框坐标
     */
    public void calculateTextBound() {
        // With no lines, returns at once, leaving the earlier textPositions, boundRect and corners
        // unchanged.
        if (targetText == null || targetText.isEmpty()) return;

        textPositions.clear();

        // Metrics use the paint's current text size, so setTextSize must come before this call.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 使用行间距来计算行高和行与行的间隔
        float lineHeightWithSpacing = fontMetrics.descent - fontMetrics.ascent + lineSpace;

        // The box width is the widest line as measured by measureText, which includes advance
        // spacing rather than only ink.
        float maxWidth = 0;
        for (String line : targetText) {
            // A null entry is skipped for width, but it still gets a baseline in the loop below.
            if (line == null) continue;
            float lineWidth = textPaint.measureText(line);
            maxWidth = lineWidth > maxWidth ? lineWidth : maxWidth;
        }

        // 首行 baseline：y = y - ascent - (textSize * 0.22f)
        float startY = textPosition.y - fontMetrics.ascent - (textPaint.getTextSize() * 0.22f);
        // 使用包含行间距的行高来更新 textPositions 列表
        for (int i = 0; i < targetText.size(); i++) {
            // Baselines start at y minus ascent minus 22% of the text size, then step by descent −
            // ascent + lineSpace. Example: y=100, size 50, ascent −40, descent 10, lineSpace 0
            // gives first baseline 100+40−11=129, then 179.
            textPositions.add(startY);
            startY += lineHeightWithSpacing;
        }

        // The top uses the same 22% offset as the baselines; with the example above, top is 89.
        float left = textPosition.x;
        // 与 baseline 同样偏移的 top
        float top = textPosition.y - (textPaint.getTextSize() * 0.22f);
        
        // 高度 = 所有行的高度总和 + (行数-1) * 行间距
        float totalHeight = (fontMetrics.descent - fontMetrics.ascent) * targetText.size() + lineSpace * Math.max(0, targetText.size() - 1);
        // Height is n lines of (descent − ascent) plus (n−1) gaps; two lines in the example give
        // 100, so bottom is 189.
        float bottom = top + totalHeight;

        float right = left + maxWidth;

        // The box is in untransformed coordinates; getBound and transformEnd apply the transform
        // on demand.
        boundRect.set(left, top, right, bottom);
        // 计算四角坐标
        float[] coords = {
                boundRect.left, boundRect.top, boundRect.right, boundRect.top,
                boundRect.right, boundRect.bottom, boundRect.left, boundRect.bottom
        };

        // transformedCorners are reset to the raw corners, so hit tests ignore any transform until
        // transformEnd runs again.
        for (int i = 0; i < corners.length; i++) {
            corners[i].x = coords[2 * i];
            corners[i].y = coords[2 * i + 1];
            transformedCorners[i].set(corners[i]);
        }
    }

    @Override
    public MSGraphic clone() {
        MSGraphicText clone = new MSGraphicText();
        // The id joins the source id, a generated clone id and the last two digits of the current
        // millisecond count (0–99).
        clone.setId(getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);
        clone.setText(text);
        clone.setLayer(1);
        clone.setTextColor(textPaint.getColor());
        clone.setTextSize(textPaint.getTextSize());
        clone.setTextPosition(textPosition.x, textPosition.y);
        // Round-trips state through normalized props, so position and size are re-derived from the
        // current drawer size. This modify does not read the transform keys from the base props;
        // the matrix is copied separately below.
        clone.modify(getProps());
        clone.setOriginLayerSize(getOriginLayerSize());
        clone.setOriginDrawerSize(getOriginDrawerSize());
        // modify only calls setText, so baselines and the box must be built here, before the bound
        // is normalized and corners are mapped.
        clone.calculateTextBound();
        // The clone's originRect is still empty, so this normalizes the fresh box against the
        // current drawer size.
        clone.makeOriginRect4Async();
        clone.setTransformMatrix(getTransformMatrix());
        // Maps the new corners through the copied matrix so the clone's hit tests match its drawn
        // position.
        clone.transformEnd();
        return clone;
    }

    @Override
    public RectF getBound() {
        // A null or empty text yields an empty rect whatever the stored box holds.
        if (text == null || text.equals("")) {
            return new RectF();
        }
        // Maps a copy so boundRect stays untransformed; under rotation mapRect gives the
        // axis-aligned bounds of the turned box, which are larger.
        RectF rectF = new RectF(boundRect);
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(rectF);
        }

        return rectF;
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_TEXT;
    }

    /**
     * 判断一条线段（从 start 到 end）是否与变换后的四边形发生碰撞
     * 先做端点包含检测，再做边的交叉检测
     * @param start 第一个点
     * @param end 第二个点
     * @return true 如果线段与四边形发生碰撞（相交或包含），false 否则
     */
    @Override
    public boolean intersect(PointF start, PointF end) {
        // Needs four mapped corners; otherwise reports no hit.
        if (this.transformedCorners == null || this.transformedCorners.length < 4) return false;

        // 创建一个路径，表示变换后的四边形
        Path path = new Path();
        // Builds a closed quad through the corners in order, so the polygon keeps the rotation
        // that transformEnd applied.
        path.moveTo(this.transformedCorners[0].x, this.transformedCorners[0].y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(this.transformedCorners[i].x, this.transformedCorners[i].y);
        }
        path.close();

        // 创建一个区域，使用变换后的四边形的边界作为裁剪范围
        Region region = new Region();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Region.setPath needs a clip region, so the path's own bounds, truncated to ints, are
        // used; the containment test below also truncates the endpoints, so the result is
        // pixel-grained.
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

        // 检查线段的起点或终点是否在四边形区域内
        if (region.contains((int) start.x, (int) start.y) || region.contains((int) end.x, (int) end.y)) {
            // Either endpoint inside the quad is enough, which covers a short segment lying fully
            // inside the text.
            return true;
        }

        // 起点和终点都不在区域内时，检测线段与四边形各边是否相交
        for (int i = 0; i < transformedCorners.length; i++) {
            // Tests each edge from corner i to i+1, wrapping back to corner 0. This catches a
            // segment that crosses the box while both its ends lie outside.
            if (MathUtils.isLineCross(start, end, transformedCorners[i], transformedCorners[(i + 1) % transformedCorners.length])) {
                return true;
            }
        }

        // 如果没有相交或包含，返回 false
        return false;
    }


    /**
     * 检测四角是否落在区域内
     * @param copyErasureRegion 检测区域
     * @return 任一角点在区域内时为 true
     */
    @Override
    public boolean intersect(Region copyErasureRegion) {
        // 点包含法：自己的角点在橡皮检测区域内
        for(PointF tmp : transformedCorners){
            // Only the four corners are tested, so a region that covers the middle of the text but
            // none of its corners returns false.
            if(copyErasureRegion.contains((int)tmp.x, (int)tmp.y)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // textPositions must hold at least as many entries as targetText, so a layout method has
        // to run after setText and before drawing.
        for (int i = 0; i < targetText.size(); i++) {
            canvas.drawText(targetText.get(i), textPosition.x, textPositions.get(i), textPaint);
        }
    }

    /**
     * 快照
     * @param canvas
     */
    @Override
    public void snapShot(Canvas canvas) {
        // Delegates to draw, so a snapshot renders the same way as normal drawing.
        draw(canvas);
    }

    @Override
    public void reload() {
    }

    @Override
    public void unload() {
    }

    @Override
    public void transform(Matrix matrix) {
        // Only the base handles the matrix here; transformedCorners stay stale until transformEnd
        // is called.
        super.transform(matrix);
    }

    @Override
    public void transformEnd() {
        // With no matrix, the corners from the last layout stay as the hit-test shape.
        if (transformMatrix == null) {
            return;
        }
        float[] inPts = {
                corners[0].x, corners[0].y,
                corners[1].x, corners[1].y,
                corners[2].x, corners[2].y,
                corners[3].x, corners[3].y};
        // Maps the four corners in place as eight interleaved x,y floats; the results are unpacked
        // back into transformedCorners in the same order.
        transformMatrix.mapPoints(inPts);
        transformedCorners[0].x = inPts[0];
        transformedCorners[0].y = inPts[1];
        transformedCorners[1].x = inPts[2];
        transformedCorners[1].y = inPts[3];
        transformedCorners[2].x = inPts[4];
        transformedCorners[2].y = inPts[5];
        transformedCorners[3].x = inPts[6];
        transformedCorners[3].y = inPts[7];
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public PointF getTextPosition() {
        // Returns the live object, so a caller that mutates it moves the text without any layout
        // being recomputed.
        return textPosition;
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    /**
     * 设置文本，然后分割文本为list
     * @param text
     */
    public void setText(String text) {
        // For null or empty text this field is set and targetText is emptied.
        this.text = text;
        if (text == null || text.equals("")) {
            targetText.clear();
            return;
        }
        // 按换行符分割文本为列表
        String[] lines = text.split("\n");
        // String.split drops trailing empty strings, so "a\n\n" yields one line while "\nb" yields
        // an empty first line and "b".
        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG, "text_lines_parsed", "got arrays size: " + lines.length);
        // 清空目标文本列表并添加分割后的行
        targetText.clear();
        // Only the line list changes; baselines and the box stay as they were until a layout
        // method runs.
        for (String line : lines) {
            targetText.add(line);
        }

    }

    public float getProtocolTextTopY() {
        return protocolTextTopY;
    }

    /**
     * 设置文字，并按文本框自适应字号和位置
     * @param text 文本内容
     * @param frame 文本框
     */
    public void setTextWithBounds(String text, RectF frame) {
        // Returns without changing anything when the text or frame is missing, so the old text and
        // layout stay.
        if (text == null || text.isEmpty() || frame == null) {
            return;
        }
        this.text = text;
        targetText.clear();
        String[] lines = text.split("\n");
        Collections.addAll(targetText, lines);

        // 基准字体大小
        final float BASE_TEXT_SIZE = 50.0f;
        // MAX_ZOOM caps the font at 10× the base size (500) for small text in a big frame;
        // SAFE_FACTOR keeps 5% slack inside the frame.
        final float MAX_ZOOM = 10.0f;
        final float SAFE_FACTOR = 0.95f;

        // 1. 用基准大小测原始文本宽高
        textPaint.setTextSize(BASE_TEXT_SIZE);
        // Measurement is done at the fixed base size so the scale below is a plain ratio to that
        // size.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float ascent = fm.ascent;
        float descent = fm.descent;

        float textWidth = 0;
        for (String line : targetText) {
            float w = textPaint.measureText(line);
            if (w > textWidth) textWidth = w;
        }
        // Block height at the base size is n × (descent − ascent) plus the line gaps.
        float textHeight = (descent - ascent) * targetText.size();
        // 加上行间距
        textHeight += lineSpace * Math.max(0, targetText.size() - 1);

        // 2. 计算缩放系数（不放大超限）
        float frameW = Math.max(1, frame.width());
        // Frame sides are clamped to at least 1 so a degenerate frame gives a tiny scale rather
        // than a zero one.
        float frameH = Math.max(1, frame.height());
        float finalScale;
        if (textWidth > 0 && textHeight > 0) {
            // The smaller of the width and height ratios keeps both sides inside the frame.
            // Example: frame 400×100, text 200×60 at size 50 gives min(2, 1.667)×0.95 ≈ 1.583, so
            // the final size is about 79.2.
            finalScale = Math.min(frameW / textWidth, frameH / textHeight) * SAFE_FACTOR;
        } else {
            finalScale = 1.0f;
        }
        // A non-positive scale would give an invisible font, so it falls back to 1.
        if (finalScale <= 0) finalScale = 1.0f;
        if (finalScale > MAX_ZOOM) finalScale = MAX_ZOOM;

        // 3. 重新设置真实字号 = 基准字号 × 缩放系数
        float finalTextSize = BASE_TEXT_SIZE * finalScale;
        textPaint.setTextSize(finalTextSize);

        // 4. 重新按【真实字号】计算 baseline 和 位置
        Paint.FontMetrics finalFm = textPaint.getFontMetrics();
        // Line pitch at the final size, including lineSpace.
        float leading = finalFm.descent - finalFm.ascent + lineSpace;
        final float PADDING = 2;

        // 先用 baseline 把所有行放进去（一次性）
        float startX = frame.left + PADDING;
        // The text block starts 2 px inside the frame's top-left corner.
        float startY = frame.top + PADDING;
        this.textPosition.x = startX;
        this.textPosition.y = startY;

        textPositions.clear();
        // The first baseline sits one ascent below the padded top; each later line adds one
        // leading.
        float y = textPosition.y - finalFm.ascent; // baseline
        for (int i = 0; i < targetText.size(); i++) {
            textPositions.add(y);
            y += leading;
        }

        // 5. 计算所有非空行墨水框的最高顶部
        Rect inkBounds = new Rect();
        float inkTop = 0;
        boolean first = true;

        // Finds the highest glyph top across non-empty lines; getTextBounds tops are relative to
        // the baseline and negative above it, and inkTop stays 0 if every line is empty.
        for (String line : targetText) {
            if (line == null || line.isEmpty()) continue;
            textPaint.getTextBounds(line, 0, line.length(), inkBounds);
            if (first) {
                inkTop = inkBounds.top;
                first = false;
            } else {
                inkTop = Math.min(inkTop, inkBounds.top);
            }
        }

        // 用墨水框顶部校正文字位置
        textPosition.y = textPosition.y - finalFm.ascent + inkTop;

        // 6. 重新计算包围盒
        float finalMaxWidth = 0;
        // textPositions keep the baselines computed above; only textPosition and the box use the
        // ink-corrected top. Example: top 12, ascent −60, inkTop −55 moves textPosition.y to
        // 12+60−55=17.
        for (String line : targetText) {
            float w = textPaint.measureText(line);
            if (w > finalMaxWidth) finalMaxWidth = w;
        }

        // 顶部为墨水框校正后的位置
        float finalTop = (textPosition.y + finalFm.ascent) - finalFm.ascent;
        float finalH = (finalFm.descent - finalFm.ascent) * targetText.size()
                + lineSpace * Math.max(0, targetText.size() - 1);
        float finalLeft = textPosition.x;

        // The box spans the widest measured line and the same height formula as
        // calculateTextBound, starting at the ink-corrected top.
        boundRect.set(finalLeft, finalTop, finalLeft + finalMaxWidth, finalTop + finalH);

        // 更新四角
        float[] coords = {
                boundRect.left, boundRect.top,
                boundRect.right, boundRect.top,
                boundRect.right, boundRect.bottom,
                boundRect.left, boundRect.bottom
        };

        // Corners are rebuilt and transformedCorners reset to them; no matrix is applied here.
        for (int i = 0; i < corners.length; i++) {
            corners[i].x = coords[2 * i];
            corners[i].y = coords[2 * i + 1];
            transformedCorners[i].x = corners[i].x;
            transformedCorners[i].y = corners[i].y;
        }
    }

    public void makeOriginRect4Async(){
        // 尚无归一化 frame 时，按当前画板尺寸计算
        if(originRect == null || originRect.isEmpty()){
            // Drawer size is read at call time; if it is not known yet the method returns and
            // originRect stays empty.
            int updated_width = GlobalDataManager.getInstance().getDrawerWidth();
            int updated_height = GlobalDataManager.getInstance().getDrawerHeight();
            // Skipping a zero size avoids float division yielding Infinity or NaN in the
            // normalized frame.
            if(updated_width == 0 || updated_height == 0) {
                return;
            }
            // Each edge is divided by the drawer dimension, e.g. left 200 on a 1000-px-wide drawer
            // gives 0.2.
            originRect.left = boundRect.left / updated_width;
            originRect.top = boundRect.top / updated_height;
            originRect.right = boundRect.right / updated_width;
            originRect.bottom = boundRect.bottom / updated_height;
        }
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextPosition(float x, float y) {
        textPosition.x = x;
        textPosition.y = y;
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    @Override
    public void modify(Map<String, Object> props) {
        // 每次使用获取，每次可能不一样
        int mDrawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int mDrawerHeight =  GlobalDataManager.getInstance().getDrawerHeight();
        if (props == null) {
            return;
        }
        float relativeX, relativeY;
        if (props.containsKey("textPositionX") && props.containsKey("textPositionY")) {
            Object px = props.get("textPositionX");
            Object py = props.get("textPositionY");
            // Both coordinates must be Numbers; they are fractions of the drawer, e.g. 0.25 on a
            // 1200-px width gives x=300.
            if (px instanceof Number && py instanceof Number) {
                relativeX = ((Number)px).floatValue();
                relativeY = ((Number)py).floatValue();
                setTextPosition(relativeX * mDrawerWidth, relativeY * mDrawerHeight);
            }
        }

        if (props.containsKey("color")) {
            // Color.WHITE is passed to the parser as the fallback. Paint.setColor also replaces
            // the paint's alpha, so the alpha key, handled later, wins over the color's own alpha.
            int color = Utils.parseColor(props.get("color"), Color.WHITE);
            setTextColor(color);
        }
        if (props.containsKey("text")) {
            Object v = props.get("text");
            if (v instanceof String) {
                // A non-String value is ignored. Only the lines change, so a layout method must
                // follow before drawing, as clone does.
                setText((String) v);
            }
        }
        if (props.containsKey("size")) {
            Object v = props.get("size");
            if (v instanceof Number) {
                // Size is a fraction of drawer height, e.g. 0.05 on an 800-px height gives a 40-px
                // font.
                setTextSize(((Number) v).floatValue() * mDrawerHeight);
            }
        }

        if(props.containsKey("alpha")) {
            Object v = props.get("alpha");
            if (v instanceof Number) {
                // Alpha goes to the paint after the color has been set, so it overrides the alpha
                // carried by the color.
                alpha = ((Number) v).intValue();
                textPaint.setAlpha(alpha);
            }
        }
    }

    @Override
    public Map<String, Object> getProps() {
        Map<String, Object> result = new HashMap<>();
        // 是我们画板的宽和高
        int mDrawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int mDrawerHeight = GlobalDataManager.getInstance().getDrawerHeight();

        // Color is written as hex including alpha, and alpha is written separately as well.
        result.put("color", Utils.toHexWithAlpha(textPaint.getColor()));
        String safeText = text == null ? "" : text;
        result.put("text", safeText);
        // 按画板高度归一化的字号
        result.put("size", textPaint.getTextSize() / mDrawerHeight);
        result.put("alpha",alpha);
        // Position keys are written only when both drawer dimensions are positive, so a consumer
        // can see a map without them.
        if (mDrawerWidth > 0 && mDrawerHeight > 0) {
            if(textPosition != null) {
                result.put("textPositionX", textPosition.x / mDrawerWidth);
                result.put("textPositionY", textPosition.y / mDrawerHeight);
            }
        }

        // Base props are merged last, so any key they share with the text keys replaces the text
        // value.
        Map<String, Object> transformProps = super.getProps();
        if (transformProps != null) {
            result.putAll(transformProps);
        }

        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, "RECT_MUTATION", "text_props_build", "getprops -> " + result);
        return result;
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int currentAppCanvasWidth, int currentAppCanvasHeight) {
        int mDrawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int mDrawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // Both the drawer size and the new canvas size must be non-zero; otherwise the box is left
        // untouched.
        if(mDrawerWidth == 0 || mDrawerHeight == 0) {
            return;
        }

        if (currentAppCanvasWidth == 0 || currentAppCanvasHeight == 0) {
            return;
        }

        // Ratio of this graphic's origin drawer size to the remote origin drawer size. It is
        // computed before the zero check; float division by zero gives Infinity or NaN rather than
        // throwing, and the check then sets both scales to 1.
        float scaleX = (float) getOriginDrawerSize().getWidth() / GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        float scaleY = (float) getOriginDrawerSize().getHeight() / GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || scaleX == 0 || scaleY == 0) {
            scaleX = 1;
            scaleY = 1;
        }

        // Edges come from the normalized originRect, so it must have been filled earlier, for
        // example by makeOriginRect4Async.
        float left = originRect.left;
        float top = originRect.top;

        // 进行规则性的缩放
        float right = originRect.right * currentAppCanvasWidth * scaleX;
        float bottom = originRect.bottom * currentAppCanvasHeight * scaleY;
        MSWBLogger.i(MSWBLogType.WB_GRAPHIC, TAG, "text_resize_canvas", "打印 updateSizeAfterCanvasSizeChanged -> " + originRect + " id -> " + graphicId);

        // 缩放并定位基本框
        boundRect.set(left * currentAppCanvasWidth * scaleX, top * currentAppCanvasHeight * scaleY, right, bottom);

        // 校正text需要的坐标
        if (targetText.size() > 0) {
            // 自适应缩放
            // 先设为50,获取当前字符串的大小
            textPaint.setTextSize(50);

            // Measured at size 50 as a base for fitting, the same as setTextWithBounds but without
            // the MAX_ZOOM cap.
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            Rect bounds = new Rect();
            float textWidth = 0;

            for (String str : targetText) {
                // Width comes from ink bounds (getTextBounds) rather than measureText, so it
                // ignores side bearings and can be narrower.
                textPaint.getTextBounds(str, 0, str.length(), bounds);

                float curWidth = bounds.width();
                textWidth = Math.max(textWidth, curWidth);
            }

            // 文字高度
            float textHeight = (fm.descent - fm.ascent) * targetText.size() + (targetText.size() - 1) * lineSpace;
            // Box sides are clamped to at least 1 so an empty box still gives a finite, small
            // scale.
            float zoomWidth = Math.max(1, boundRect.width());
            float zoomHeight = Math.max(1, boundRect.height());

            float safeFactor = 0.95f;
            float scale = 1.0f;

            // 根据框的宽高和基准文字大小，计算自适应的大小
            if (textWidth > 0 && textHeight > 0) {
                // Fits the text inside the box with 5% slack; the result is used as a multiplier
                // on 50.
                scale = Math.min(zoomWidth / textWidth, zoomHeight / textHeight) * safeFactor;
            }

            // 缩放大小
            setTextSize(50 * scale);

            // 然后根据整个矩形的位置，计算文字应该放的位置
            fm = textPaint.getFontMetrics();
            // This local line pitch shadows the lineHeight field and uses the new metrics.
            float lineHeight = fm.descent - fm.ascent + lineSpace;
            // Text starts leftPadding pixels in from the box edge, while the box itself keeps its
            // scaled left edge.
            textPosition.x = boundRect.left + leftPadding;
            // 文字放到矩形的开头
            float top1 = boundRect.top;
            // The first baseline is one ascent below the box top, so the glyph tops touch the top
            // edge.
            textPosition.y = top1 - fm.ascent;
            textPositions.clear();
            float ty = textPosition.y;
            for (int i = 0; i < targetText.size(); i++) {
                textPositions.add(ty);
                ty += lineHeight;
            }

        }
        // 更新和画板同步的数据顶点
        float[] coords = {
                boundRect.left, boundRect.top, boundRect.right, boundRect.top,
                boundRect.right, boundRect.bottom, boundRect.left, boundRect.bottom
        };

        // transformedCorners are set equal to the raw corners and, unlike the frame variant,
        // transformEnd is not called here.
        for (int i = 0; i < corners.length; i++) {
            corners[i].x = coords[2 * i];
            corners[i].y = coords[2 * i + 1];
            transformedCorners[i].x = corners[i].x;
            transformedCorners[i].y = corners[i].y;
        }
    }

    /**
     * 画布尺寸变化后，按归一化的原始 frame 重新计算文字框、字号和位置
     * @param currentAppCanvasWidth
     * @param currentAppCanvasHeight
     */
    @Override
    public void updateFrame4CanvasSizeChanged(int currentAppCanvasWidth, int currentAppCanvasHeight) {
        MSWBLogger.i(MSWBLogType.WB_GRAPHIC, TAG, "text_frame_resize_start", "updateFrame4CanvasSizeChanged");
        // The current drawer size is treated as the last size before the change.
        int lastWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int lastHeight = GlobalDataManager.getInstance().getDrawerHeight();
        if(lastWidth == 0 || lastHeight == 0) {
            return;
        }

        if (currentAppCanvasWidth == 0 || currentAppCanvasHeight == 0) {
            return;
        }

        // Ratio of the origin drawer size to the new canvas size. Example: origin width 1000, new
        // 1600 gives 0.625, so with a last width of 800, left 0.1 maps to 0.1×800×0.625=50.
        float scaleX = (float) getOriginDrawerSize().getWidth() / currentAppCanvasWidth;
        float scaleY = (float) getOriginDrawerSize().getHeight() / currentAppCanvasHeight;
        // A zero ratio, from a zero origin drawer size, aborts before the box is rebuilt.
        if (scaleX == 0 || scaleY == 0) {
            return;
        }
        float left = getOriginRectLeft();
        float top = getOriginRectTop();

        // 进行规则性的缩放
        float right = getOriginRectRight() * lastWidth * scaleX;
        float bottom = getOriginRectBottom() * lastHeight * scaleY;

        // 缩放并定位基本框
        boundRect.set(left * lastWidth * scaleX, top * lastHeight * scaleY, right, bottom);

        // 校正text需要的坐标
        if (targetText.size() > 0) {

            // 自适应缩放
            // 先设为50,获取当前字符串的大小
            textPaint.setTextSize(50);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            Rect bounds = new Rect();
            float textWidth = 0;

            for (String str : targetText) {
                textPaint.getTextBounds(str, 0, str.length(), bounds);
                // Ink widths are used, as in updateSizeAfterCanvasSizeChanged, so the two resize
                // paths fit the font the same way.
                textWidth = Math.max(textWidth, (float) bounds.width());
            }

            // 文字高度
            float textHeight = (fm.descent - fm.ascent) * targetText.size() + (targetText.size() - 1) * lineSpace;
            float zoomWidth = Math.max(1, boundRect.width());
            float zoomHeight = Math.max(1, boundRect.height());

            float safeFactor = 0.95f;
            float scale = 1.0f;

            // 根据框的宽高和基准文字大小，计算自适应的大小
            if (textWidth > 0 && textHeight > 0) {
                // Scale = min(box width / text width, box height / text height) × 0.95, applied to
                // the base size 50.
                scale = Math.min(zoomWidth / textWidth, zoomHeight / textHeight) * safeFactor;
            }

            // 缩放大小
            setTextSize(50 * scale);

            // 然后根据整个矩形的位置，计算文字应该放的位置
            fm = textPaint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent + lineSpace;
            textPosition.x = boundRect.left + leftPadding;
            // 文字放到矩形的开头
            float top1 = boundRect.top;
            // The first baseline is one ascent below the box top; later lines step by descent −
            // ascent + lineSpace.
            textPosition.y = top1 - fm.ascent;
            textPositions.clear();
            float ty = textPosition.y;
            for (int i = 0; i < targetText.size(); i++) {
                textPositions.add(ty);
                ty += lineHeight;
            }
        }
        // 更新和画板同步的数据顶点
        float[] coords = {
                boundRect.left, boundRect.top, boundRect.right, boundRect.top,
                boundRect.right, boundRect.bottom, boundRect.left, boundRect.bottom
        };

        for (int i = 0; i < corners.length; i++) {
            corners[i].x = coords[2 * i];
            corners[i].y = coords[2 * i + 1];
            transformedCorners[i].x = corners[i].x;
            transformedCorners[i].y = corners[i].y;
        }
        // Corners are rebuilt first, then mapped through the current matrix so hit tests follow
        // the resized, transformed box.
        transformEnd();

        MSWBLogger.i(MSWBLogType.WB_GRAPHIC, TAG, "text_frame_resize_done", "打印 updateFrame4CanvasSizeChanged -> " + this);
    }

    /**
     * 触摸矩形是否与文字框（缩小后的多边形）相交
     * @param touchBoundRect
     * @return
     */
    @Override
    public boolean isCollidingWith(RectF touchBoundRect) {
        // Touch collision uses the shrunk text polygon, not the full box.
        return isTouchRectIntersectWithText(touchBoundRect);
    }

    // 判断触摸矩形框是否与文字框重叠（相交或者包含）
    public boolean isTouchRectIntersectWithText(RectF touchRect) {
        // 如果文字为空，则不重叠
        if (text == null || text.isEmpty()) {
            // Empty text never collides, even if stale corners remain.
            return false;
        }

        // Uses the mapped corners, shrunk to 73% around their center, so the touch must reach
        // inward. Example: a 200-px-wide box centered at 100 is tested as 27 to 173.
        PointF[] textCorners = transformedCorners;
        if (textCorners == null || textCorners.length < 4) {
            return false;
        }
        // 缩小被检测多边形（按中心缩小到 0.73）
        textCorners = shrinkPolygon(textCorners, 0.73f);

        // 触摸矩形的四角
        PointF[] touchCorners = {
                new PointF(touchRect.left, touchRect.top), // 左上角
                new PointF(touchRect.right, touchRect.top), // 右上角
                new PointF(touchRect.right, touchRect.bottom), // 右下角
                new PointF(touchRect.left, touchRect.bottom) // 左下角
        };

        // 判断两个多边形是否相交或一个完全在另一个内部
        if (isPolygonIntersectOrInside(touchCorners, textCorners)) {
            // The touch rect corners are listed in the same clockwise order as the text corners.
            return true;
        }

        return false;
    }

    // 判断两个多边形是否相交或一个完全在另一个内部
    private boolean isPolygonIntersectOrInside(PointF[] polygon1, PointF[] polygon2) {
        // 检查多边形1的边与多边形2的边是否有交点
        for (int i = 0; i < polygon1.length; i++) {
            // Tests every edge of the first polygon against every edge of the second, 16 pairs for
            // two quads.
            PointF p1 = polygon1[i];
            PointF p2 = polygon1[(i + 1) % polygon1.length];
            for (int j = 0; j < polygon2.length; j++) {
                PointF p3 = polygon2[j];
                PointF p4 = polygon2[(j + 1) % polygon2.length];
                if (MathUtils.isLineCross(p1, p2, p3, p4)) {
                    return true;
                }
            }
        }

        // 检查多边形1的点是否在多边形2内部
        if (isPointInPolygon(polygon1[0], polygon2)) {
            return true;
        }

        // 检查多边形2的点是否在多边形1内部
        if (isPointInPolygon(polygon2[0], polygon1)) {
            return true;
        }

        return false;
    }

    // 判断点是否在多边形内部（射线法）
    private boolean isPointInPolygon(PointF point, PointF[] polygon) {
        // Ray casting: a ray to the right of the point toggles inside at each edge it crosses; an
        // odd count means inside.
        boolean inside = false;
        for (int i = 0; i < polygon.length; i++) {
            PointF a = polygon[i];
            PointF b = polygon[(i + 1) % polygon.length];
            // The straddle test ensures a.y ≠ b.y, so the division that finds the crossing x never
            // divides by zero.
            if ((a.y > point.y) != (b.y > point.y) &&
                    point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    private PointF[] shrinkPolygon(PointF[] corners, float factor) {
        // Arrays that are not exactly four points are returned as the same reference, unshrunk.
        if (corners == null || corners.length != 4) return corners;
        // 中心点
        float cx = 0, cy = 0;
        for (PointF p : corners) {
            cx += p.x;
            cy += p.y;
        }
        // The center is the average of the four corners, which is the box center for a
        // parallelogram.
        cx /= corners.length;
        cy /= corners.length;

        // 向中心缩放
        PointF[] result = new PointF[corners.length];
        for (int i = 0; i < corners.length; i++) {
            float x = corners[i].x - cx;
            float y = corners[i].y - cy;
            // New points are made so the input, here transformedCorners, is not altered by the
            // test.
            result[i] = new PointF(cx + x * factor, cy + y * factor);
        }
        return result;
    }

    @Override
    public int getGraphicColor() {
        // Falls back to white only when there is no paint.
        return textPaint == null ? Color.WHITE : textPaint.getColor();
    }

    @Override
    public void setGraphicColor(int color) {
        // setColor also replaces the paint's alpha with the color's, while the alpha field keeps
        // its old value.
        if (textPaint != null) {
            textPaint.setColor(color);
        }
    }

    @Override
    public void resetTransformState() {
        // Resets both matrices to identity; transformedCorners keep their last mapped values until
        // transformEnd or a layout runs.
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }
    }

    @Override
    public void addChild(MSGraphic child) {
        // do nothing
    }
}
