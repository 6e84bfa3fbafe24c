/*
 * Models one node of a mind-map tree whose children are laid out in a column to its right. Each
 * node draws its own connecting curves, a collapse/expand circle, four square add buttons and its
 * text, and it hit-tests taps against these. Any structural or text change calls relayoutChild.
 * That method climbs to the root and then runs calculateSize, calculatePosition,
 * constructBezierLine and constructControlPoints in that order, because each step reads what the
 * previous one stored. Layout values are local coordinates. getTransformMatrix resolves to the
 * root's matrix, which maps them to the screen for the add buttons, bounds and hit tests.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicMindMapNode extends MSLegacyGraphicContainer {
    /**
     * Side length of each square add button, in screen pixels. constructControlPoints maps it
     * through the inverse transform so the button keeps this size at any zoom, and calculateSize
     * reserves it as margin around leaf and collapsed nodes.
     */
    private static int BOARDER_CONTROL_BUTTON_SIZE = 40;
    /**
     * Scaled the same way as the button size, so the plus and minus strokes keep their screen
     * length when zoomed.
     */
    private static int BOARDER_CONTROL_INNER_ICON_SIZE = 20; // 控制icon尺寸，包含"+"  "-"
    /**
     * Used as the drawn circle radius. The hit rectangle in checkClickShowOrHideChild uses half of
     * it (integer 12) plus 10 of padding on each side.
     */
    private static int CONTRO_BUTTON_SIZE = 25; // 功能按钮的尺寸。 左右显示隐藏子节点
    /**
     * Gap between the node's inner box and its add buttons, and also between the box and the
     * selection border drawn in onDraw.
     */
    protected static float borderMargin = 10;
    /**
     * Horizontal gap from a node's right edge to its children's left edge. The collapse button and
     * the start of every curve sit at half this gap.
     */
    protected static float childHorizonalMargin = 230;
    /**
     * Vertical gap between consecutive child subtrees in the column.
     */
    protected static float childVertialMargin = 20;


    /**
     * Order matters: calculatePosition stacks children top to bottom in list order.
     */
    protected List<MSGraphicMindMapNode> childNodeList = new ArrayList<MSGraphicMindMapNode>();
    /**
     * Screen-space coordinates of the bottom add button, rebuilt by constructControlPoints: four
     * corners as x,y pairs in entries 0-7, the horizontal stroke in 8-11 and the vertical stroke
     * in 12-15.
     */
    private float[] controlButtonBottomPoint = new float[16];
    private float[] controlButtonLeftPoint = new float[16];
    private float[] controlButtonRightPoint = new float[16];

    /**
     * Holds only corners and one horizontal stroke, so the top button is drawn with a single
     * stroke and its arrays stop at index 11.
     */
    private float[] controlButtonTopPoint = new float[12];
    private Paint mControlButtonPaint; // 圆圈显示或者隐藏子节点的按钮背景
    private Paint mControlIconPaint; // 圆圈显示或者隐藏子节点的按钮上的icon
    private Paint mControlBorderPaint; // 圆圈显示或者隐藏子节点的按钮边界

    private Paint mLinePaint; // 脑图节点的连线
    /**
     * Null only for the root; many methods branch on this to climb to the root or to hide the left
     * and bottom buttons.
     */
    protected MSGraphicMindMapNode mParentNode;

    /**
     * When set, onDraw strokes a rounded rectangle borderMargin outside the inner box.
     */
    private boolean isShowBoarder = false;
    private Paint boarderControlPaint;
    /**
     * When false, onDraw and onEndDraw skip the children, checkClickMindMap ignores them, and
     * calculateSize shrinks the subtree to this node alone.
     */
    private boolean isShowChildNode = true; // 默认子节点都是显示状态

    /**
     * Gates both the drawing of add buttons in onEndDraw and their hit test in checkClickState.
     */
    private boolean isShowControlButton = false;
    private Paint mDashLinePaint;

    protected Paint linePaint = new Paint();

    /**
     * Holds one cubic path per child, in child order, in local coordinates. It is rebuilt only by
     * constructBezierLine, so it is stale between a change and the next relayout.
     */
    protected List<Path> mBesierLinePath = new ArrayList<Path>();


    protected String text = "";
    /**
     * innerSize.x is always set to the measured text width plus twice this padding.
     */
    protected float textLeftAndRightAlign = 60;

    protected Paint textPaint = new Paint();
    /**
     * Text baseline offset relative to position, computed by calculateTextPosition and added to
     * position in onDraw.
     */
    protected PointF textPosition = new PointF();
    protected float textTopAndBottomAlign = 10;

    /**
     * Width and height of the whole subtree (this node plus visible children plus button margin),
     * filled by calculateSize and read by calculatePosition and getBound.
     */
    protected PointF totalSize = new PointF();

    public MSGraphicMindMapNode() {
        linePaint.setStrokeWidth(5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);

        mControlButtonPaint = new Paint();
        mControlButtonPaint.setColor(Color.BLACK);
        mControlButtonPaint.setStyle(Paint.Style.FILL);

        mControlIconPaint = new Paint();
        mControlIconPaint.setColor(Color.WHITE);
        mControlIconPaint.setStrokeWidth(5);
        mControlIconPaint.setStyle(Paint.Style.STROKE);

        mControlBorderPaint = new Paint();
        mControlBorderPaint.setColor(Color.WHITE);
        mControlBorderPaint.setStrokeWidth(2);
        mControlBorderPaint.setStyle(Paint.Style.STROKE);

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.RED);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setStyle(Paint.Style.STROKE);


        textPaint.setTextSize(80);
        textPaint.setColor(Color.BLACK);

        boarderControlPaint = new Paint();

        boarderControlPaint.setColor(Color.BLUE);
        boarderControlPaint.setStyle(Paint.Style.FILL);

        mDashLinePaint = new Paint();
        mDashLinePaint = new Paint();
        mDashLinePaint.setColor(Color.WHITE);
        mDashLinePaint.setStrokeWidth(5);
        mDashLinePaint.setStyle(Paint.Style.STROKE);

        mDashLinePaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5}, 0));
    }

    /**
     * Draws the horizontal stub from the midpoint of the right edge to the collapse button's
     * centre. For position (0,0) and inner size 200x100, the line runs from (200,50) to (315,50).
     */
    private void drawChildNodeShowAndHideLine(Canvas canvas) {
        float left = getPosition().x;
        float width = getInnerSize().x;
        float top = getPosition().y;
        float height = getInnerSize().y;

        canvas.drawLine(left + width, top + height / 2, left + width + childHorizonalMargin / 2, top + height / 2, mLinePaint);
    }

    /**
     * Draws a filled then outlined circle with a minus sign, shown while children are visible. The
     * stroke is inset 8 from the radius, so for centre x 315 it spans x 298 to 332.
     */
    private void drawHideChildNodeButton(Canvas canvas) {
        float left = getPosition().x;
        float width = getInnerSize().x;
        float top = getPosition().y;
        float height = getInnerSize().y;

        canvas.drawCircle(left + width + childHorizonalMargin / 2, top + height / 2, CONTRO_BUTTON_SIZE, mControlButtonPaint);
        canvas.drawCircle(left + width + childHorizonalMargin / 2, top + height / 2, CONTRO_BUTTON_SIZE, mControlBorderPaint);
        canvas.drawLine(left + width + childHorizonalMargin / 2 - CONTRO_BUTTON_SIZE + 8, top + height / 2,
                left + width + childHorizonalMargin / 2 + CONTRO_BUTTON_SIZE - 8,
                top + height / 2, mControlIconPaint);
    }

    /**
     * Draws the same circle as the hide button, plus a vertical stroke that turns the minus into a
     * plus; it is shown while children are collapsed.
     */
    private void drawShowChildNodeButton(Canvas canvas) {
        float left = getPosition().x;
        float width = getInnerSize().x;
        float top = getPosition().y;
        float height = getInnerSize().y;

        canvas.drawCircle(left + width + childHorizonalMargin / 2, top + height / 2, CONTRO_BUTTON_SIZE, mControlButtonPaint);
        canvas.drawCircle(left + width + childHorizonalMargin / 2, top + height / 2, CONTRO_BUTTON_SIZE, mControlBorderPaint);
        canvas.drawLine(left + width + childHorizonalMargin / 2 - CONTRO_BUTTON_SIZE + 8, top + height / 2,
                left + width + childHorizonalMargin / 2 + CONTRO_BUTTON_SIZE - 8,
                top + height / 2, mControlIconPaint);
        canvas.drawLine(left + width + childHorizonalMargin / 2, top + height / 2 - CONTRO_BUTTON_SIZE + 8,
                left + width + childHorizonalMargin / 2,
                top + height / 2 + CONTRO_BUTTON_SIZE - 8, mControlIconPaint);
    }

    /**
     * Duplicates are detected with List.contains and ignored. Otherwise the node is appended,
     * linked back to this parent, and the whole tree is relaid out from the root.
     */
    public void addNode(MSGraphicMindMapNode node) {
        if (childNodeList.contains(node)) {
            return;
        }
        childNodeList.add(node);
        node.setParent(this);
        relayoutChild();
    }

    /**
     * The index goes straight to List.add, so an out-of-range index throws
     * IndexOutOfBoundsException before the parent link is set.
     */
    public void addNodeAtIndex(MSGraphicMindMapNode node, int index) {
        if (childNodeList.contains(node)) {
            return;
        }
        childNodeList.add(index, node);
        node.setParent(this);
        relayoutChild();
    }

    /**
     * The direction codes match the state codes from checkClickState: 0 inserts between the parent
     * and this node, 1 inserts below this node, and 2 adds a sibling after this node. Any other
     * value, including the top button's 3, does nothing here. Directions 0 and 2 need a parent.
     */
    public void addNodeWithDirection(int direction, MSGraphicMindMapNode node) {
        if (direction == 0) {
            // 在父节点与当前节点之间插入新节点
            if (mParentNode == null) {
                return;
            }
            // Compares with == rather than indexOf, so it finds this exact object even if another
            // node compared equal.
            int indexOfParent = -1;
            for (int i = 0; i < mParentNode.getChildNodeList().size(); i++) {
                if (mParentNode.getChildNodeList().get(i) == this) {
                    indexOfParent = i;
                    break;
                }
            }
            if (indexOfParent != -1) {
                // Removing and then inserting at the same index gives the new node this node's
                // slot, and this node becomes its only child. For example, parent [A, this, B]
                // becomes [A, node, B] with node holding [this].
                mParentNode.getChildNodeList().remove(this);
                mParentNode.addNodeAtIndex(node, indexOfParent);
                node.addNode(this);
            }
        } else if (direction == 1)  // 新节点成为唯一子节点，并接管原有子节点
        {
            // Moves every current child under the new node, then adds the new node as this node's
            // sole child; [A, B] becomes [node] with node holding [A, B]. While node has no parent
            // yet, each node.addNode call relays node out as its own root.
            for (int i = 0; i < childNodeList.size(); i++) {
                node.addNode(childNodeList.get(i));
            }
            childNodeList.clear();
            addNode(node);
        } else if (direction == 2) {
            // 在当前节点之后添加兄弟节点
            if (mParentNode == null) {
                return;
            }
            int indexOfParent = -1;
            for (int i = 0; i < mParentNode.getChildNodeList().size(); i++) {
                if (mParentNode.getChildNodeList().get(i) == this) {
                    indexOfParent = i;
                    break;
                }
            }
            if (indexOfParent != -1) {
                // Inserts directly after this node: if this node is at index 1, the new node goes
                // to index 2.
                mParentNode.addNodeAtIndex(node, indexOfParent + 1);
            }
        }
    }

    /**
     * 检测完子节点大小之后，开始布局，全局布局计算
     */
    public void calculatePosition() {
        // calculateSize must run first, because this reads totalSize of this node and of every
        // child; a leaf has nothing to place.
        if (childNodeList.size() == 0) {
            return;
        }
        float totalHeight = totalSize.y;
        // The children's column starts childHorizonalMargin to the right of this node. The block
        // of totalSize.y is centred on this node's vertical centre: for position (0,0), inner
        // 200x100 and total height 300, childLeft is 430 and top is 50 - 150 = -100.
        float childLeft = position.x + innerSize.x + childHorizonalMargin;
        float top = position.y + innerSize.y / 2 - totalHeight / 2;
        float left = childLeft;
        for (int i = 0; i < childNodeList.size(); i++) {
            MSGraphicMindMapNode child = childNodeList.get(i);
            PointF childSize = child.getSize();
            PointF childInnerSize = child.getInnerSize();
            PointF childPos = child.getPosition();
            float dx = left - childPos.x;
            // Each child's box is centred inside its own slot. With slot top -100, child subtree
            // height 140 and child inner height 80, the child goes to y = -100 + 70 - 40 = -70.
            float dy = top + childSize.y / 2 - childInnerSize.y / 2 - childPos.y; //中心点坐标 - 移动到的点坐标
            child.setPosition(left, top + childSize.y / 2 - childInnerSize.y / 2);
            // mapRadius returns a non-negative scaled length, so the sign of dy is remembered here
            // and restored after the mapping.
            boolean justForBackUpPositive = dy < 0; // if dy less than 0 then dy is minus.
            float[] dxdy = new float[]{dx, dy};
            if (getTransformMatrix() != null) {
                dxdy[0] = getTransformMatrix().mapRadius(dx); // 按当前缩放换算位移
                dxdy[1] = getTransformMatrix().mapRadius(dy);
                if (justForBackUpPositive) dxdy[1] = -dxdy[1];
            }
            // The delta from the old to the new position is handed to justTransformChild as a pure
            // translation.
            Matrix matrix = new Matrix();
            matrix.postTranslate(dxdy[0], dxdy[1]);
            child.justTransformChild(matrix); //计算出的位移
            // Advances by the slot height plus the gap, so in the example the next slot starts at
            // -100 + 140 + 20 = 60.
            top += childSize.y + childVertialMargin;
            // Recurses only after the child has moved, so grandchildren are placed relative to the
            // child's new position.
            child.calculatePosition();
        }

    }

    /**
     * 检测子节点的大小，传给父节点大小。
     * 子节点大小 父节点大小 有总高度的计算
     * 总高度 = 孩子总的高度 + margin的间距
     * 所以先计算child大小，然后计算子节点大小传给父节点
     */
    public void calculateSize() {
        // Works post-order: every child's subtree is sized before this node sums them, so calling
        // it on the root sizes the whole tree.
        float nodeWidth = innerSize.x;
        float nodeHeight = innerSize.y;

        if (childNodeList.size() == 0) {
            // A leaf reserves two button widths plus 5 on each axis, so an inner size of 200x100
            // gives 285x185.
            totalSize.x = nodeWidth + BOARDER_CONTROL_BUTTON_SIZE * 2 + 5;
            totalSize.y = nodeHeight + BOARDER_CONTROL_BUTTON_SIZE * 2 + 5;
            return;
        }
        if (!isShowChildNode) { // 隐藏子节点的话整体高度就是本节点的高度
            // When collapsed, the width only reaches past the collapse button: 200 + 115 + 20 + 5
            // = 340, and the height is 185 as for a leaf.
            totalSize.x = nodeWidth + childHorizonalMargin / 2 + BOARDER_CONTROL_BUTTON_SIZE / 2 + 5;
            totalSize.y = nodeHeight + BOARDER_CONTROL_BUTTON_SIZE * 2 + 5;
            return;
        }
        float childMaxWidth = 0;
        float childTotalHeight = 0;

        for (int i = 0; i < childNodeList.size(); i++) {
            MSGraphicMindMapNode child = childNodeList.get(i);
            child.calculateSize();
            if (childMaxWidth < child.getSize().x) {
                childMaxWidth = child.getSize().x;
            }
            childTotalHeight += child.getSize().y;
        }

        // There are n - 1 gaps between n children. Three subtrees of heights 185, 185 and 300 give
        // 670 + 2 * 20 = 710.
        float childCount = childNodeList.size() - 1;
        float interval = childVertialMargin * childCount;

        float childTotalColumnWidth = childMaxWidth;
        // The width is the widest child subtree plus the gap plus this node's own box; the
        // children's column alone decides the height.
        float totalColumnWidth = childTotalColumnWidth + childHorizonalMargin + innerSize.x;
        float totalRowHeight = childTotalHeight + interval;

        totalSize.x = totalColumnWidth;
        totalSize.y = totalRowHeight;
    }

    /**
     * Measures the text and sets innerSize.x to its width plus twice the padding, so 300 px of
     * text gives 420. It then places the baseline so the font's full top-to-bottom span is centred
     * in innerSize.y.
     */
    protected void calculateTextPosition() {
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Replaces the glyph bounds with the font metric top, so the vertical span is the same for
        // any string and does not depend on which letters it holds.
        bounds.top = metrics.top;
        bounds.bottom = metrics.bottom + metrics.top - metrics.top;
        if (bounds.width() > innerSize.x - textLeftAndRightAlign * 2) {
            innerSize.x = bounds.width() + textLeftAndRightAlign * 2;
        } else {
            innerSize.x = bounds.width() + textLeftAndRightAlign * 2;
        }

        textPosition.x = textLeftAndRightAlign;
        // bounds.top is negative (above the baseline), so subtracting it pushes the baseline down.
        // With a box height of 100, metric top -85 and bottom 22, the height is 107 and y = -3.5 +
        // 85 = 81.5.
        textPosition.y = (innerSize.y - bounds.height()) / 2 - bounds.top;
    }

    /**
     * Returns the deepest node whose inner box contains the screen point, or null. Visible
     * children are tried first, so a child wins over its parent, and then this node's box is
     * tested in local coordinates.
     */
    public MSGraphicMindMapNode checkClickMindMap(float x, float y) {
        float left = getPosition().x;
        float width = getInnerSize().x;
        float top = getPosition().y;
        float height = getInnerSize().y;

        if (!isAvailable()) {
            return null;
        }
        float[] posdata = new float[]{x, y};
        Matrix reverseMatrix = null;
        if (getTransformMatrix() != null) {
            reverseMatrix = MathUtils.getReverseMatrix(getTransformMatrix()); // 求得逆向位置矩阵
            // Converts the screen tap to local layout space; at a zoom of 2, the tap (400,100)
            // becomes (200,50).
            reverseMatrix.mapPoints(posdata);
        }

        for (int i = 0; isShowChildNode && i < childNodeList.size(); i++) {
            MSGraphicMindMapNode node = childNodeList.get(i);
            // Children get the raw screen point, not posdata, because each child inverse-maps it
            // again itself.
            MSGraphicMindMapNode checked = node.checkClickMindMap(x, y);
            if (checked != null) {
                return checked;
            }
        }
        RectF rectF = new RectF(left, top, left + width, top + height);
        if (rectF.contains(posdata[0], posdata[1])) {
            return this;
        }
        return null;
    }

    /**
     * Returns the node whose collapse/expand button contains the point. Children are searched even
     * while collapsed, and before this node is tested.
     */
    public MSGraphicMindMapNode checkClickShowOrHideChild(float x, float y) {
        float left = getPosition().x;
        float width = getInnerSize().x;
        float top = getPosition().y;
        float height = getInnerSize().y;


        if (!isAvailable()) {
            return null;
        }
        float[] posdata = new float[]{x, y};
        if (getTransformMatrix() != null) {
            Matrix reverseMatrix = MathUtils.getReverseMatrix(getTransformMatrix()); // 求得逆向矩阵
            reverseMatrix.mapPoints(posdata);
        }

        for (int i = 0; i < childNodeList.size(); i++) {
            MSGraphicMindMapNode node = childNodeList.get(i);
            MSGraphicMindMapNode checked = node.checkClickShowOrHideChild(x, y);
            if (checked != null) {
                return checked;
            }
        }
        // Forms a square centred on the button centre with a half-size of 12 + 10 = 22. For centre
        // (315,50) it spans x 293 to 337 and y 28 to 72 in local coordinates.
        RectF rectF = new RectF(
                left + getInnerSize().x + childHorizonalMargin / 2 - CONTRO_BUTTON_SIZE / 2 - 10,
                top + getInnerSize().y / 2 - CONTRO_BUTTON_SIZE / 2 - 10,
                left + width + childHorizonalMargin / 2 + CONTRO_BUTTON_SIZE / 2 + 10,
                top + height / 2 + CONTRO_BUTTON_SIZE / 2 + 10);
        if (rectF.contains(posdata[0], posdata[1])) {
            return this;
        }
        return null;
    }

    /**
     * Reports which add button was hit: state 0 is left, 1 right, 2 bottom and 3 top. A node whose
     * controls are hidden only forwards the query to its children. The stored corner points are
     * already in screen space, so the tap is compared unmapped, truncated to int pixels.
     */
    public MSGraphicMindMapClickState checkClickState(float x, float y) {
        if (!isAvailable()) {
            return null;
        }
        if (!isShowControlButton) {
            for (int i = 0; i < this.childNodeList.size(); i++) {
                MSGraphicMindMapNode node = childNodeList.get(i);
                MSGraphicMindMapClickState state = node.checkClickState(x, y);
                if (state != null) {
                    return state;
                }
            }
            return null;
        }
        float left = getPosition().x - borderMargin;
        float width = getInnerSize().x;
        float top = getPosition().y;
        float height = getInnerSize().y;

        Matrix reverseMatrix = new Matrix();
        if (getTransformMatrix() != null) {
            reverseMatrix = MathUtils.getReverseMatrix(getTransformMatrix());
        }
        // Gives the button size in local units, matching the scale used in constructControlPoints,
        // so the rectangle below lines up with the stored corners once mapped.
        float scale = reverseMatrix.mapRadius(BOARDER_CONTROL_BUTTON_SIZE);
        RectF rectF = new RectF(left - scale, top + height / 2 - scale / 2,
                left, top + height / 2 + scale / 2);
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(rectF);
        }
        Path path = new Path();
        path.moveTo(this.controlButtonLeftPoint[0], this.controlButtonLeftPoint[1]);
        path.lineTo(this.controlButtonLeftPoint[2], this.controlButtonLeftPoint[3]);
        path.lineTo(this.controlButtonLeftPoint[4], this.controlButtonLeftPoint[5]);
        path.lineTo(this.controlButtonLeftPoint[6], this.controlButtonLeftPoint[7]);
        path.close();

        Region region = new Region();
        // Region.setPath clips the path to the given region, so the hit area is the quad from the
        // stored corners intersected with the mapped rectangle.
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

        if (region.contains((int) x, (int) y)) {
            // Left and bottom hits count only on non-root nodes, just as onEndDraw draws those two
            // buttons only when a parent exists.
            if (mParentNode != null) {
                MSGraphicMindMapClickState state = new MSGraphicMindMapClickState();
                state.node = this;
                state.state = 0;
                return state;
            }
        }
        // 取得右边的区域
        left = getPosition().x + borderMargin + width;
        top = getPosition().y;
        height = getInnerSize().y;

        rectF = new RectF(left, top + height / 2 - scale / 2,
                left + scale, top + height / 2 + scale / 2);
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(rectF);
        }

        path = new Path();
        path.moveTo(this.controlButtonRightPoint[0], this.controlButtonRightPoint[1]);
        path.lineTo(this.controlButtonRightPoint[2], this.controlButtonRightPoint[3]);
        path.lineTo(this.controlButtonRightPoint[4], this.controlButtonRightPoint[5]);
        path.lineTo(this.controlButtonRightPoint[6], this.controlButtonRightPoint[7]);
        path.close();

        region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        if (region.contains((int) x, (int) y)) {
            MSGraphicMindMapClickState state = new MSGraphicMindMapClickState();
            state.node = this;
            state.state = 1;
            return state;
        }

        // 取得下边的区域
        left = getPosition().x + innerSize.x / 2;
        top = getPosition().y + innerSize.y + borderMargin;


        rectF = new RectF(left - scale / 2, top,
                left + scale / 2, top + scale);
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(rectF);
        }
        path = new Path();
        path.moveTo(this.controlButtonBottomPoint[0], this.controlButtonBottomPoint[1]);
        path.lineTo(this.controlButtonBottomPoint[2], this.controlButtonBottomPoint[3]);
        path.lineTo(this.controlButtonBottomPoint[4], this.controlButtonBottomPoint[5]);
        path.lineTo(this.controlButtonBottomPoint[6], this.controlButtonBottomPoint[7]);
        path.close();

        region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        if (region.contains((int) x, (int) y) && mParentNode != null) {
            MSGraphicMindMapClickState state = new MSGraphicMindMapClickState();
            state.node = this;
            state.state = 2;
            return state;
        }

        // 取得上边的区域
        left = getPosition().x + innerSize.x / 2;
        top = getPosition().y - borderMargin;
        rectF = new RectF(left - scale / 2, top - scale,
                left + scale / 2, top);
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(rectF);
        }

        path = new Path();
        path.moveTo(this.controlButtonTopPoint[0], this.controlButtonTopPoint[1]);
        path.lineTo(this.controlButtonTopPoint[2], this.controlButtonTopPoint[3]);
        path.lineTo(this.controlButtonTopPoint[4], this.controlButtonTopPoint[5]);
        path.lineTo(this.controlButtonTopPoint[6], this.controlButtonTopPoint[7]);
        path.close();

        region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        if (region.contains((int) x, (int) y)) {
            MSGraphicMindMapClickState state = new MSGraphicMindMapClickState();
            state.node = this;
            state.state = 3;
            return state;
        }

        // This node's own buttons are tested before any descendant's, so they take priority where
        // they overlap.
        for (int i = 0; i < this.childNodeList.size(); i++) {
            MSGraphicMindMapNode node = childNodeList.get(i);
            MSGraphicMindMapClickState state = node.checkClickState(x, y);
            if (state != null) {
                return state;
            }
        }
        return null;
    }

    @Override
    public MSGraphic clone() {
        // Builds a deep copy: children are cloned recursively and attached, and each attachment
        // triggers a relayout.
        MSGraphicMindMapNode mindMapNode = new MSGraphicMindMapNode();

        // The new id is the original id, "_c_", a generated id and the last two digits of the
        // millisecond clock (0-99).
        mindMapNode.setId(getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);
        mindMapNode.setFillColor(this.getFillColor());
        mindMapNode.setInnerSize(this.getInnerSize().x, this.getInnerSize().y);
        mindMapNode.setTextColor(this.getTextColor());
        mindMapNode.setPosition(this.getPosition().x, this.getPosition().y);
        for (int i = 0; i < this.childNodeList.size(); i++) {
            MSGraphicMindMapNode node = this.childNodeList.get(i);
            MSGraphicMindMapNode node1 = (MSGraphicMindMapNode) node.clone();
            mindMapNode.addNode(node1);
        }
        // Set after the children are attached, so the override propagates the matrix to every
        // cloned descendant.
        mindMapNode.setTransformMatrix(this.getTransformMatrix());
        mindMapNode.setText(this.getText());
        // setText above re-measures and relays out; transformEnd then rebuilds the screen-space
        // control points for the copy.
        mindMapNode.transformEnd();
        return mindMapNode;
    }

    /**
     * 对当前节点与其所有子节点创建贝塞尔曲线
     */
    public void constructBezierLine() {
        // Cleared first so that repeated relayouts do not pile up paths.
        mBesierLinePath.clear();
        for (int i = 0; i < childNodeList.size(); i++) {
            Path path = new Path();
            MSGraphicMindMapNode child = childNodeList.get(i);
            // Each curve starts at the collapse button's centre and ends at the midpoint of the
            // child's left edge, in local coordinates.
            float startX = position.x + getInnerSize().x + childHorizonalMargin / 2;
            float startY = position.y + getInnerSize().y / 2;
            float endX = child.getPosition().x;
            float endY = child.getPosition().y + child.getInnerSize().y / 2;

            float controlPointX = startX;
            float controlPointY = startY;
            // Both inner control points sit a quarter-gap right of the start, one at the start's
            // height and one at the child's, so the curve leaves and arrives horizontally. Start
            // (315,50) and end (430,-30) give controls (372.5,50) and (372.5,-30).
            float controlPointX1 = startX + childHorizonalMargin / 4;
            float controlPointY1 = child.getPosition().y + child.getInnerSize().y / 2;

            path.moveTo(controlPointX, controlPointY);
            path.cubicTo(controlPointX1, controlPointY, controlPointX1, controlPointY1, endX, endY);
            mBesierLinePath.add(path);
            child.constructBezierLine();
        }
    }

    /**
     * Builds the four add buttons in local space and then maps them through the transform to
     * screen space, recursing into every child, hidden or not. checkClickState and drawAddButton
     * read these arrays, so they are stale until this runs after a layout or transform.
     */
    public void constructControlPoints() {
        float left = getPosition().x - borderMargin;
        float width = getInnerSize().x;
        float top = getPosition().y;
        float height = getInnerSize().y;
        Matrix reverMatrix = new Matrix();
        if (getTransformMatrix() != null) {
            reverMatrix = MathUtils.getReverseMatrix(getTransformMatrix());
        }
        // The sizes are mapped by the inverse transform so they become exactly 40 and 20 again
        // after the forward mapping. At a zoom of 2, scale is 20 local units, which shows as 40
        // pixels.
        float scale = reverMatrix.mapRadius(BOARDER_CONTROL_BUTTON_SIZE);
        float smallScale = reverMatrix.mapRadius(BOARDER_CONTROL_INNER_ICON_SIZE);
        // The left button's right edge sits borderMargin left of the box, centred vertically. The
        // corners run clockwise from the top-left, followed by the two stroke segments.
        controlButtonLeftPoint = new float[]{left - scale, top + height / 2 - scale / 2,
                left, top + height / 2 - scale / 2,
                left, top + height / 2 + scale / 2,
                left - scale, top + height / 2 + scale / 2,
                left - scale / 2 - smallScale / 2, top + height / 2, //横线的2点
                left - scale / 2 + smallScale / 2, top + height / 2,
                left - scale / 2, top + height / 2 - smallScale / 2,
                left - scale / 2, top + height / 2 + smallScale / 2,
        };
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapPoints(controlButtonLeftPoint);
        }
        // 取得右边的区域
        left = getPosition().x + borderMargin + width;
        top = getPosition().y;
        height = getInnerSize().y;

        // This is the mirror of the left button, borderMargin right of the box.
        controlButtonRightPoint = new float[]{left, top + height / 2 - scale / 2,
                left + scale, top + height / 2 - scale / 2,
                left + scale, top + height / 2 + scale / 2,
                left, top + height / 2 + scale / 2,
                left + scale / 2 - smallScale / 2, top + height / 2, //横线的2点
                left + scale / 2 + smallScale / 2, top + height / 2,
                left + scale / 2, top + height / 2 - smallScale / 2,
                left + scale / 2, top + height / 2 + smallScale / 2,
        };
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapPoints(controlButtonRightPoint);
        }

        // 取得下边的区域
        left = getPosition().x + innerSize.x / 2;
        top = getPosition().y + innerSize.y + borderMargin;

        // Centred horizontally, borderMargin below the box.
        controlButtonBottomPoint = new float[]{left - scale / 2, top,
                left + scale / 2, top,
                left + scale / 2, top + scale,
                left - scale / 2, top + scale,
                left - smallScale / 2, top + scale / 2, //横线的2点
                left + smallScale / 2, top + scale / 2,
                left, top + scale / 2 - smallScale / 2,
                left, top + scale / 2 + smallScale / 2,
        };
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapPoints(controlButtonBottomPoint);
        }

        // 取得上边的区域
        left = getPosition().x + innerSize.x / 2;
        top = getPosition().y - borderMargin;

        // Centred horizontally, borderMargin above the box, with only the horizontal stroke.
        controlButtonTopPoint = new float[]{left - scale / 2, top - scale,
                left + scale / 2, top - scale,
                left + scale / 2, top,
                left - scale / 2, top,
                left - smallScale / 2, top - scale / 2,//横线的2点
                left + smallScale / 2, top - scale / 2
        };
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapPoints(controlButtonTopPoint);
        }

        for (int i = 0; i < childNodeList.size(); i++) {
            MSGraphicMindMapNode child = childNodeList.get(i);
            child.constructControlPoints();
        }
    }

    /**
     * Draws one add button from its stored screen-space points: a filled quad (filling closes it
     * implicitly) and then the icon strokes. The direction codes are the same as checkClickState's
     * states.
     */
    public void drawAddButton(int direction, Canvas canvas) {
        if (direction == 0) { // 绘制左边区域点
            Path path = new Path();
            path.moveTo(this.controlButtonLeftPoint[0], this.controlButtonLeftPoint[1]);
            path.lineTo(this.controlButtonLeftPoint[2], this.controlButtonLeftPoint[3]);
            path.lineTo(this.controlButtonLeftPoint[4], this.controlButtonLeftPoint[5]);
            path.lineTo(this.controlButtonLeftPoint[6], this.controlButtonLeftPoint[7]);
            canvas.drawPath(path, boarderControlPaint);

            canvas.drawLine(this.controlButtonLeftPoint[8], this.controlButtonLeftPoint[9],
                    this.controlButtonLeftPoint[10], this.controlButtonLeftPoint[11], mControlIconPaint);

            canvas.drawLine(this.controlButtonLeftPoint[12], this.controlButtonLeftPoint[13],
                    this.controlButtonLeftPoint[14], this.controlButtonLeftPoint[15], mControlIconPaint);
        }
        if (direction == 1) {
            Path path = new Path();
            path.moveTo(this.controlButtonRightPoint[0], this.controlButtonRightPoint[1]);
            path.lineTo(this.controlButtonRightPoint[2], this.controlButtonRightPoint[3]);
            path.lineTo(this.controlButtonRightPoint[4], this.controlButtonRightPoint[5]);
            path.lineTo(this.controlButtonRightPoint[6], this.controlButtonRightPoint[7]);

            canvas.drawPath(path, boarderControlPaint);

            canvas.drawLine(this.controlButtonRightPoint[8], this.controlButtonRightPoint[9],
                    this.controlButtonRightPoint[10], this.controlButtonRightPoint[11], mControlIconPaint);

            canvas.drawLine(this.controlButtonRightPoint[12], this.controlButtonRightPoint[13],
                    this.controlButtonRightPoint[14], this.controlButtonRightPoint[15], mControlIconPaint);
        }
        if (direction == 2) {
            Path path = new Path();
            path.moveTo(this.controlButtonBottomPoint[0], this.controlButtonBottomPoint[1]);
            path.lineTo(this.controlButtonBottomPoint[2], this.controlButtonBottomPoint[3]);
            path.lineTo(this.controlButtonBottomPoint[4], this.controlButtonBottomPoint[5]);
            path.lineTo(this.controlButtonBottomPoint[6], this.controlButtonBottomPoint[7]);
            canvas.drawPath(path, boarderControlPaint);

            canvas.drawLine(this.controlButtonBottomPoint[8], this.controlButtonBottomPoint[9],
                    this.controlButtonBottomPoint[10], this.controlButtonBottomPoint[11], mControlIconPaint);

            canvas.drawLine(this.controlButtonBottomPoint[12], this.controlButtonBottomPoint[13],
                    this.controlButtonBottomPoint[14], this.controlButtonBottomPoint[15], mControlIconPaint);
        }
        if (direction == 3) {
            Path path = new Path();
            path.moveTo(this.controlButtonTopPoint[0], this.controlButtonTopPoint[1]);
            path.lineTo(this.controlButtonTopPoint[2], this.controlButtonTopPoint[3]);
            path.lineTo(this.controlButtonTopPoint[4], this.controlButtonTopPoint[5]);
            path.lineTo(this.controlButtonTopPoint[6], this.controlButtonTopPoint[7]);
            canvas.drawPath(path, boarderControlPaint);

            canvas.drawLine(this.controlButtonTopPoint[8], this.controlButtonTopPoint[9],
                    this.controlButtonTopPoint[10], this.controlButtonTopPoint[11], mControlIconPaint);


        }
    }

    /**
     * Depth-first, preorder search of this subtree; returns the first node whose id equals the
     * argument, or null.
     */
    public MSGraphicMindMapNode findMindMapNoteById(String id) {
        if (this.getId().equals(id)) {
            return this;
        }
        for (int i = 0; i < childNodeList.size(); i++) {
            if (childNodeList.get(i).getId().equals(id)) {
                return childNodeList.get(i);
            }
            MSGraphicMindMapNode node = childNodeList.get(i).findMindMapNoteById(id);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    @Override
    public RectF getBound() {
        float left = position.x;
        float width = totalSize.x;
        float top = position.y;
        float height = totalSize.y;

        RectF rectF = new RectF(left, top - height / 2 + getInnerSize().y / 2, left + width, top + height / 2 + getInnerSize().y / 2);
        rectF.left = rectF.left - CONTRO_BUTTON_SIZE * 2 - borderMargin;
        rectF.right = rectF.right + CONTRO_BUTTON_SIZE * 2 + borderMargin;
        rectF.top = rectF.top - 5 - borderMargin - BOARDER_CONTROL_INNER_ICON_SIZE;
        rectF.bottom = rectF.bottom + 5 + borderMargin + BOARDER_CONTROL_INNER_ICON_SIZE;
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Returns the live list; addNodeWithDirection direction 0 mutates it directly through this
     * getter.
     */
    public List<MSGraphicMindMapNode> getChildNodeList() {
        return childNodeList;
    }

    /**
     * Each axis is scaled separately with mapRadius, which ignores translation.
     */
    public PointF getInnerScreenSize() {
        PointF point = new PointF();
        point.x = innerSize.x;
        point.y = innerSize.y;
        if (getTransformMatrix() != null) {
            point.x = getTransformMatrix().mapRadius(point.x);
            point.y = getTransformMatrix().mapRadius(point.y);
        }
        return point;
    }

    /**
     * Climbs to the root first, so the search always covers the whole tree, not just this subtree.
     */
    public MSGraphicMindMapNode getMindMapNodeById(String id) {
        if (mParentNode != null) {
            return mParentNode.getMindMapNodeById(id);
        }
        return findMindMapNoteById(id);
    }

    /**
     * Always ends at the root's bound, which spans the entire map.
     */
    public RectF getParentBound() {
        if (mParentNode != null) {
            return mParentNode.getParentBound();
        } else {
            return getBound();
        }
    }

    public MSGraphicMindMapNode getParentNode() {
        return mParentNode;
    }

    public MSGraphicMindMapNode getRootGraphic() {
        if (mParentNode != null) {
            return mParentNode.getRootGraphic();
        } else {
            return this;
        }
    }

    public PointF getScreenPos() {
        float[] pos = new float[]{position.x, position.y};
        if (getTransformMatrix() != null) {
            getTransformMatrix().mapPoints(pos);
        }
        return new PointF(pos[0], pos[1]);
    }

    public PointF getSize() {
        return totalSize;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    /**
     * Collects, for each descendant, the graphics the base container holds from getChilds; the
     * deeper ones come first. This node's own getChilds and the mind-map nodes themselves are not
     * included.
     */
    public List<MSGraphic> getTotalChild() {
        List<MSGraphic> childs = new ArrayList<>();

        for (int i = 0; i < childNodeList.size(); i++) {
            MSGraphicMindMapNode node = childNodeList.get(i);
            List<MSGraphic> child_childs = node.getTotalChild();
            childs.addAll(child_childs);
            childs.addAll(node.getChilds());
        }
        return childs;
    }

    @Override
    public Matrix getTransformMatrix() {
        if (mParentNode == null) {
            return super.getTransformMatrix();
        } else {
            return mParentNode.getTransformMatrix();
        }
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_MINDMAP_NODE;
    }
    public boolean isShowChildNode() {
        return isShowChildNode;
    }

    @Override
    public void modify(Map<String, Object> map) {
        super.modify(map);
        if (map.containsKey("text")) {
            setText((String) map.get("text"));
        }
        if (map.containsKey("color")) {
            int color = Utils.parseColor(map.get("color"), Color.WHITE);
            MSGraphicMindMapNode rootGraphic = this.getRootGraphic();
            rootGraphic.setAllColor(color);
        }
        if (map.containsKey("gid")) {
            String mindmapNodeId = (String) map.get("gid");
            MSGraphicMindMapNode childMindmap = this.getMindMapNodeById(mindmapNodeId);
            if (childMindmap != null) {
                if (map.containsKey("ccolor")) {
                    int ccolor = (Integer) map.get("ccolor");
                    childMindmap.setFillColor(ccolor);
                }
                if (map.containsKey("ctextcolor")) {
                    int ctextcolor = (Integer) map.get("ctextcolor");
                    childMindmap.setTextColor(ctextcolor);
                }
                if (map.containsKey("ctextsize")) {
                    float ctextsize = (Float) map.get("ctextsize");
                    childMindmap.setTextSize(ctextsize);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (childNodeList.size() != 0) {
            drawChildNodeShowAndHideLine(canvas);
            if (isShowChildNode) {
                for (int i = 0; i < mBesierLinePath.size(); i++) {
                    Path path = mBesierLinePath.get(i);
                    canvas.drawPath(path, mLinePaint);
                }
                drawHideChildNodeButton(canvas);
            } else {
                drawShowChildNodeButton(canvas);
            }
        }
        if (isShowChildNode) {
            for (int i = 0; i < childNodeList.size(); i++) {
                MSGraphicMindMapNode child = childNodeList.get(i);
                child.onDraw(canvas);
            }
        }
        if (isShowBoarder) {
            float selectBoardLeft = getPosition().x - borderMargin;
            float selectBoardTop = getPosition().y - borderMargin;
            float selectboardRight = getPosition().x + getInnerSize().x + borderMargin;
            float selectBoardBottom = getPosition().y + getInnerSize().y + borderMargin;
            canvas.drawRoundRect(selectBoardLeft, selectBoardTop, selectboardRight, selectBoardBottom, 5, 5, mLinePaint);
        }
        if (text != null && !text.equals("")) {
            canvas.drawText(text, textPosition.x + position.x, textPosition.y + position.y, textPaint);
        }

    }

    @Override
    protected void onEndDraw(Canvas canvas) {
        super.onEndDraw(canvas);
        if (isShowChildNode) {
            for (int i = 0; i < childNodeList.size(); i++) {
                MSGraphicMindMapNode child = childNodeList.get(i);
                child.onEndDraw(canvas);
            }
        }
        if (isShowControlButton) { // 显示按钮
            if (mParentNode != null) {                          // 左按钮
                drawAddButton(0, canvas);
                drawAddButton(2, canvas);   //下按钮.
            }
            drawAddButton(3, canvas);   //上按钮
            drawAddButton(1, canvas);

        }
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        super.onPreDraw(canvas);
    }

    /**
     * Work always runs from the root, because a change in one subtree shifts its siblings and
     * ancestors. The order is fixed: sizes feed positions, and positions feed curves and button
     * points.
     */
    public void relayoutChild() {
        if (mParentNode != null) { // 如果当前节点不是root节点，那么则父节点重新排列
            mParentNode.relayoutChild();
            return;
        }
        calculateSize();
        calculatePosition();
        constructBezierLine();
        constructControlPoints();
    }

    /**
     * Nodes not in the list are ignored; otherwise the tree is relaid out from the root.
     */
    public void removeNode(MSGraphicMindMapNode node) {
        if (!childNodeList.contains(node)) {
            return;
        }
        childNodeList.remove(node);
        relayoutChild();
    }

    /**
     * Converts a screen width into local units for innerSize.x, so at a zoom of 2 a w of 400 gives
     * 200. A later setText or setTextSize recomputes the width from the text and overrides this.
     */
    public void resizeWithScreenSize(float w, float h) {

        PointF screenSize = getInnerScreenSize();
        Matrix matrix = new Matrix();
        matrix.postTranslate(w - screenSize.x, 0);
        if (getTransformMatrix() != null) {
            Matrix reverseMatrix = MathUtils.getReverseMatrix(getTransformMatrix());
            w = reverseMatrix.mapRadius(w);
        }
        this.innerSize.x = w;
        relayoutChild();
    }

    /**
     * Recurses into every descendant; setFillColor also recolours each node's connecting lines.
     */
    public void setAllColor(int color) {
        for (int i = 0; i < childNodeList.size(); i++) {
            MSGraphicMindMapNode child = childNodeList.get(i);
            child.setAllColor(color);
        }
        setFillColor(color);
    }

    public void setChildNodeSelected(boolean select) {
        for (int i = 0; i < childNodeList.size(); i++) {
            MSGraphicMindMapNode child = childNodeList.get(i);
            child.setChildNodeSelected(select);
        }
        // Calls the base setSelected directly; going through this class's override would bounce
        // back to the root and recurse without end.
        MSGraphicMindMapNode.super.setSelected(select);
    }

    /**
     * 设置填充颜色，同时设置连线颜色
     */
    @Override
    public void setFillColor(int fillColor) {
        // The stub, the curves and the selection border all draw with mLinePaint, so they follow
        // the fill colour.
        super.setFillColor(fillColor);
        mLinePaint.setColor(fillColor);
    }

    public void setParent(MSGraphicMindMapNode node) {
        this.mParentNode = node;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
    }

    @Override
    public void setSelected(boolean selected) {
        if (mParentNode != null) {
            mParentNode.setSelected(selected);
        } else {
            setChildNodeSelected(selected);
        }
    }

    public void setShowBoarder(boolean show) {
        isShowBoarder = show;
    }

    public void setShowChildNode(boolean show) {
        // An unchanged flag returns early to avoid a needless full relayout.
        if (isShowChildNode == show) {
            return;
        }
        isShowChildNode = show;
        relayoutChild();
    }

    public void setShowControlButton(boolean show) {
        isShowControlButton = show;
    }

    public void setText(String text) {
        this.text = text;
        // Null or empty text skips measuring, so innerSize.x keeps its previous width.
        if (this.text == null || text.equals("")) {
            relayoutChild();
            return;
        }
        calculateTextPosition();
        relayoutChild();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * Resizing the text changes the node width, hence the re-measure and the full relayout.
     */
    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        calculateTextPosition();
        relayoutChild();
    }

    @Override
    public void setTransformMatrix(Matrix matrix) {
        // Pushes the same matrix object into every descendant as well as this node.
        super.setTransformMatrix(matrix);
        for (int i = 0; i < childNodeList.size(); i++) {
            MSGraphicMindMapNode node = childNodeList.get(i);
            node.setTransformMatrix(matrix);
        }
    }

    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    /**
     * 变换后让根节点把变换传给所有子节点，并重建控制按钮的点
     */
    @Override
    public void transform(Matrix matrix) {
        // Applies the base transform, then lets the root walk the whole tree. Finally it rebuilds
        // this node's and its descendants' screen-space button points.
        super.transform(matrix);
        MSGraphicMindMapNode rootGraphic = this.getRootGraphic();
        rootGraphic.transformChild(matrix);
        constructControlPoints();
    }

    /**
     * 递归把变换传给子节点
     */
    public void transformChild(Matrix matrix) {
        for (int i = 0; i < this.childNodeList.size(); i++) {
            MSGraphicMindMapNode child = childNodeList.get(i);
            child.transformChild(matrix);
        }
    }

    public void justTransformChild(Matrix matrix) {

    }

    @Override
    public void transformEnd() {
        // Mirrors transform: it finishes the base step, walks the tree from the root, then
        // rebuilds the button points.
        super.transformEnd();
        MSGraphicMindMapNode rootGraphic = this.getRootGraphic();
        rootGraphic.transformChildEnd();
        constructControlPoints();
    }

    public void transformChildEnd() {
        for (int i = 0; i < this.childNodeList.size(); i++) {
            MSGraphicMindMapNode child = childNodeList.get(i);
            child.transformChildEnd();
        }
    }
}
