/*
 * Draws a fountain-pen stroke by modelling the nib as a triangle of three corners offset from each
 * pen point, and building closed Paths over the area that triangle covers between samples. moveTo
 * stamps a rounded starting shape and seeds prevPointArray and lastPenPoint, so it has to run
 * before lineTo. The first lineTo after that only records lastPointArray. Each later lineTo
 * averages the last and current triangles, uses getSelectedLineIndex twice to pick the corner
 * pairs to join, and adds one or two closed Paths. Every Path goes both into toDrawPath and into
 * the list from getCurrentToDrawPath, which swapPaths replaces; end adds a curved cap from the
 * last two triangles, and clear resets the stroke state.
 */
package com.gartanix.mswbframework.graphic.pen;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;

import java.util.ArrayList;

/**钢笔类
 * 记录了当前笔点的状态
 *
 */
public class FountainPenWithSpeed extends Pen {
    public static final String TAG = "FountainPenWithSpeed";
    /**
     * Distance threshold between a computed motion-line intersection and the old corner; beyond it
     * lineTo joins the corners with a cubic curve through old corners instead of a quadratic
     * through the intersection.
     */
    private static final float MAX_LENGTH = 6;
    /**
     * Position of the last accepted pen point, set by moveTo and compared by lineTo's duplicate
     * check, so lineTo needs a moveTo after construction or clear before it runs.
     */
    private PointF lastPenPoint = null;//最后的位置
    /**
     * Corner pair from lineTo's first getSelectedLineIndex call (previous base triangle against
     * last raw triangle); end compares it in order with lastUsePointIndex1/2 to decide whether to
     * add the extra triangle.
     */
    private int lastPlUsePointIndex1 = -1;//对当前线上的点1进行标记,用于在切换时查看与之前自己创建的路径点是否一样(如果一样则代表已经画过,不需要再次绘制了)
    private int lastPlUsePointIndex2 = -1;//对当前线上的点2进行标记,用于在切换时查看与之前自己创建的路径点是否一样(如果一样则代表已经画过,不需要再次绘制了)
    /**
     * Corner pair from lineTo's second selection (last raw triangle against the smoothed one);
     * stays -1 until a lineTo gets past both selections, and end adds its cap only once both are
     * set.
     */
    private int lastUsePointIndex1 = -1;//对当前线上的点1进行标记,用于在切换时查看与之前自己创建的路径点是否一样(如果一样则代表已经画过,不需要再次绘制了)
    private int lastUsePointIndex2 = -1;//对当前线上的点2进行标记,用于在切换时查看与之前自己创建的路径点是否一样(如果一样则代表已经画过,不需要再次绘制了)
    private float penSize;//笔的大小
    /**
     * Multiplier on each point's pressure; at 1.0 the half width is pressure * penSize / 2.
     */
    private float pressureValue = 1.0f;//压感值
    /**
     * Raw nib corners A, B, C of the latest point; null after construction or clear until the next
     * lineTo fills them, which is how lineTo and end detect a stroke that has only its starting
     * point.
     */
    private PointF[] lastPointArray = new PointF[3];//最后的3个点
    /**
     * Base corners the next segment is drawn from: the moveTo triangle at first, then after each
     * full lineTo the midpoints of the previous raw triangle and the new one.
     */
    private PointF[] prevPointArray = new PointF[3];//上次的3个点

    /**
     * 获取直线距离
     */
    private float getLineLength(PointF startPoint, PointF endPoint) {
        return new PointF(endPoint.x - startPoint.x, endPoint.y - startPoint.y).length();
    }

