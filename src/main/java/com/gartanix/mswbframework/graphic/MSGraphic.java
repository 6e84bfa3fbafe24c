/*
 * Abstract base for whiteboard graphics: it holds the id, index and layer, the state flags, parent
 * and child links, and the matrices that place the graphic on the drawer. The absolute
 * transformMatrix and the drawer-relative relativeMatrix are kept in step through MathUtils, using
 * the drawer size read from GlobalDataManager at the time of each call. transform changes the
 * absolute matrix and then rebuilds the relative one, while updateTransformMatrix goes the other
 * way. draw passes through drawForOverlay, which runs onPreDraw, then onDraw under the transform,
 * then onEndDraw. getProps and modify carry only the index.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.utils.MathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MSGraphic implements Serializable {
    protected static final String TAG = "MSGraphic";
    protected String graphicId = "";
    protected String parentGraphicId = "";
    /**
     * Stays -1 until setIndex or modify assigns one; the flags and values below are volatile, so a
     * write on one thread is seen by reads on another.
     */
    protected volatile int index = -1;
    protected volatile boolean isAvailable = true;
    /**
     * Set only by release(); nothing here ever clears it.
     */
    protected AtomicBoolean isReleased = new AtomicBoolean(false);
    protected volatile boolean isSelected = false;
    protected volatile boolean isOperationRunning = false;
    /**
     * When true, draw paints nothing, but drawForOverlay still paints the graphic.
     */
    protected volatile boolean isOverlayResident = false;
    protected volatile int layer;

    protected List<MSGraphic> childList = new ArrayList<>();

    protected MSGraphic mParent;

    /**
     * Absolute canvas-space matrix; it may stay null, and then drawForOverlay draws with no
     * concat.
     */
    protected Matrix transformMatrix;

    /**
     * The same placement expressed relative to the drawer size, so that it can be mapped back to
     * absolute values after a resize.
     */
    protected Matrix relativeMatrix;

    /**
     * Built up only by updateParentOffSetMatrix, which never resets it.
     */
    protected Matrix offsetMatrix = new Matrix();

    protected float originParentOffSetX = 0;
    protected float originParentOffSetY = 0;

    protected Size originLayerSize = new Size(0, 0);
    protected Size originDrawerSize = new Size(0, 0);

    private PointF nameLabelStartPointF = new PointF();

    private Random random = new Random();

    private MSUserInfo msUserInfo;
    protected Matrix totalMatrix = new Matrix();

    public boolean isGraphicOK() {
        return true;
    }

    public boolean isGrapicOK() {
        return true;
    }

    public boolean isTopGraphic() {
        return false;
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * 判断 是否可以被板擦擦除
     */
    public boolean canBeRecterasure() {
        return false;
    }

    public boolean isClearAllEnable() {
        return true;
    }

    public boolean iSelectAble() {
        return true;
    }

    /**
     * Returns null rather than a copy; this class does not implement Cloneable.
     */
    @Override
    public MSGraphic clone() {
        return null;
    }

    /**
     * -1 means that no button of the graphic was hit.
     */
    public int checkGraphicButtonTouch(PointF point) {
        return -1;
    }

    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    public Matrix getRelativeMatrix() {
        return relativeMatrix;
    }

    /**
     * Copies into a fresh Matrix, so later edits to the caller's matrix do not reach this graphic;
     * a null argument leaves the identity. The absolute matrix is not touched, so call
     * updateTransformMatrix afterwards.
     */
    public void setRelativeMatrix(Matrix relativeMatrix) {
        this.relativeMatrix = new Matrix();
        this.relativeMatrix.set(relativeMatrix);
    }

    /**
     * Rebuilds the absolute matrix from the relative one at the current drawer size; a missing
     * relative matrix is first created as the identity.
     */
    public void updateTransformMatrix() {
        if (relativeMatrix == null) {
            relativeMatrix = new Matrix();
        }
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        } else {
            transformMatrix.reset();
        }
        final int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        final int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        this.setTransformMatrix(MathUtils.relativeToAbsoluteMatrix(relativeMatrix, drawerWidth, drawerHeight));
    }

    /**
     * 对图形绝对矩阵进行拼接，并同步更新相对矩阵
     *
     * @param matrix 矩阵
     */
    public void transform(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        }
        // postConcat applies the new matrix after the existing one, so it acts in canvas
        // coordinates.
        transformMatrix.postConcat(matrix);

        if (relativeMatrix == null) {
            relativeMatrix = new Matrix();
        }

        final int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        final int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // The relative matrix is rebuilt from the whole absolute matrix rather than changed step
        // by step, so both stay consistent with the current drawer size.
        Matrix tempMatrix = MathUtils.absoluteToRelativeMatrix(transformMatrix, drawerWidth, drawerHeight);
        relativeMatrix.reset();
        relativeMatrix.postConcat(tempMatrix);
    }

    public abstract void transformEnd();

    /**
     * Null is ignored; otherwise the value is stored as a copy, replacing the old object.
     */
    public void setTransformMatrix(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        this.transformMatrix = new Matrix();
        this.transformMatrix.set(matrix);
    }

    public String getId() {
        return graphicId;
    }

    public void setId(String graphicId) {
        this.graphicId = graphicId;
    }

    public String getParentGraphicId() {
        return parentGraphicId;
    }

    public void setParentGraphicId(String parentGraphicId) {
        this.parentGraphicId = parentGraphicId;
    }

    /**
     * Each of the three letters comes from nextInt(25), 0 to 24, so it falls between 'A' and 'Y',
     * which gives 25³ = 15625 possible ids.
     */
    protected String generateCloneGraphicId() {
        return "" + (char)(random.nextInt(25)+'A')
                + (char)(random.nextInt(25)+'A')
                + (char)(random.nextInt(25)+'A');
    }

    //关于图形的操作 （index）
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 获取层级
     * @return 层级位置索引
     */
    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public MSGraphic getParent() {
        return this.mParent;
    }

    public void attachParent(MSGraphic graphic) {
        this.mParent = graphic;
    }

    /**
     * Clears only this side of the link; the former parent's childList is left unchanged.
     */
    public void dettachParent() {
        if (mParent != null) {
            mParent = null;
        }
    }

    public abstract void addChild(MSGraphic graphic);

    public abstract RectF getBound();

    public void setOperationRunning(boolean operationRunning) {
        isOperationRunning = operationRunning;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public abstract int getType();

    public abstract void reload();

    /**
     * 卸载图形.
     */
    public abstract void unload();

    /**
     * 画布大小改变时，更新图形
     */
    public abstract void updateSizeAfterCanvasSizeChanged(int canvasWidth, int canvasHeight);

    /**
     * 绘制的生命周期,{@link MSGraphic#onPreDraw}-------{@link MSGraphic#onDraw}-----------{@link MSGraphic#onEndDraw}
     *
     * @param canvas 画布
     */
    public void draw(Canvas canvas) {
        // An overlay-resident graphic can be painted only by calling drawForOverlay directly.
        if (!isAvailable() || isOverlayResident()) {
            return;
        }
        drawForOverlay(canvas);
    }

    public void drawForOverlay(Canvas canvas) {
        if (!isAvailable()) {
            return;
        }
        // onPreDraw runs before the transform is applied, and onEndDraw runs after it is restored,
        // so both draw in untransformed canvas coordinates.
        onPreDraw(canvas);
        int saveCount = 0;
        if (getTransformMatrix() != null) {
            // save and restoreToCount keep the concat from carrying over to whatever is drawn next
            // on the same canvas.
            saveCount = canvas.save();
            canvas.concat(getTransformMatrix());
        }
        onDraw(canvas);
        if (getTransformMatrix() != null) {
            canvas.restoreToCount(saveCount);
        }

        onEndDraw(canvas);
    }

    /**
     * 只绘制内容，不做预绘制，也不应用变换矩阵
     *
     * @param canvas 画布
     */
    public void justDraw(Canvas canvas) {
        // No availability check and no matrix, so the content lands wherever the canvas is
        // currently positioned.
        onDraw(canvas);
        onEndDraw(canvas);
    }

    /**
     * 绘制开始方法,定制图形在绘制图形核心部分之前的绘制操作.
     *
     * @param canvas 画布
     */
    protected void onPreDraw(Canvas canvas) {
        return;
    }

    /**
     * 绘制方法,图形的内容规则
     *
     * @param canvas 画布
     */
    protected abstract void onDraw(Canvas canvas);

    /**
     * 绘制结束方法,图形在绘制图形核心部分之后的绘制操作.
     *
     * @param canvas 画布
     */
    protected void onEndDraw(Canvas canvas) {
        return;
    }

    /**
     * 绘制快照
     *
     * @param canvas 画布
     */
    public abstract void snapShot(Canvas canvas);

    /**
     * 判断图形是否与选择区域相交
     *
     * @param SelectionPath_ 选择区域
     * @return 相交返回true
     */
    public abstract boolean intersect(final Region SelectionPath_);


    public abstract boolean intersect(final PointF ptA, final PointF ptB);

    /**
     * Holds only "index", boxed as an Integer, which modify reads back.
     */
    public Map<String, Object> getProps() {
        final Map<String, Object> props = new HashMap<>();
        props.put("index", this.index);
        return props;
    }

    /**
     * 根据属性更新图形.
     *
     * @param props 图形属性
     */
    public void modify(final Map<String, Object> props) {
        // The value is cast to int, so a non-Integer value throws ClassCastException and a null
        // value throws NullPointerException on unboxing.
        if (props.containsKey("index")) {
            index = (int) props.get("index");
        }
    }

    /**
     * 设置图形是否可用
     *
     * @param available 是否有效
     */
    public void setAvailable(boolean available) {
        this.isAvailable = available;
    }

    /**
     * 图形是否已经可用,是否是一个有效的图形
     *
     * @return 有效值；true:有效 false:无效
     */
    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * 图形是否已经释放
     *
     * @return 有效值；true:已释放 false:未释放
     */
    public boolean isReleased() {
        return isReleased.get();
    }

    /**
     * 将图形标记为已释放
     */
    public void release() {
        isReleased.set(true);
    }

    /**
     * 图形是否已经被选中
     *
     * @return true 被选中 false 未被选中
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * 图形是否存在运行时操作.
     *
     * @return true正在运行时操作 false没有运行时操作
     * @see MSGraphic#isOperationRunning
     */
    public boolean isOperationRunning() {
        return isOperationRunning;
    }

    /**
     * 设置是否常驻覆盖层
     *
     * @param isOverlayResident true 时 draw 不再绘制自身 false 时 draw 绘制自身
     */
    public void setOverlayResident(boolean isOverlayResident) {
        this.isOverlayResident = isOverlayResident;
    }

    /**
     * 图形是否常驻覆盖层
     *
     * @return true是 false否
     */
    public boolean isOverlayResident() {
        return isOverlayResident;
    }

    /**
     * First moves the bound's top-left corner to the origin, then moves by the stored base offset
     * plus the new offset. For example, with a bound at (50, 20), a base offset of (10, 10) and an
     * offset of (5, 0), the net step is (-35, -10). Each call adds to the earlier ones before
     * transformEnd runs.
     */
    public void updateParentOffSetMatrix(final float offSetX, final float offSetY) {
        final RectF rectF = this.getBound();
        offsetMatrix.postTranslate(-rectF.left, -rectF.top);
        this.offsetMatrix.postTranslate(originParentOffSetX + offSetX, originParentOffSetY + offSetY);
        this.transformEnd();
    }

    /**
     * Sets the base offset that updateParentOffSetMatrix adds, so it must be called before that
     * method to take effect.
     */
    public void updateParentOffset(final float originParentOffSetX, float originParentOffSetY) {
        this.originParentOffSetX = originParentOffSetX;
        this.originParentOffSetY = originParentOffSetY;
    }



    public MSUserInfo getUserInfo() {
        return msUserInfo;
    }

    public void setUserInfo(MSUserInfo msUserInfo) {
        this.msUserInfo = msUserInfo;
    }

    /**
     * Returns the stored PointF itself, so changing it moves the label start point.
     */
    public PointF getNameLabelStartPointF() {
        return nameLabelStartPointF;
    }

    public void setNameLabelStartPointF(float startPointX, float startPointY) {
        nameLabelStartPointF.set(startPointX, startPointY);
    }

    public Size getOriginLayerSize() {
        return originLayerSize;
    }

    public void setOriginLayerSize(Size originLayerSize) {
        this.originLayerSize = originLayerSize;
    }

    public Size getOriginDrawerSize() {
        return originDrawerSize;
    }

    public void setOriginDrawerSize(Size originDrawerSize) {
        this.originDrawerSize = originDrawerSize;
    }

    @Override
    public String toString() {
        return "MSGraphic{" +
                "graphicId='" + graphicId + '\'' +
                ", parentGraphicId='" + parentGraphicId + '\'' +
                ", msUserInfo=" + msUserInfo +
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
                ", nameLabelStartPointF=" + nameLabelStartPointF +
                ", random=" + random +
                ", totalMatrix=" + totalMatrix +
                ", transformMatrix=" + transformMatrix +
                '}';
    }
}
