/*
 * Keeps a table grid as two lists of local-coordinate points, one along the top edge for each
 * column line and one along the left edge for each row line, and draws it as a parallelogram of
 * lines by offsetting those points. Every edit (adding or deleting lines, resizing one cell)
 * changes the local lists and then calls transformEnd, which rebuilds the screen-space copies from
 * transformMatrix and recomputes the padded bound. Graphics attached to a cell are kept in a map
 * keyed by two packed indices, and they are translated whenever a matching line moves. Touch tests
 * map screen points back through the inverse matrix and hit-test the add and delete buttons drawn
 * around the edges.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MSGraphicGrid extends MSGraphic {
  /**
   * Opacity applied to the stroke paint on every draw; modify can replace it.
   */
  private int alpha = 255;
  /**
   *key :   x 和 y的位运算，8个bit一位，还原的时候右移动8即可
   * */
  private Map<Integer, List<MSGraphic>> attachedGraphic = new HashMap<Integer, List<MSGraphic>>();
  /**
   * Local-coordinate bounding box with padding, rebuilt by calculateBound; getBound maps a copy of
   * it to screen space.
   */
  private RectF boudRect = new RectF();
  private Paint bitmapPaint;

  /**
   * Step sizes used by addHorizonal and addVertical, taken from the first column width and the
   * first row height in setPoints; both stay -1 until setPoints sees at least two points on that
   * axis.
   */
  private float defaultHorizonSize = -1, defaultVetialSize = -1;

  /**
   * Top-edge point of each vertical line, left to right; index 0 is the grid origin that drawing
   * and bounds start from.
   */
  private List<PointF> horizonPoint = new ArrayList<PointF>();
  private boolean isShowAddAndDelete = false;
  private Bitmap addBitmap;
  private Bitmap deleteBitmap;
  /**
   * Screen-space twins of the local lists, kept at the same length so transformEnd can refill them
   * index by index.
   */
  private List<PointF> transformedHorizonPoint = new ArrayList<PointF>();
  private List<PointF> transformedVerticalPoint = new ArrayList<PointF>();
  /**
   * Left-edge point of each horizontal line, top to bottom; the last entry gives the grid's height
   * vector.
   */
  private List<PointF> verticalPoint = new ArrayList<PointF>();
  private Paint toDrawPaint = new Paint();

  /**
   * Default stroke is opaque red, 5 px wide with round caps and joins; bitmaps are drawn filtered
   * and dithered.
   */
  public MSGraphicGrid() {
    super();
    toDrawPaint.setStyle(Paint.Style.STROKE);
    toDrawPaint.setAntiAlias(true);
    toDrawPaint.setColor(0xFFFF0000);
    toDrawPaint.setStrokeCap(Paint.Cap.ROUND);
    toDrawPaint.setStrokeJoin(Paint.Join.ROUND);
    toDrawPaint.setStrokeWidth(5);

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bitmapPaint.setFilterBitmap(true);
    bitmapPaint.setDither(true);
  }

  /**
   * @param index 在index 后面增加格子 。
   */
  public void addHorizonal(int index) {
    // Index must already exist; a negative index is not guarded and fails in get.
    if (index > horizonPoint.size() - 1) {
      return;
    }

    PointF origin = horizonPoint.get(index);
    PointF add = new PointF(origin.x, origin.y);
    // Shifts the line at index and all later lines right by one default column width, in both
    // lists, and carries the attached graphics along. Example: x = 0,100,200, default 100, index 1
    // gives 0,200,300 before the insert.
    for (int i = index; i < horizonPoint.size(); i++) {
      PointF pointF = horizonPoint.get(i);
      PointF transformedVerticalPointF = transformedHorizonPoint.get(i);
      pointF.x += defaultHorizonSize;
      transformedVerticalPointF.x += defaultHorizonSize;
      //for line
      moveAttachedGraphicWithDeltaX(i, defaultHorizonSize);
    }

    // Inserting the copy of the old point back at index yields 0,100,200,300 in the example, so a
    // new column opens just before the old line at index.
    transformedHorizonPoint.add(index, new PointF(add.x, add.y));
    horizonPoint.add(index, add);

    // transformEnd recomputes every screen point from the local one, so the values just shifted in
    // the transformed list are overwritten here.
    transformEnd();
    calculateBound();
  }

  /**
   * Inserts a line at index with a caller-chosen width instead of the default step.
   */
  public void addHorizonalPoint(int index, float width) {
    PointF add = new PointF();
    // 如果点在集合的最后一个位置
    if (index == horizonPoint.size() - 1) {
      PointF origin = horizonPoint.get(horizonPoint.size() - 1);
      add.x = origin.x;
      origin.x += width;
      // The y comes from the first point so the new line starts on the top edge.
      add.y = horizonPoint.get(0).y;
    } else {
      add.x = horizonPoint.get(index).x;
      add.y = horizonPoint.get(index).y;

      // Otherwise this is the same shift-then-insert as addHorizonal, using width as the step.
      for (int i = index; i < horizonPoint.size(); i++) {
        PointF pointF = horizonPoint.get(i);
        PointF transformedVerticalPointF = transformedHorizonPoint.get(i);
        transformedVerticalPointF.x += width;
        pointF.x += width;
        //for line
        moveAttachedGraphicWithDeltaX(i, width);
      }
    }

    horizonPoint.add(index, add);
    transformedHorizonPoint.add(index, new PointF(add.x, add.y));
    transformEnd();
    calculateBound();
  }

  /**
   * 在Index 后面增加格子。
   */
  public void addVertical(int index) {
    // Vertical counterpart of addHorizonal: it shifts rows down by the default row height and
    // inserts a copy of the old point at index.
    if (index > verticalPoint.size() - 1) {
      return;
    }

    PointF origin = verticalPoint.get(index);
    PointF add = new PointF(origin.x, origin.y);

    // move the rest point
    for (int i = index; i < verticalPoint.size(); i++) {
      // Each row line from index on moves down, in both lists, along with the graphics attached to
      // that row index.
      PointF pointF = verticalPoint.get(i);
      PointF transfromedVerticalPointF = transformedVerticalPoint.get(i);
      pointF.y += defaultVetialSize;
      transfromedVerticalPointF.y += defaultVetialSize;
      //for line
      moveAttachedGraphicWithDeltaY(i, defaultVetialSize);
    }

    transformedVerticalPoint.add(index, new PointF(add.x, add.y));
    verticalPoint.add(index, add);

    transformEnd();
    calculateBound();
  }

  /**
   * Vertical counterpart of addHorizonalPoint: a chosen height, with the same last-index special
   * case that grows only the last row and moves no attached graphics.
   */
  public void addverticalPoint(int index, float height) {
    PointF add = new PointF();
    // 如果点在集合的最后一个位置
    if (index == verticalPoint.size() - 1) {
      PointF origin = verticalPoint.get(verticalPoint.size() - 1);
      add.y = origin.y;
      origin.y += height;
      add.x = verticalPoint.get(0).x;
    } else {
      add.x = verticalPoint.get(index).x;
      add.y = verticalPoint.get(index).y;
      // move the rest point
      for (int i = index; i < verticalPoint.size(); i++) {
        PointF pointF = verticalPoint.get(i);
        PointF transfromedVerticalPointF = transformedVerticalPoint.get(i);
        transfromedVerticalPointF.y += height;
        pointF.y += height;
        moveAttachedGraphicWithDeltaY(i, height);
      }
    }

    verticalPoint.add(index, add);
    transformedVerticalPoint.add(index, new PointF(add.x, add.y));
    transformEnd();
    calculateBound();
  }

  public void attachGraphic(int x, int y, MSGraphic line) {
    // Packs x into the bits above the low 8 and y into the low 8; the move methods decode the low
    // byte with & 0xFF and the rest with >> 8, so y must stay below 256 for the two to stay apart.
    int key = x << 8 | y;

    List<MSGraphic> graphics = attachedGraphic.get(key);
    if (graphics == null) {
      graphics = new ArrayList<MSGraphic>();
      attachedGraphic.put(key, graphics);
    }

    // A graphic is added at most once per key, but it can still be attached under several keys.
    if (graphics.contains(line)) {
      return;
    }

    graphics.add(line);
  }

  public void calculateBound() {
    if (horizonPoint.size() <= 0) {
      return;
    }

    if (verticalPoint.size() <= 0) {
      return;
    }

    // Needs at least one point on each axis; leftTop is the origin, rightTop the end of the top
    // edge, rightBottom the bottom of the left edge.
    PointF leftTop = horizonPoint.get(0);
    PointF rightTop = horizonPoint.get(horizonPoint.size() - 1);
    PointF rightBottom = verticalPoint.get(verticalPoint.size() - 1);
    PointF biasePoint = new PointF(rightBottom.x - leftTop.x, rightBottom.y - leftTop.y);
    // Adding the left-edge vector (last vertical minus origin) to the end of the top edge gives
    // the fourth corner, so all four corners of the parallelogram are collected.
    PointF leftBottom = new PointF(biasePoint.x + rightTop.x, biasePoint.y + rightTop.y);

    List<PointF> points = new ArrayList<PointF>();
    points.add(leftTop);
    points.add(rightTop);
    points.add(rightBottom);
    points.add(leftBottom);

    // Min and max over the four corners give the axis-aligned box in local coordinates.
    float maxX = -1, minX = Float.MAX_VALUE;
    float minY = Float.MAX_VALUE, maxY = -1;

    for (int i = 0; i < points.size(); i++) {
      PointF pointF = points.get(i);

      if (maxX < pointF.x) {
        maxX = pointF.x;
      }

      if (maxY < pointF.y) {
        maxY = pointF.y;
      }

      if (minX > pointF.x) {
        minX = pointF.x;
      }

      if (minY > pointF.y) {
        minY = pointF.y;
      }
    }
    // When both button bitmaps are set, the box is widened by the add bitmap's width plus 5 on
    // every side so the buttons drawn outside the grid fall inside the bound. Example: corners
    // spanning 0..300 by 0..200 with a 40 px bitmap give (-50,-50,350,250).
    float offset = 0;
    if (addBitmap != null) {
      offset = addBitmap.getWidth() + 5;
    }

    if (addBitmap != null && deleteBitmap != null) {
      boudRect = new RectF(minX - offset - 5, minY - offset - 5, maxX + 5 + offset, maxY + 5
          + offset);
    } else {
      boudRect = new RectF(minX - 5, minY - 5, maxX + 5, maxY + 5);
    }
  }

  /**
   * True when there are at least two lines on each axis, that is, at least one cell.
   */
  public boolean checkAvalible() {
    return horizonPoint.size() > 1 && verticalPoint.size() > 1;
  }

  /**
   * 检查点击网格删除事件
   * @param x
   * @param y
   * @return 点击的是第几个格子
   */
  public int checkClickHorizonDelete(float x, float y) {
    // Returns the column whose delete button was hit, or -1; the touch is first mapped into local
    // coordinates, and addBitmap must be set because its size defines the button.
    float[] point = new float[] {
        x, y
    };

    if (transformMatrix != null) {
      Matrix invertMatrix = MathUtils.getReverseMatrix(transformMatrix);
      invertMatrix.mapPoints(point);
      x = point[0];
      y = point[1];
    }

    RectF button = new RectF();

    // Each column's button is centred on the midpoint of its top edge and sits just above it,
    // matching where onDraw places the delete bitmap; the first hit column wins.
    for (int i = 0; i < horizonPoint.size() - 1; i++) {
      PointF currentPoint = horizonPoint.get(i);
      PointF nextPointF = horizonPoint.get(i + 1);
      // 显示在首行。
      PointF p = new PointF((currentPoint.x + nextPointF.x) * 0.5f, currentPoint.y);

      button.set(
          p.x - addBitmap.getWidth() / 2, p.y - addBitmap.getWidth() - 5,
          p.x + addBitmap.getWidth() / 2, p.y);

      if (button.contains(x, y)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns the index of the top-edge line whose add button was hit, or -1, using the same inverse
   * mapping as the delete check.
   */
  public int checkClickHozironAdd(float x, float y) {
    float[] point = new float[] {
        x, y
    };

    if (transformMatrix != null) {
      Matrix invertMatrix = MathUtils.getReverseMatrix(transformMatrix);
      invertMatrix.mapPoints(point);
      x = point[0];
      y = point[1];
    }

    RectF button = new RectF();

    for (int i = 0; i < horizonPoint.size(); i++) {
      PointF pointF = horizonPoint.get(i);

      // The first button is left-aligned on the origin rather than centred, as in onDraw, so it
      // does not overhang the corner where the left-edge buttons sit.
      if (i == 0) {
        button.set(
            pointF.x, pointF.y - addBitmap.getHeight() - 5,
            pointF.x + addBitmap.getWidth(), pointF.y - 5);
      } else {
        button.set(
            pointF.x - addBitmap.getWidth() / 2, pointF.y - addBitmap.getHeight() - 5,
            pointF.x + addBitmap.getWidth() / 2, pointF.y - 5);
      }

      if (button.contains(x, y)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Left-edge counterpart: returns the row line whose add button was hit, or -1; the button is a
   * square of the add bitmap's width placed left of the line.
   */
  public int checkClickVerticalAdd(float x, float y) {
    float[] point = new float[] {
        x, y
    };

    if (transformMatrix != null) {
      Matrix invertMatrix = MathUtils.getReverseMatrix(transformMatrix);
      invertMatrix.mapPoints(point);
      x = point[0];
      y = point[1];
    }

    RectF button = new RectF();

    for (int i = 0; i < verticalPoint.size(); i++) {
      PointF pointF = verticalPoint.get(i);

      // The first button starts at the origin's y and extends downward; the later ones are centred
      // on their line.
      if (i == 0) {
        button.set(
            pointF.x - addBitmap.getWidth() - 5, pointF.y,
            pointF.x, pointF.y + addBitmap.getWidth());
      } else {
        button.set(
            pointF.x - addBitmap.getWidth() - 5, pointF.y - addBitmap.getWidth() / 2,
            pointF.x, pointF.y + addBitmap.getWidth() / 2);
      }

      if (button.contains(x, y)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns the row whose delete button, centred on the midpoint of the row's left edge, contains
   * the touch, or -1.
   */
  public int checkClickVerticalDelete(float x, float y) {
    float[] point = new float[] {
        x, y
    };

    if (transformMatrix != null) {
      Matrix invertMatrix = MathUtils.getReverseMatrix(transformMatrix);
      invertMatrix.mapPoints(point);
      x = point[0];
      y = point[1];
    }

    RectF button = new RectF();

    for (int i = 0; i < verticalPoint.size() - 1; i++) {
      PointF currentPoint = verticalPoint.get(i);
      PointF nextPointF = verticalPoint.get(i + 1);
      PointF p = new PointF(currentPoint.x, (currentPoint.y + nextPointF.y) * 0.5f);

      button.set(
          p.x - addBitmap.getWidth(), p.y - addBitmap.getWidth() / 2,
          p.x, p.y + addBitmap.getWidth() / 2);

      if (button.contains(x, y)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns (column, row) as a PointF for the cell under a screen point, or null; the row is the
   * index (from 1) of the row line that closes the cell from below.
   */
  public PointF checkEnterGrid(PointF point) {
    if (!isAvailable()) {
      return null;
    }

    float[] xy = new float[] {
        point.x, point.y
    };

    // Only the local copy xy is mapped; the caller's point is left unchanged.
    if (transformMatrix != null) {
      Matrix matrix = MathUtils.getReverseMatrix(transformMatrix);
      matrix.mapPoints(xy);
    }

    RectF rect = new RectF();

    // Each column's rectangle runs from the top edge down to successive row lines, so the first
    // row line below the touch gives the row. Example: rows at y = 0,50,100 and a touch at y 70
    // miss j = 1 and hit j = 2.
    for (int i = 0; i < horizonPoint.size() - 1; i++) {
      PointF leftTop = horizonPoint.get(i);
      PointF rightTop = horizonPoint.get(i + 1);

      rect.left = leftTop.x;
      rect.top = leftTop.y;
      rect.right = rightTop.x;

      for (int j = 1; j < verticalPoint.size(); j++) {
        PointF point2 = verticalPoint.get(j);
        rect.bottom = point2.y;
        if (rect.contains(xy[0], xy[1])) {
          return new PointF(i, j);
        }
      }
    }

    return null;
  }

  /**
   * Builds an independent grid with the same look, matrix and point values; setPoints copies every
   * point, and the attached graphics are not carried over.
   */
  @Override
  public MSGraphic clone() {
    MSGraphicGrid clone = new MSGraphicGrid();
    clone.setId(getId() + "_c_" + generateCloneGraphicId() + System.currentTimeMillis() % 100);
    clone.setDeleteBitmap(deleteBitmap);
    clone.setAddBitmap(addBitmap);
    clone.setStrokeColor(toDrawPaint.getColor());
    clone.setStrokeSize(toDrawPaint.getStrokeWidth());
    clone.alpha = alpha;

    clone.setTransformMatrix(getTransformMatrix());// clone位置初始是源的位置
    clone.setPoints(getVerticalPoint(), getHorizonPoint());
    clone.transformEnd();

    return clone;
  }

  /**
   * Removes one column and returns its width; the grid's right side closes the gap, and attached
   * graphics are not moved.
   */
  public float deleteHorizonal(int index) {
    if (index > horizonPoint.size() - 1) {
      return 0;
    }

    float move = 0;
    // if is the last one
    if (index == horizonPoint.size() - 1) {
      PointF origin = horizonPoint.remove(index);
      transformedHorizonPoint.remove(index);

      move = index > 0 ? origin.x - horizonPoint.get(index - 1).x : 0;
    } else {
      PointF origin = horizonPoint.get(index);
      // Otherwise the column right of the line at index is removed: later lines shift left by its
      // width, then the line is dropped. Example: x = 0,100,250,300 and index 1 give move 150 and
      // x = 0,100,150.
      move = horizonPoint.get(index + 1).x - origin.x;
      // to change the point location
      for (int i = index + 1; i < horizonPoint.size(); i++) {
        PointF current = horizonPoint.get(i);
        PointF transformedCurrent = transformedHorizonPoint.get(i);

        // 移动了多少
        current.x -= move;
        transformedCurrent.x -= move;
      }

      horizonPoint.remove(index);
      transformedHorizonPoint.remove(index);
    }

    transformEnd();
    calculateBound();
    return move;
  }

  /**
   * Vertical counterpart of deleteHorizonal: removes a row, pulls later row lines up by its height
   * and returns that height.
   */
  public float deleteVertical(int index) {
    if (index > verticalPoint.size() - 1) {
      return 0;
    }

    float move = 0;
    // if is the last one
    if (index == verticalPoint.size() - 1) {
      PointF origin = verticalPoint.remove(index);
      transformedVerticalPoint.remove(index);
      move = index > 0 ? origin.y - verticalPoint.get(index - 1).y : 0;
    } else {
      PointF origin = verticalPoint.get(index);
      move = verticalPoint.get(index + 1).y - origin.y;
      // to change the point location
      for (int i = index + 1; i < verticalPoint.size(); i++) {
        PointF current = verticalPoint.get(i);
        PointF transformedCurrent = transformedVerticalPoint.get(i);
        current.y -= move;
        transformedCurrent.y -= move;
      }

      verticalPoint.remove(index);
      transformedVerticalPoint.remove(index);
    }

    transformEnd();
    calculateBound();

    return move;
  }

  /**
   * Maps a copy of the local bound, so the padded box stored in the field is never changed by the
   * matrix.
   */
  @Override
  public RectF getBound() {
    RectF rect = new RectF(boudRect);

    if (transformMatrix != null) {
      transformMatrix.mapRect(rect);
    }

    return rect;
  }

  /**
   * Flattens every attached list; a graphic attached under two keys appears twice.
   */
  public List<MSGraphic> getChildGrapic() {
    List<MSGraphic> graphic = new ArrayList<MSGraphic>();

    Set<Entry<Integer, List<MSGraphic>>> entrys = attachedGraphic.entrySet();
    Iterator<Entry<Integer, List<MSGraphic>>> iterator = entrys.iterator();

    while (iterator.hasNext()) {
      Entry<Integer, List<MSGraphic>> entry = iterator.next();
      graphic.addAll(entry.getValue());
    }

    return graphic;
  }

  /**
   * @return the horizonPoint
   */
  public List<PointF> getHorizonPoint() {
    // Returns the live list rather than a copy; changing its length without the transformed list
    // would break transformEnd.
    return horizonPoint;
  }

  public int getHorizonPointSize() {
    return horizonPoint.size();
  }

  public int getStrokeColor() {
    return toDrawPaint.getColor();
  }

  public float getStrokeSize() {
    return toDrawPaint.getStrokeWidth();
  }

  @Override
  public int getType() {
    return MSGraphicType.TYPE_GRID;
  }

  /**
   * @return the verticalPoint
   */
  public List<PointF> getVerticalPoint() {
    return verticalPoint;
  }

  public int getVerticalPointSize() {
    return verticalPoint.size();
  }

  @Override
  public boolean intersect(PointF leftTop, PointF rightBottom) {
    // Uses screen-space points with no size check, so both transformed lists must be non-empty.
    PointF leftTopPoint = transformedHorizonPoint.get(0);
    PointF rightTopPoint = transformedVerticalPoint.get(transformedVerticalPoint.size() - 1);
    PointF rightBottomPoint = transformedHorizonPoint.get(transformedHorizonPoint.size() - 1);

    // The fourth corner is the end of the top edge plus the left-edge vector; the path visits
    // origin, bottom of left edge, that corner, then end of top edge.
    PointF biasePoint = new PointF(rightTopPoint.x - leftTopPoint.x, rightTopPoint.y
        - leftTopPoint.y);
    PointF leftBottom = new PointF(biasePoint.x + rightBottomPoint.x, biasePoint.y
        + rightBottomPoint.y);

    Path path = new Path();
    path.moveTo(leftTopPoint.x, leftTopPoint.y);
    path.lineTo(rightTopPoint.x, rightTopPoint.y);
    path.lineTo(leftBottom.x, leftBottom.y);
    path.lineTo(rightBottomPoint.x, rightBottomPoint.y);

    RectF boudRect = getBound();

    Region region = new Region();
    // The parallelogram is rasterised into a Region clipped to the screen bound, truncated to
    // integers.
    region.setPath(path, new Region((int) (boudRect.left), (int) (boudRect.top),
        (int) (boudRect.right), (int) (boudRect.bottom)));

    // True when either of the two given corner points falls inside the grid's outline; nothing
    // else is tested.
    if (region.contains((int) leftTop.x, (int) leftTop.y)) {
      return true;
    }

    if (region.contains((int) rightBottom.x, (int) rightBottom.y)) {
      return true;
    }

    return false;
  }

  /**
   * Screen-space test against a region; a grid with fewer than two lines on either axis never
   * intersects.
   */
  @Override
  public boolean intersect(Region region) {
    if (transformedHorizonPoint.size() <= 1) {
      return false;
    }

    if (transformedVerticalPoint.size() <= 1) {
      return false;
    }

    PointF leftTopPoint = transformedHorizonPoint.get(0);
    PointF rightBottomPoint = new PointF(
        transformedHorizonPoint.get(transformedHorizonPoint.size() - 1).x,
        transformedHorizonPoint.get(transformedHorizonPoint.size() - 1).y);
    PointF biaseVector = transformedVerticalPoint.get(transformedVerticalPoint.size() - 1);
    // The two subtractions leave rightBottomPoint as end of top edge minus origin plus bottom of
    // left edge, the far corner of the parallelogram.
    PointF rightTopPoint = new PointF(leftTopPoint.x - biaseVector.x, leftTopPoint.y
        - biaseVector.y);

    rightBottomPoint.x -= rightTopPoint.x;
    rightBottomPoint.y -= rightTopPoint.y;

    // The origin, the far corner and the bottom of the left edge are each tested as a single
    // integer pixel.
    if (region.contains((int) leftTopPoint.x, (int) leftTopPoint.y)) {
      return true;
    }

    if (region.contains((int) rightBottomPoint.x, (int) rightBottomPoint.y)) {
      return true;
    }

    if (region.contains((int) biaseVector.x, (int) biaseVector.y)) {
      return true;
    }

    if (region.contains((int) rightTopPoint.x, (int) rightTopPoint.y)) {
      return true;
    }

    return false;
  }

  /**
   * Besides the base properties, accepts "color" (unparsable values fall back to opaque white) and
   * "alpha".
   */
  @Override
  public void modify(Map<String, Object> properties) {
    super.modify(properties);
    
    if(properties.containsKey("color")){
      int color = Utils.parseColor(properties.get("color"), 0xFFFFFFFF);
      toDrawPaint.setColor(color);
    }
    // 可能存在alpha。
    if (properties.containsKey("alpha")) {
      // Must hold an Integer or the cast throws; onDraw applies it after the colour, so it
      // overrides the colour's own alpha.
      this.alpha = (Integer) properties.get("alpha");
    }
  }

  /**
   * 只移动某一条竖线的子图形 。
   * @param horizonIndex  只移动index 处右侧的 图形。
   * @param width  移动多少
   */
  public void moveAttachedGraphicWithDeltaX(int horizonIndex, float width) {
    // Every call logs at error level, once per moved line in the loops that use it.
    MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e",
        "moveAttachedGraphicWithDeltaX:::::::::::::::::::::::::;" + horizonIndex + ":" + width);

    // One translation matrix is reused for every graphic that matches.
    Matrix matrix = new Matrix();
    matrix.postTranslate(width, 0);

    Set<Entry<Integer, List<MSGraphic>>> entrys = attachedGraphic.entrySet();
    Iterator<Entry<Integer, List<MSGraphic>>> iterator = entrys.iterator();

    while (iterator.hasNext()) {
      Entry<Integer, List<MSGraphic>> entry = iterator.next();

      // The low byte of the key, the y given to attachGraphic, is matched against the column
      // index.
      int keyx = entry.getKey() & 0xFF;

      if (keyx == horizonIndex) {
        List<MSGraphic> values = entry.getValue();

        if (values != null && values.size() > 0) {
          for (int i = 0; i < values.size(); i++) {
            MSGraphic item = values.get(i);
            item.transform(matrix);
          }
        }
      }
    }
  }

  /**
   * Vertical counterpart: translates graphics whose key, shifted right by 8, equals veticalIndex.
   */
  public void moveAttachedGraphicWithDeltaY(int veticalIndex, float height) {
    MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e",
        "moveAttachedGraphicWithDeltaY:::::::::::::::::::::::::;" + veticalIndex + ":" + height);

    Matrix matrix = new Matrix();
    matrix.postTranslate(0, height);

    Set<Entry<Integer, List<MSGraphic>>> entrys = attachedGraphic.entrySet();
    Iterator<Entry<Integer, List<MSGraphic>>> iterator = entrys.iterator();

    while (iterator.hasNext()) {
      Entry<Integer, List<MSGraphic>> entry = iterator.next();

      int currentIndex = entry.getKey();
      // The upper bits of the key, the x given to attachGraphic, are matched against the row
      // index.
      int keyy = currentIndex >> 8;

      if (keyy == veticalIndex) {
        MSWBLogger.e(MSWBLogType.WB_ERROR, "MSGraphic", "legacy_log_e",
            "just move graphic:::::::::::::::::::::::::;" + keyy + ":" + currentIndex);

        List<MSGraphic> values = entry.getValue();

        if (values != null && values.size() > 0) {
          for (int i = 0; i < values.size(); i++) {
            MSGraphic item = values.get(i);
            item.transform(matrix);
          }
        }
      }
    }
  }

  /**
   * Draws in local coordinates; nothing is drawn until both axes have at least two lines.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if (horizonPoint.size() <= 1) {
      return;
    }

    if (verticalPoint.size() <= 1) {
      return;
    }

    // Set on every draw because setColor also resets the paint's alpha.
    toDrawPaint.setAlpha(alpha);

    // biasePoint is the left-edge vector from the origin to the bottom row line; adding it to each
    // top-edge point yields that column line's bottom end.
    PointF leftTop = verticalPoint.get(verticalPoint.size() - 1);
    PointF rightTop = horizonPoint.get(0);
    PointF biasePoint =
        new PointF(leftTop.x - rightTop.x, leftTop.y - rightTop.y);

    // The left edge itself, then one parallel line per remaining top-edge point.
    canvas.drawLine(rightTop.x, rightTop.y, leftTop.x, leftTop.y, toDrawPaint);
    PointF previewPoint = new PointF();
    for (int i = 1; i < horizonPoint.size(); i++) {
      PointF start = horizonPoint.get(i);
      PointF end = new PointF(biasePoint.x, biasePoint.y);

      end.x += start.x;
      end.y += start.y;

      canvas.drawLine(start.x, start.y, end.x, end.y, toDrawPaint);
    }

    // horizonBias is the top-edge vector; adding it to each left-edge point yields that row line's
    // right end.
    PointF lastPoint = horizonPoint.get(horizonPoint.size() - 1);
    PointF horizonBias = new PointF(lastPoint.x - rightTop.x, lastPoint.y - rightTop.y);

    canvas.drawLine(rightTop.x, rightTop.y, lastPoint.x, lastPoint.y, toDrawPaint);

    previewPoint = new PointF();
    for (int i = 1; i < verticalPoint.size(); i++) {
      PointF start = verticalPoint.get(i);
      PointF end = new PointF(horizonBias.x, horizonBias.y);

      end.x += start.x;
      end.y += start.y;

      canvas.drawLine(start.x, start.y, end.x, end.y, toDrawPaint);
    }

    // Buttons show only while selected and when both bitmaps exist; the delete buttons use the add
    // bitmap's size for placement, so both bitmaps are expected to match.
    if (isShowAddAndDelete) {
      if (addBitmap != null && deleteBitmap != null) {
        for (int i = 0; i < horizonPoint.size(); i++) {
          PointF pointF = horizonPoint.get(i);

          // Top edge: an add button above each line and, from the second line on, a delete button
          // over the midpoint of the column to its left.
          if (i == 0) {
            canvas.drawBitmap(addBitmap, pointF.x, pointF.y - addBitmap.getHeight() - 5,
                bitmapPaint);
          } else {
            PointF previewPoint1 = horizonPoint.get(i - 1);
            canvas.drawBitmap(addBitmap, pointF.x - addBitmap.getWidth() / 2, (pointF.y
                - addBitmap.getHeight() - 5), bitmapPaint);

            // 中间删除按钮
            canvas.drawBitmap(deleteBitmap, (previewPoint1.x + pointF.x) * 0.5f
                - addBitmap.getWidth() / 2, (pointF.y - addBitmap.getHeight() - 5), bitmapPaint);
          }
        }

        // Left edge: the same layout, with buttons placed left of each row line.
        for (int i = 0; i < verticalPoint.size(); i++) {
          PointF pointF = verticalPoint.get(i);

          if (i == 0) {
            canvas.drawBitmap(addBitmap, pointF.x - addBitmap.getWidth() - 5, pointF.y, bitmapPaint);
          } else {
            PointF previewPoint1 = verticalPoint.get(i - 1);
            canvas.drawBitmap(addBitmap, pointF.x - addBitmap.getWidth() - 5, pointF.y
                - addBitmap.getHeight() / 2, bitmapPaint);

            // 中间删除按钮
            canvas.drawBitmap(deleteBitmap, pointF.x - addBitmap.getWidth() - 5, (pointF.y
                + previewPoint1.y) * 0.5f
                - addBitmap.getHeight() / 2, bitmapPaint);
          }
        }
      }
    }
  }

  /**
   * @param add the addBitmap to set
   */
  public void setAddBitmap(Bitmap add) {
    this.addBitmap = add;
  }

  /**
   * @param delete the deleteBitmap to set
   */
  public void setDeleteBitmap(Bitmap delete) {
    this.deleteBitmap = delete;
  }

  public void setHorizonPoint(List<PointF> horizonPoint) {
    // Keeps the caller's list itself; the transformed list gets raw copies without the matrix, and
    // the default step sizes are not updated.
    this.horizonPoint = horizonPoint;
    transformedHorizonPoint.clear();

    for (int i = 0; i < this.horizonPoint.size(); i++) {
      transformedHorizonPoint.add(new PointF(horizonPoint.get(i).x, horizonPoint.get(i).y));
    }

    calculateBound();
  }

  /**
   * Copies every point value, so later edits do not touch the caller's lists, and derives the
   * default column and row sizes. Example: top-edge x = 0,120,240 gives a step of 120.
   */
  public void setPoints(List<PointF> verticalPoint, List<PointF> horizonPoint) {
    this.verticalPoint.clear();
    for (int i = 0; i < verticalPoint.size(); i++) {
      this.verticalPoint.add(new PointF(verticalPoint.get(i).x, verticalPoint.get(i).y));
    }

    this.horizonPoint.clear();
    for (int i = 0; i < horizonPoint.size(); i++) {
      this.horizonPoint.add(new PointF(horizonPoint.get(i).x, horizonPoint.get(i).y));
    }

    this.transformedHorizonPoint.clear();
    this.transformedVerticalPoint.clear();

    // The transformed copies hold raw local values until the next transformEnd applies the matrix.
    for (int i = 0; i < this.horizonPoint.size(); i++) {
      transformedHorizonPoint.add(new PointF(horizonPoint.get(i).x, horizonPoint.get(i).y));
    }

    if (this.horizonPoint.size() > 1) {
      this.defaultHorizonSize =
          Math.abs(this.horizonPoint.get(0).x - this.horizonPoint.get(1).x);
    }

    for (int i = 0; i < this.verticalPoint.size(); i++) {
      this.transformedVerticalPoint.add(new PointF(verticalPoint.get(i).x, verticalPoint.get(i).y));
    }

    if (this.verticalPoint.size() > 1) {
      this.defaultVetialSize =
          Math.abs(this.verticalPoint.get(0).y - this.verticalPoint.get(1).y);
    }

    calculateBound();
  }

  public void setShowSelected(boolean show) {
    this.isShowAddAndDelete = show;
  }

  public void setStrokeColor(int color) {
    toDrawPaint.setColor(color);
  }

  public void setStrokeSize(float size) {
    toDrawPaint.setStrokeWidth(size);
  }

  /**
   * Vertical counterpart of setHorizonPoint, with the same reference-keeping and no matrix
   * applied.
   */
  public void setVerticalPoint(List<PointF> verticalPoint) {
    this.verticalPoint = verticalPoint;
    transformedVerticalPoint.clear();

    for (int i = 0; i < this.verticalPoint.size(); i++) {
      transformedVerticalPoint.add(new PointF(verticalPoint.get(i).x, verticalPoint.get(i).y));
    }

    calculateBound();
  }

  @Override
  public void snapShot(Canvas canvas) {
    // Snapshots draw exactly like the live canvas, including buttons if selection is shown.
    draw(canvas);
  }

  /**
   * Rebuilds each screen point as the matrix applied to its local point, or a plain copy when
   * there is no matrix; the lists are indexed in parallel, so their sizes must match.
   */
  @Override
  public void transformEnd() {
    float[] xy = new float[2];

    for (int i = 0; i < horizonPoint.size(); i++) {
      PointF point = horizonPoint.get(i);
      xy[0] = point.x;
      xy[1] = point.y;

      if (transformMatrix != null) {
        transformMatrix.mapPoints(xy);
      }

      transformedHorizonPoint.get(i).x = xy[0];
      transformedHorizonPoint.get(i).y = xy[1];
    }

    for (int i = 0; i < verticalPoint.size(); i++) {
      PointF point = verticalPoint.get(i);
      xy[0] = point.x;
      xy[1] = point.y;
      if (transformMatrix != null) {
        transformMatrix.mapPoints(xy);
      }

      transformedVerticalPoint.get(i).x = xy[0];
      transformedVerticalPoint.get(i).y = xy[1];
    }

    // The bound stays in local coordinates; only getBound applies the matrix.
    calculateBound();
  }

  /**
   * Resizes the cell at the given indices by moving the grid lines and their attached graphics.
   * @param verticalIndex
   * @param horizonIndex
   * @param deltaX
   * @param deltaY
   */
  public void transformSmallRect(int verticalIndex, int horizonIndex, float deltaX, float deltaY) {
    // Either sign of each delta makes the cell at column horizonIndex and row verticalIndex
    // larger, moving lines on the side the delta points to.
    MSWBLogger.e(MSWBLogType.WB_ERROR, "grid", "legacy_log_e",
        "transformSmallRect:::::::::::::" + verticalIndex + ":" + horizonIndex);
    // A negative deltaX moves the lines up to and including horizonIndex left, plus the whole left
    // edge. Example: x = 0,100,200, horizonIndex 1, deltaX -30 gives -30,70,200, so column 1 grows
    // from 100 to 130 wide.
    if (deltaX < 0) {
      for (int i = 0; i < horizonPoint.size(); i++) {
        if (i == horizonIndex + 1) {
          break;
        }

        horizonPoint.get(i).x += deltaX;
        moveAttachedGraphicWithDeltaX(i, deltaX);
      }

      for (int i = 0; i < verticalPoint.size(); i++) {
        verticalPoint.get(i).x += deltaX;
      }
    }

    // A positive deltaX moves only the lines right of the cell, so the cell's right edge follows.
    if (deltaX > 0) {
      for (int i = horizonIndex + 1; i < horizonPoint.size(); i++) {
        horizonPoint.get(i).x += deltaX;
        moveAttachedGraphicWithDeltaX(i, deltaX);
      }
    }

    // A negative deltaY lifts the whole top edge and every row line above verticalIndex, raising
    // the cell's top.
    if (deltaY < 0) {
      // 向上移动
      for (int j = 0; j < horizonPoint.size(); j++) {
        horizonPoint.get(j).y += deltaY;
      }

      for (int i = 0; i < verticalPoint.size(); i++) {
        if (i == verticalIndex) {
          break;
        }

        verticalPoint.get(i).y += deltaY;
        // Attached graphics keyed with row i + 1 follow row line i, one index past the point being
        // moved.
        moveAttachedGraphicWithDeltaY(i + 1, deltaY);
      }
    }

    // A positive deltaY pushes the cell's bottom line and everything below it down.
    if (deltaY > 0) {
      for (int i = verticalIndex; i < verticalPoint.size(); i++) {
        verticalPoint.get(i).y += deltaY;
        moveAttachedGraphicWithDeltaY(i + 1, deltaY);
      }
    }

    transformEnd();
    calculateBound();
  }

  /**
   * Reverses transformSmallRect when called with the same arguments: the same signs select the
   * same lines, which move back by the same amounts.
   */
  public void undoTransformSmallRect(int verticalIndex, int horizonIndex, float deltaX,
      float deltaY) {
    if (deltaX < 0) {
      for (int i = 0; i < horizonPoint.size(); i++) {
        if (i == horizonIndex + 1) {
          break;
        }

        horizonPoint.get(i).x -= deltaX;
        moveAttachedGraphicWithDeltaX(i, -deltaX);
      }

      for (int i = 0; i < verticalPoint.size(); i++) {
        verticalPoint.get(i).x -= deltaX;
      }
    }

    if (deltaX > 0) {
      for (int i = horizonIndex + 1; i < horizonPoint.size(); i++) {
        horizonPoint.get(i).x -= deltaX;
        moveAttachedGraphicWithDeltaX(i, -deltaX);
      }
    }

    if (deltaY < 0) {
      // 向上移动
      for (int j = 0; j < horizonPoint.size(); j++) {
        horizonPoint.get(j).y -= deltaY;
      }

      for (int i = 0; i < verticalPoint.size(); i++) {
        if (i == verticalIndex) {
          break;
        }

        verticalPoint.get(i).y -= deltaY;
        moveAttachedGraphicWithDeltaY(i + 1, -deltaY);
      }
    }

    if (deltaY > 0) {
      for (int i = verticalIndex; i < verticalPoint.size(); i++) {
        verticalPoint.get(i).y -= deltaY;
        moveAttachedGraphicWithDeltaY(i + 1, -deltaY);
      }
    }

    transformEnd();
    calculateBound();
  }

  @Override
  public void addChild(MSGraphic child) {
    // NOT SUPPORT !
  }

  @Override
  public void reload() {
    // do nothing
  }

  @Override
  public void unload() {
  }

  @Override
  public void updateSizeAfterCanvasSizeChanged(int widthOld, int heightOld) {
  }
}