    /**
     * 获取单位向量
     * @param startPoint 开始的点(会自动传入带向量运算后的)
     * @param endPoint 结束的点
     */
    private PointF getUnitVector(PointF startPoint, PointF endPoint, float length) {
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "getUnitVector -> startPoint 11" + startPoint.toString());
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "getUnitVector -> endPoint" + endPoint.toString());
        PointF resultPoint = new PointF(endPoint.x - startPoint.x, endPoint.y - startPoint.y);

        //求模
        float vecTemp = resultPoint.length();

        // Scale the difference to the requested length; a zero difference stays (0,0), which
        // avoids dividing by zero and leaves startPoint where it is.
        if (vecTemp != 0) {
            resultPoint.x = (length * resultPoint.x) / vecTemp;
            resultPoint.y = (length * resultPoint.y) / vecTemp;
        }

        // startPoint itself is shifted and returned, so the caller's object changes; e.g. start
        // (0,0), end (3,4), length 10: the difference has length 5, scales to (6,8), and start
        // becomes (6,8).
        startPoint.x += resultPoint.x;
        startPoint.y += resultPoint.y;

        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "getUnitVector -> direction" + resultPoint.toString());
        MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "getUnitVector -> startPoint 22" + startPoint.toString());

        return startPoint;
    }

    /**
     * 结束一笔的绘制
     */
    @Override
    public void end() {
        // Nothing to close until a lineTo has filled all three raw corners; a stroke of only
        // moveTo keeps just its starting shape.
        if (lastPointArray[0] == null || lastPointArray[1] == null || lastPointArray[2] == null) {
            return;
        }
        if (lastUsePointIndex1 != -1 && lastUsePointIndex2 != -1) {
            //如果与前一次不是同一个点,则尝试绘制(避免重复绘制)
            if (lastPlUsePointIndex1 != lastUsePointIndex1 || lastPlUsePointIndex2 != lastUsePointIndex2) {
                // Triangle on the base corners at lastUsePointIndex1 and lastUsePointIndex2, with
                // the third vertex the corner after lastUsePointIndex2 in cyclic order; skipped
                // when the two stored pairs match in order.
                Path path = new Path();
                //开始落在
                path.moveTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
                path.lineTo(prevPointArray[lastUsePointIndex2].x, prevPointArray[lastUsePointIndex2].y);
                path.lineTo(prevPointArray[(lastUsePointIndex2 + 1) % 3].x, prevPointArray[(lastUsePointIndex2 + 1) % 3].y);
                path.close();
                toDrawPath.addPath(path);
                getCurrentToDrawPath().add(path);
            }
            // Each control point extends a last corner by its own last step, last + (last - prev)
            // = 2*last - prev; e.g. prev (4,0) and last (6,0) give (8,0), so the cap bulges ahead
            // in the direction of travel.
            PointF lastPlastLineVector1 = new PointF(lastPointArray[lastUsePointIndex1].x - prevPointArray[lastUsePointIndex1].x, lastPointArray[lastUsePointIndex1].y - prevPointArray[lastUsePointIndex1].y);
            PointF lastPlastLineVector2 = new PointF(lastPointArray[lastUsePointIndex2].x - prevPointArray[lastUsePointIndex2].x, lastPointArray[lastUsePointIndex2].y - prevPointArray[lastUsePointIndex2].y);

            PointF controlPoint111 = new PointF(lastPointArray[lastUsePointIndex1].x + lastPlastLineVector1.x, lastPointArray[lastUsePointIndex1].y + lastPlastLineVector1.y);
            PointF controlPoint222 = new PointF(lastPointArray[lastUsePointIndex2].x + lastPlastLineVector2.x, lastPointArray[lastUsePointIndex2].y + lastPlastLineVector2.y);

            // Cap outline: the base edge, the side out to the last corner 2, a cubic across to the
            // last corner 1, then straight back to the start.
            Path lastPath = new Path();
            lastPath.moveTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
            lastPath.lineTo(prevPointArray[lastUsePointIndex2].x, prevPointArray[lastUsePointIndex2].y);
            lastPath.lineTo(lastPointArray[lastUsePointIndex2].x, lastPointArray[lastUsePointIndex2].y);
            lastPath.cubicTo(controlPoint222.x, controlPoint222.y, controlPoint111.x, controlPoint111.y, lastPointArray[lastUsePointIndex1].x, lastPointArray[lastUsePointIndex1].y);
            lastPath.lineTo(prevPointArray[lastUsePointIndex1].x, prevPointArray[lastUsePointIndex1].y);
            lastPath.close();
            toDrawPath.addPath(lastPath);
            getCurrentToDrawPath().add(lastPath);
        }
    }

    /**
     * 一笔结束
     * @param pointF 笔点
     */
    @Override
    public void endWithPoint(PenPoint pointF) {
        // The final point is not used; the cap depends only on the state left by the last lineTo.
        end();
    }

    /**
     * 获取绘制区域
     */
    @Override
    public RectF getBound() {
        RectF rectF = new RectF();
        // Bounds cover every Path accumulated in toDrawPath, not only the latest segment, padded
        // by 2 on each side; e.g. left 10 and right 30 become 8 and 32.
        toDrawPath.computeBounds(rectF, true);
        rectF.left = rectF.left - 2;
        rectF.right = rectF.right + 2;
        rectF.top = rectF.top - 2;
        rectF.bottom = rectF.bottom + 2;
        return rectF;
    }

    /**
     * 获取笔的大小
     */
    @Override
    public float getPenSize() {
        return penSize;
    }

    /**
     * 设置压感笔的大小
     */
    @Override
    public void setPressureSize(float pressureSize) {

    }

    /**
     * 获取压感大小,如果为0则代表镇不支持压感
     */
    @Override
    public float getPressureSize() {
        return 0;
    }

    /**
     * 获取选中的线条
     * @param prevPointArray 上次出去每个角的向量
     * @param lastPointArray 当前点去每个角的向量
     */
    public int[] getSelectedLineIndex(PointF[] prevPointArray, PointF[] lastPointArray) {
        // Both entries stay -1 only when no edge test below is negative; any hit sets both
        // entries.
        int[] selectedIndex = new int[]{-1, -1};

        {
            //0到1的向量
            PointF vec11 = new PointF(prevPointArray[1].x - prevPointArray[0].x, prevPointArray[1].y - prevPointArray[0].y);
            //0点到最后的点的向量
            PointF vec22 = new PointF(lastPointArray[0].x - prevPointArray[0].x, lastPointArray[0].y - prevPointArray[0].y);
            // Cross product of edge 0 to 1 with the move of corner 0 from its old to its new
            // position; negative means the corner moved to one particular side of the edge, e.g.
            // edge (1,0) and move (0,-1) give 1*(-1) - 0*0 = -1.
            float value = vec11.x * vec22.y - vec11.y * vec22.x;
            if (value < 0) {
                selectedIndex[0] = 0;
                selectedIndex[1] = 1;
            }
        }
        {
            PointF vec1 = new PointF(prevPointArray[2].x - prevPointArray[1].x, prevPointArray[2].y - prevPointArray[1].y);
            PointF vec2 = new PointF(lastPointArray[1].x - prevPointArray[1].x, lastPointArray[1].y - prevPointArray[1].y);
            float value = vec1.x * vec2.y - vec1.y * vec2.x;
            if (value < 0) {
                // Edge 1 alone gives {1,2}; together with edge 0 it gives {0,2}.
                if (selectedIndex[0] == -1) {
                    selectedIndex[0] = 1;
                    selectedIndex[1] = 2;
                } else {
                    selectedIndex[0] = 0;
                    selectedIndex[1] = 2;
                }
            }
        }
        {
            PointF vec1 = new PointF(prevPointArray[0].x - prevPointArray[2].x, prevPointArray[0].y - prevPointArray[2].y);
            PointF vec2 = new PointF(lastPointArray[2].x - prevPointArray[2].x, lastPointArray[2].y - prevPointArray[2].y);
            float value = vec1.x * vec2.y - vec1.y * vec2.x;
            if (value < 0) {
                // Edge 2 alone gives {2,0}; with edge 0, or with all three edges since the
                // previous step then left 0 first, it gives {2,1}; with edge 1 alone it gives
                // {1,0}.
                if (selectedIndex[0] == -1) {
                    selectedIndex[0] = 2;
                    selectedIndex[1] = 0;
                } else if (selectedIndex[0] == 0) {
                    selectedIndex[0] = 2;
                    selectedIndex[1] = 1;
                } else {
                    selectedIndex[0] = 1;
                    selectedIndex[1] = 0;
                }
            }
        }
        return selectedIndex;
    }

    /**
     * 线移动到点
     * @param pointF 移动到的笔点
     * @return 移动完的绘制区域
     */
    @Override
    public RectF lineTo(PenPoint pointF) {
        // Half the nib width; with pressure it is pressure * pressureValue * penSize / 2, e.g.
        // penSize 8 and pressure 0.5 give 2, without pressure it is 4.
        float width = penSize / 2f;
        if (pointF.pressure != null) {
            width = pointF.pressure * pressureValue * penSize / 2;
        }
        // A point in the same integer pixel as the last accepted one, truncated toward zero (10.2
        // and 10.9 both give 10), is dropped with no state change and reports a 1x1 rect.
        if (((int) pointF.point.x) == ((int) lastPenPoint.x) && ((int) pointF.point.y) == ((int) lastPenPoint.y)) {
            return new RectF(0, 0, 1, 1);
        }
        lastPenPoint.x = pointF.point.x;
        lastPenPoint.y = pointF.point.y;
        // Same triangle as moveTo: A at (-w,-w), B at (-0.65w,+0.65w), C at (+0.15w,+0.15w) from
        // the point; with w = 2, B is offset by 1.3 and C by 0.3.
        PointF pointA = new PointF(pointF.point.x - width, pointF.point.y - width);
        float offsetB = 0.65f * width;
        PointF pointB = new PointF(pointF.point.x - offsetB, pointF.point.y + offsetB);
        float offsetC = width * 0.15f;
        PointF pointC = new PointF(pointF.point.x + offsetC, pointF.point.y + offsetC);
        //判断list是被初始化
        if (lastPointArray[0] != null && lastPointArray[1] != null && lastPointArray[2] != null) {
            // Smoothing: each last raw corner is averaged with the new one, e.g. last A (10,10)
            // and new A (14,10) give (12,10); these midpoints are the far side of this segment and
            // the next base.
            PointF lastPointA = new PointF((lastPointArray[0].x / 2 + pointA.x / 2), (lastPointArray[0].y / 2 + pointA.y / 2));
            PointF lastPointB = new PointF((lastPointArray[1].x / 2 + pointB.x / 2), (lastPointArray[1].y / 2 + pointB.y / 2));
            PointF lastPointC = new PointF((lastPointArray[2].x / 2 + pointC.x / 2), (lastPointArray[2].y / 2 + pointC.y / 2));
            PointF[] newPointArray = new PointF[]{lastPointA, lastPointB, lastPointC};
            //取上次的线,计算向量是否是true,如果不是true则需要落笔时候的方向,否则为改变后的方向
            int[] plInitArray = getSelectedLineIndex(prevPointArray, lastPointArray);

            // When no edge of the base triangle sees its corner move across, nothing is drawn and
            // only the raw corners advance; prevPointArray is kept, so the next call measures from
            // the same base.
            if (plInitArray[0] == -1 || plInitArray[1] == -1) {
                lastPointArray[0] = pointA;
                lastPointArray[1] = pointB;
                lastPointArray[2] = pointC;
                return null;
            }

            //取平滑后的点和当前的点,计算获取当前的方向向量应该从哪一个点开始绘制
            int[] lastInitArray = getSelectedLineIndex(lastPointArray, newPointArray);
            // Same fallback for the second selection; the null return means no Path was added.
            if (lastInitArray[0] == -1 || lastInitArray[1] == -1) {
                lastPointArray[0] = pointA;
                lastPointArray[1] = pointB;
                lastPointArray[2] = pointC;
                return null;
            }

            //初始化线 主要是有一定方向的,在和最后的点连线的时候方便点(不是最后的点,就算最后跟落笔时候的线角度不一样,也可以保证连接处有方向)
            Line lastPlLineAB = new Line(prevPointArray[plInitArray[0]], lastPointArray[plInitArray[0]]);
            Line lastPlLineBC = new Line(prevPointArray[plInitArray[1]], lastPointArray[plInitArray[1]]);

            Line pLineAB = new Line(lastPointArray[lastInitArray[0]], newPointArray[lastInitArray[0]]);
            Line pLineBC = new Line(lastPointArray[lastInitArray[1]], newPointArray[lastInitArray[1]]);

            //两条线相交
            Path path = new Path();
            //需要判断prevPointArray[lastInitArray[0]] prevPointArray[lastInitArray[0]] 与newPointArray[lastInitArray[0]] newPointArray[lastInitArray[1]]是否相交
            if (MathUtils.isLineCross(prevPointArray[plInitArray[0]], prevPointArray[plInitArray[1]], newPointArray[lastInitArray[0]], newPointArray[lastInitArray[1]])) {
                {
                    //如果prevPointArray[plInitArray[0]]值的角在 newPointArray[lastInitArray[0]] newPointArray[lastInitArray[1]]的左侧,则不画上面的点
                    //prevPointArray[plInitArray[0]] 到 prevPointArray[plInitArray[1]] 画一条直线
                    //prevPointArray[plInitArray[1]] 到 newPointArray[lastInitArray[0]]
                    //newPointArray[lastInitArray[0]] 到 newPointArray[lastInitArray[1]]
                    //newPointArray[lastInitArray[1]] 到 prevPointArray[plInitArray[0]]
                    //向量 prevPointArray[plInitArray[1]] - prevPointArray[plInitArray[0]]
                    //向量 newPointArray[lastInitArray[0]] - prevPointArray[plInitArray[0]]
                    PointF prevLastPointLine = new PointF(prevPointArray[plInitArray[1]].x - prevPointArray[plInitArray[0]].x,
                            prevPointArray[plInitArray[1]].y - prevPointArray[plInitArray[0]].y);
                    PointF nPointLine = new PointF(newPointArray[lastInitArray[0]].x - prevPointArray[plInitArray[0]].x,
                            newPointArray[lastInitArray[0]].y - prevPointArray[plInitArray[0]].y);
                    // Sign of the cross product tells on which side of the base edge the new first
                    // corner lies; the two branches order the four vertices differently so the
                    // closed outline follows that side.
                    float dir = (prevLastPointLine.x * nPointLine.y) - (prevLastPointLine.y * nPointLine.x);
                    if (dir < 0) {
                        //prevPointArray[plInitArray[0]] 到 newPointArray[lastInitArray[1]] 画一条直线
                        //newPointArray[lastInitArray[1]] 到 prevPointArray[plInitArray[1]]
                        //prevPointArray[plInitArray[1]] 到 newPointArray[lastInitArray[0]]
                        path.moveTo(prevPointArray[plInitArray[0]].x, prevPointArray[plInitArray[0]].y);
                        path.lineTo(newPointArray[lastInitArray[1]].x, newPointArray[lastInitArray[1]].y);
                        path.lineTo(prevPointArray[plInitArray[1]].x, prevPointArray[plInitArray[1]].y);
                        path.lineTo(newPointArray[lastInitArray[0]].x, newPointArray[lastInitArray[0]].y);
                        path.close();
                        toDrawPath.addPath(path);
                        getCurrentToDrawPath().add(path);
                    } else {
                        //prevPointArray[plInitArray[0]] 到 newPointArray[lastInitArray[0]] 画一条直线
                        //newPointArray[lastInitArray[0]] 到 prevPointArray[plInitArray[1]]
                        //prevPointArray[plInitArray[1]] 到 newPointArray[lastInitArray[1]]
                        path.moveTo(prevPointArray[plInitArray[0]].x, prevPointArray[plInitArray[0]].y);
                        path.lineTo(newPointArray[lastInitArray[0]].x, newPointArray[lastInitArray[0]].y);
                        path.lineTo(prevPointArray[plInitArray[1]].x, prevPointArray[plInitArray[1]].y);
                        path.lineTo(newPointArray[lastInitArray[1]].x, newPointArray[lastInitArray[1]].y);
                        path.close();
                        toDrawPath.addPath(path);
                        getCurrentToDrawPath().add(path);
                    }
                }
            } else {
                //两条线没有相交
                //请预设:r0 [0：lastPlLineAB和pLineAB交点] r1 [1：lastPlLineBC和pLineBC交点]
                //判断r0和r1是否是同一个点。
                //如果是同一个点。则prevPointArray[plInitArray[0]] -> r0点 -> r1点 -> prevPointArray[plInitArray[1]]绘制一条曲线
                //如果r0不同时,判断是否为pointB与pLineBC的直线上。如果不是。则不在pLineBC上的点构建一个贝塞尔曲线做为控制点。

                //对于regionA来说
                PointF regionA_r0;
                //regionA的控制点 起点
                PointF regionA_c_0_s = null;
                //regionA的控制点 终点
                PointF regionA_c_d_e = null;
                // Region A joint point: if both selections used the same first corner, the two
                // motion lines meet at that last corner; otherwise take where their infinite
                // extensions cross, or the last corner when they are parallel.
                if (lastPlLineAB.end.equals(pLineAB.start)) {
                    regionA_r0 = lastPlLineAB.end;
                } else {
                    regionA_r0 = lastPlLineAB.getCrossPoint(pLineAB);
                    if (regionA_r0 == null) {
                        regionA_r0 = lastPlLineAB.end;
                        //不是交点。色则是lastPointA 与 newPointArray[lastInitArray[0]]之间的线
                    } else {
                        float l = getLineLength(regionA_r0, prevPointArray[plInitArray[0]]);
                        // An intersection farther than MAX_LENGTH from the old corner (e.g. 8
                        // away) is dropped and a cubic with old corners as controls is used,
                        // keeping the curve near the base triangle.
                        if (l > MAX_LENGTH) {
                            //regionA的控制点
                            regionA_r0 = null;
                            regionA_c_0_s = prevPointArray[plInitArray[0]];
                            regionA_c_d_e = prevPointArray[lastInitArray[0]];
                        }
                    }
                }

                //对于regionB来说
                PointF regionB_r0;
                PointF regionB_c_0_s = null;
                PointF regionB_c_d_e = null;
                // Region B makes the same choice for the second corner of each pair.
                if (lastPlLineBC.end.equals(pLineBC.start)) {
                    regionB_r0 = lastPlLineBC.end;
                } else {
                    regionB_r0 = lastPlLineBC.getCrossPoint(pLineBC);
                    if (regionB_r0 == null) {
                        regionB_r0 = lastPlLineBC.end;
                        //不是交点。色则是lastPointA 与 newPointArray[lastInitArray[0]]之间的线
                    } else {
                        float l = getLineLength(regionB_r0, prevPointArray[plInitArray[1]]);
                        if (l > MAX_LENGTH) {
                            //regionB的控制点
                            regionB_r0 = null;
                            regionB_c_0_s = prevPointArray[plInitArray[1]];
                            regionB_c_d_e = prevPointArray[lastInitArray[1]];
                        }
                    }
                }

                // Outline: base edge from the first to the second selected corner, a curve via
                // region B to the new second corner, straight to the new first corner, then a
                // curve via region A back; the region A cubic lists its controls in reverse since
                // it is traversed backwards.
                path = new Path();
                path.moveTo(prevPointArray[plInitArray[0]].x, prevPointArray[plInitArray[0]].y);
                path.lineTo(prevPointArray[plInitArray[1]].x, prevPointArray[plInitArray[1]].y);
                if (regionB_r0 == null) {
                    path.cubicTo(regionB_c_0_s.x, regionB_c_0_s.y, regionB_c_d_e.x, regionB_c_d_e.y, newPointArray[lastInitArray[1]].x, newPointArray[lastInitArray[1]].y);
                } else {
                    path.quadTo(regionB_r0.x, regionB_r0.y, newPointArray[lastInitArray[1]].x, newPointArray[lastInitArray[1]].y);
                }
                path.lineTo(newPointArray[lastInitArray[0]].x, newPointArray[lastInitArray[0]].y);
                if (regionA_r0 == null) {
                    path.cubicTo(regionA_c_d_e.x, regionA_c_d_e.y, regionA_c_0_s.x, regionA_c_0_s.y, prevPointArray[plInitArray[0]].x, prevPointArray[plInitArray[0]].y);
                } else {
                    path.quadTo(regionA_r0.x, regionA_r0.y, prevPointArray[plInitArray[0]].x, prevPointArray[plInitArray[0]].y);
                }
                path.close();
                toDrawPath.addPath(path);
                getCurrentToDrawPath().add(path);
            }

            Path lastPath = new Path();
            // When the unordered pair chosen now differs from the pair stored by the previous
            // call, the whole base triangle is added too, covering the corner where the joined
            // edges switch.
            if (lastUsePointIndex1 != -1 && lastUsePointIndex2 != -1) {
                if (!((lastUsePointIndex1 == plInitArray[0] && lastUsePointIndex2 == plInitArray[1])
                        || (lastUsePointIndex2 == plInitArray[0] && lastUsePointIndex1 == plInitArray[1]))) {
                    //如果与前一次不是同一个点,则尝试绘制(避免重复绘制)
                    lastPath = new Path();
                    //开始落在
                    lastPath.moveTo(prevPointArray[0].x, prevPointArray[0].y);
                    lastPath.lineTo(prevPointArray[1].x, prevPointArray[1].y);
                    lastPath.lineTo(prevPointArray[2].x, prevPointArray[2].y);
                    lastPath.close();
                    toDrawPath.addPath(lastPath);
                    getCurrentToDrawPath().add(lastPath);
                }
            }

            //将上次的各个位置赋值到变量中
            this.lastUsePointIndex1 = lastInitArray[0];
            this.lastUsePointIndex2 = lastInitArray[1];
            //用于保存当前的路径起始点进行判断标识
            lastPlUsePointIndex1 = plInitArray[0];
            lastPlUsePointIndex2 = plInitArray[1];

            // The midpoints become the new base as a fresh array, while the raw corners are
            // written into the existing lastPointArray slots.
            this.prevPointArray = newPointArray;
            this.lastPointArray[0] = pointA;
            this.lastPointArray[1] = pointB;
            this.lastPointArray[2] = pointC;

            // Dirty rect is this segment's outline plus the extra triangle; an empty lastPath
            // yields empty bounds, which RectF.union ignores.
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            RectF rectF2 = new RectF();
            lastPath.computeBounds(rectF2, true);
            rectF.union(rectF2);
            return rectF;
        } else {
            // First lineTo after moveTo: corners are only recorded, because a segment needs a base
            // triangle, the last raw triangle and a new one.
            lastPointArray[0] = pointA;
            lastPointArray[1] = pointB;
            lastPointArray[2] = pointC;
            return null;
        }

    }

    /**
     * 开始笔绘制
     */
    @Override
    public RectF moveTo(PenPoint pointF) {
        float width = penSize / 2f;
        if (pointF.pressure != null) {
            width = pointF.pressure * pressureValue * penSize / 2;
        }
        PointF pointA = new PointF(pointF.point.x - width, pointF.point.y - width);
        float offsetB = 0.65f * width;
        PointF pointB = new PointF(pointF.point.x - offsetB, pointF.point.y + offsetB);
        float offsetC = width * 0.15f;
        PointF pointC = new PointF(pointF.point.x + offsetC, pointF.point.y + offsetC);

        // Starting mark: quadratic curves from A to B to C and back to A with axis-aligned control
        // points, giving a rounded nib shape.
        Path path = new Path();
        path.moveTo(pointA.x, pointA.y);
        path.quadTo(pointA.x, pointB.y, pointB.x, pointB.y);
        path.quadTo(pointC.x, pointB.y, pointC.x, pointC.y);
        path.quadTo(pointC.x, pointA.y, pointA.x, pointA.y);
        path.close();

        toDrawPath.addPath(path);
        getCurrentToDrawPath().add(path);
        // Seeds the base triangle and lastPenPoint; lastPointArray is left alone, so after clear
        // the next lineTo only records corners.
        prevPointArray[0] = pointA;
        prevPointArray[1] = pointB;
        prevPointArray[2] = pointC;
        RectF rectF = new RectF();
        lastPenPoint = new PointF(pointF.point.x, pointF.point.y);
        path.computeBounds(rectF, true);
        return rectF;
    }

    /**
     * 设置笔的大小
     */
    @Override
    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    /**
     * 交换Paths
     */
    @Override
    public void swapPaths() {
        // The current list moves to lastToDrawPaths and a new empty list takes its place;
        // toDrawPath keeps accumulating.
        ArrayList<Path> list = new ArrayList<>();
        lastToDrawPaths = currentToDrawPath;
        currentToDrawPath = list;
    }

    /**
     * 清除笔信息
     */
    @Override
    public void clear() {
        // prevPointArray is not reset here; moveTo overwrites it at the next stroke start.
        super.clear();
        lastPenPoint = null;
        lastPlUsePointIndex1 = -1;
        lastPlUsePointIndex2 = -1;
        lastUsePointIndex1 = -1;
        lastUsePointIndex2 = -1;
        //最后的3个点
        for (int i = 0; i < lastPointArray.length; i++) {
            lastPointArray[i] = null;
        }
    }

    /**
     * 获取Pen类型
     */
    @Override
    public int getType() {
        return 1;
    }
}
