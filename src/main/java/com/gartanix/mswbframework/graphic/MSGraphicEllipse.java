/*
 * Draws a stroked ellipse that can be rotated, and keeps its geometry in two forms: current pixel
 * values used to build the path, and "origin" values stored as fractions of the drawer size.
 * toGraphic fills both forms from a recognized shape, and the two canvas-resize methods multiply
 * the fractions back out through setEllipse. rebuildPath turns the current values into toDrawPath.
 * getBound, the collision tests and the eraser test all read that path, widened by the stroke and
 * mapped through the transform matrix when one is set.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.shape.ShapeInfo;
import com.gartanix.mswbframework.shape.ShapeInfoMapper;
import com.gartanix.mswbframework.utils.Utils;

import java.util.Map;

public class MSGraphicEllipse extends MSGraphic
    implements MSShapeRecognizerInterface,
      MSAutoUpdateColorInterface,
      MSErasureIntersectsInterface,
      MSAutoChangeGraphicFrameInterface {

  protected static final String TAG = "MSGraphicEllipse";
  /**
   * Holds color and stroke width. Its alpha is overwritten from the alpha field on every draw.
   */
  private final Paint paint;
  /**
   * Built by rebuildPath in untransformed drawer coordinates. The transform matrix is applied only
   * when bounds are computed.
   */
  private final Path toDrawPath;

  /**
   * rebuildPath sets this to the untransformed path bound. transformEnd replaces it with the
   * matrix-mapped bound when a matrix exists.
   */
  private final RectF transformedBound;

  /**
   * The current geometry is in drawer pixels, and angleDeg is a rotation in degrees about the
   * center.
   */
  private float radiusX;
  private float radiusY;

  private float centerX;
  private float centerY;
  private float angleDeg;
  /**
   * Origin values are center and radii divided by drawer width or height and clamped to [0,1] in
   * toGraphic.
   */
  private float originRadiusX;
  private float originRadiusY;
  private float originCenterX;
  private float originCenterY;
  /**
   * Range 0–255. onDraw applies it to paint, so it overrides any alpha carried by the color.
   */
  private int alpha = 255;
  private float strokeSizeOrigin = 0;

  public MSGraphicEllipse() {
    paint = new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(true);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    toDrawPath = new Path();
    transformedBound = new RectF();

    // 图层尺寸取本地drawer的尺寸，drawer尺寸取远端原始drawer的尺寸
    setOriginLayerSize(new Size(GlobalDataManager.getInstance().getDrawerWidth(), GlobalDataManager.getInstance().getDrawerHeight()));
    // This remote size becomes the origin drawer size. Its ratio to the current remote size is the
    // widthScale and heightScale used when resizing.
    int drawerWidth = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
    int drawerHeight = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
    setOriginDrawerSize(new Size(drawerWidth, drawerHeight));
  }

  @Override
  public int getType() {
    return MSGraphicType.TYPE_ELLIPSE;
  }

  @Override
  public MSGraphic clone() {
    MSGraphicEllipse graphicEllipse = new MSGraphicEllipse();
    graphicEllipse.setId(getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);
    graphicEllipse.setStrokeColor(getStrokeColor());
    graphicEllipse.setStrokeSize(getStrokeSize());
    graphicEllipse.setStrokeSizeOrigin(getStrokeSizeOrigin());
    graphicEllipse.alpha = alpha;
    graphicEllipse.setTransformMatrix(getTransformMatrix());
    graphicEllipse.setRelativeMatrix(getRelativeMatrix());
    graphicEllipse.setOriginLayerSize(getOriginLayerSize());
    graphicEllipse.setOriginDrawerSize(getOriginDrawerSize());
    graphicEllipse.setEllipse(radiusX,radiusY,centerX,centerY,angleDeg);
    graphicEllipse.setOriginEllipse(originRadiusX,originRadiusY,originCenterX,originCenterY);
    graphicEllipse.transformEnd();
    return graphicEllipse;

  }

  /**
   * After any draw, the alpha byte of this value equals the alpha field, because onDraw writes it
   * into the same paint.
   */
  public int getStrokeColor() {
    return paint.getColor();
  }

  public void setStrokeColor(int strokeColor) {
    paint.setColor(strokeColor);
  }

  public float getStrokeSize() {
    return paint.getStrokeWidth();
  }

  public void setStrokeSize(float strokeSize) {
    paint.setStrokeWidth(strokeSize);
  }

  public float getStrokeSizeOrigin() {
    return strokeSizeOrigin;
  }

  public void setStrokeSizeOrigin(float strokeSizeOrigin) {
    this.strokeSizeOrigin = strokeSizeOrigin;
  }

  public float getCenterX() {
    return centerX;
  }

  public float getCenterY() {
    return centerY;
  }

  public float getRadiusX(){
    return radiusX;
  }
  public float getRadiusY(){
    return radiusY;
  }
  public float getAngleDeg(){
    return angleDeg;
  }

  @Override
  public Map<String, Object> getProps() {
    // The geometry is exported in current pixel units, not as origin fractions.
    Map<String, Object> props = super.getProps();
    props.put("color", Utils.toHexWithAlpha(paint.getColor()));
    props.put("alpha", alpha);

    props.put("cx",centerX);
    props.put("cy",centerY);
    props.put("rx",radiusX);
    props.put("ry",radiusY);
    props.put("angle",angleDeg);
    return props;
  }

  @Override
  public void modify(Map<String, Object> props) {
    // Only color and alpha are read here. The alpha value must be an Integer, because the cast
    // throws for any other boxed type.
    super.modify(props);

    if (props.containsKey("color")) {
      // -1 == Color.WHITE
      int newColor = Utils.parseColor(props.get("color"), -1);
      paint.setColor(newColor);
    }

    if (props.containsKey("alpha")) {
      alpha = (Integer) props.get("alpha");
    }

  }

  @Override
  public int getGraphicColor() {
    return paint.getColor();
  }

  @Override
  public void setGraphicColor(int newColor) {
    paint.setColor(newColor);
  }

  @Override
  public void reload() {
    // Shape not need reload.
  }

  @Override
  public void unload() {
    // Shape not need unload.
  }

  /**
   * The oval is built axis-aligned and then rotated about its center. Example: center (100,50)
   * with radii 40 and 20 gives the rect (60,30,140,70). At 90° the bound becomes about
   * (80,10,120,90).
   */
  private void rebuildPath(){
    toDrawPath.reset();
    RectF rectF =
        new RectF(
            centerX - radiusX,
            centerY - radiusY,
            centerX + radiusX,
            centerY + radiusY);
    toDrawPath.addOval(rectF, Path.Direction.CCW);
    //先按0度绘制，再绕中心按角度旋转
    if(angleDeg!=0){
      Matrix toRotateMatrix = new Matrix();
      toRotateMatrix.setRotate(angleDeg, centerX, centerY);
      toDrawPath.transform(toRotateMatrix);
    }
    toDrawPath.computeBounds(transformedBound, true);
  }

  /**
   * Rebuilds the path but does not call transformEnd, so callers that need a mapped
   * transformedBound call it afterwards.
   */
  public void setEllipse(float radiusX, float radiusY,float centerX,float centerY,float angleDeg) {
    this.radiusX = radiusX;
    this.radiusY = radiusY;
    this.centerX = centerX;
    this.centerY = centerY;
    this.angleDeg = angleDeg;
    rebuildPath();
  }

  /**
   * Only stores the values, without rebuilding the path. The two resize methods read them later.
   */
  public void setOriginEllipse(float radiusX, float radiusY,float centerX,float centerY) {
    this.originRadiusX = radiusX;
    this.originRadiusY = radiusY;
    this.originCenterX = centerX;
    this.originCenterY = centerY;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (!isAvailable()) {
      return;
    }
    paint.setAlpha(alpha);
    canvas.drawPath(toDrawPath, paint);
    for (MSGraphic child : childList) {
      child.draw(canvas);
    }
  }

  @Override
  public void snapShot(Canvas canvas) {
    this.draw(canvas);
  }

  @Override
  public RectF getBound() {
    RectF bound = new RectF();
    toDrawPath.computeBounds(bound, true);

    float strokeWidth = paint.getStrokeWidth();
    if (getTransformMatrix() != null) {
      transformMatrix.mapRect(bound);
      strokeWidth = transformMatrix.mapRadius(strokeWidth);
    }

    bound.left -= strokeWidth;
    bound.right += strokeWidth;
    bound.top -= strokeWidth;
    bound.bottom += strokeWidth;
    return bound;
  }

  @Override
  public void transformEnd() {
    if (transformMatrix == null) {
      return;
    }
    RectF tempBound = new RectF();
    toDrawPath.computeBounds(tempBound, true);
    transformMatrix.mapRect(tempBound);
    transformedBound.set(tempBound);
  }

  @Override
  public void updateSizeAfterCanvasSizeChanged(int newWidth, int newHeight) {
    MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphicEllipse", "legacy_log_e", "updateSizeAfterCanvasSizeChanged");
    int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
    int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
    float widthScale = (float) this.getOriginDrawerSize().getWidth() / GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
    float heightScale = (float) this.getOriginDrawerSize().getHeight() / GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
    if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || widthScale == 0 || heightScale == 0 || drawerWidth == 0 || drawerHeight == 0) {
      return;
    }

    //原始的形状单位是相对drawer尺寸的比例，按当前drawer尺寸更新形状
    float originalWidth = originRadiusX * widthScale;
    float currentWidth = originalWidth * drawerWidth;
    float originalHeight = originRadiusY * heightScale;
    float currentHeight = originalHeight * drawerHeight;
    setEllipse(currentWidth,currentHeight,originCenterX * widthScale * drawerWidth,originCenterY * heightScale * drawerHeight,angleDeg);
  }

  @Override
  public void updateFrame4CanvasSizeChanged(int oldWidth, int oldHeight) {
    MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphicEllipse", "legacy_log_e", "updateFrame4CanvasSizeChanged", null, null);
    int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
    int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
    float widthScale = (float) this.getOriginDrawerSize().getWidth() / oldWidth;
    float heightScale = (float) this.getOriginDrawerSize().getHeight() / oldHeight;

    if (widthScale == 0 || heightScale == 0 || drawerWidth == 0 || drawerHeight == 0) {
      return;
    }

    //原始的形状单位是相对drawer尺寸的比例，按当前drawer尺寸更新形状
    float originalWidth = originRadiusX * widthScale;
    float currentWidth = originalWidth * drawerWidth;
    float originalHeight = originRadiusY * heightScale;
    float currentHeight = originalHeight * drawerHeight;
    setEllipse(currentWidth,currentHeight,originCenterX * widthScale * drawerWidth,originCenterY * heightScale * drawerHeight,angleDeg);
    transformEnd();

  }

  /**
   * 将识别出的椭圆（类型16）转换为图形，并记录相对drawer尺寸的原始比例。
   */
  @Override
  public void toGraphic(ShapeInfo shape) {
    if (shape == null) {
      return;
    } else if (shape.type != ShapeInfoMapper.ELLIPSE) {
      return;
    }
    int canvasActualWidth = GlobalDataManager.getInstance().getDrawerWidth();
    int canvasActualHeight = GlobalDataManager.getInstance().getDrawerHeight();

    if(canvasActualWidth<=0||canvasActualHeight<=0){
      return;
    }

    setStrokeSize(shape.stroke);

    if (shape.center == null) {
      return;
    }
    this.centerX = shape.center.x;
    this.centerY = shape.center.y;

    float sizeA = shape.axisA;
    float sizeB = shape.axisB;
    if (sizeA <= 0 || sizeB <= 0) {
      return;
    }

    // The axes are full lengths, so they are halved. Example: axisA 200 on a 1000-px drawer gives
    // radiusX 100 and originRadiusX 0.1.
    float actualRadiusX = sizeA / 2;
    float actualRadiusY = sizeB / 2;
    //由于识别的是屏幕上的角度，但是转换的时候原点在左上，纵向向下
    this.angleDeg = shape.angle + 90;

    this.radiusX = actualRadiusX;
    this.radiusY = actualRadiusY;

    originCenterX = this.clamp01(centerX / canvasActualWidth);
    originCenterY = this.clamp01(centerY / canvasActualHeight);
    originRadiusX = this.clamp01(radiusX / canvasActualWidth);
    originRadiusY = this.clamp01(radiusY / canvasActualHeight);

    rebuildPath();
    transformEnd();
  }

  @Override
  public boolean isCollidingWith(RectF toCheck) {
    RectF bound = getBound();
    return RectF.intersects(bound, toCheck);
  }
  // 判断两点是否在绘制区域内
  @Override
  public boolean intersect(PointF pA, PointF pB) {
    RectF bound = getBound();
    return bound.contains(pA.x, pA.y) || bound.contains(pB.x, pB.y);
  }

  @Override
  public boolean intersect(Region eraser) {
    // intersect with eraser region
    RectF r = getBound();
    Region selfRegion =
        new Region(
            (int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
    // Region.op overwrites the bound region with the intersection and returns true only when that
    // intersection is non-empty. The bound is truncated to whole pixels.
    return selfRegion.op(eraser, Region.Op.INTERSECT);
  }

  @Override
  public void addChild(MSGraphic newChild) {
    if (childList.contains(newChild)) {
      return;
    }
    childList.add(newChild);
    newChild.attachParent(this);
  }

  @Override
  public void resetTransformState() {
    if (transformMatrix != null) {
      transformMatrix.reset();
    }
    if (relativeMatrix != null) {
      relativeMatrix.reset();
    }
  }

  /**
   * NaN passes through unchanged, because both comparisons are false. Example: 1200/1000 = 1.2
   * becomes 1.
   */
  private static float clamp01(float value) {
    if (value < 0f) {
      return 0f;
    } else if (value > 1f) {
      return 1f;
    }
    return value;
  }

}
