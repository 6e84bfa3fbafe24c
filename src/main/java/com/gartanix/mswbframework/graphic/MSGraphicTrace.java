/*
 * Represents one freehand ink stroke on the board. Incoming pen points go to a Pen object, which
 * builds the stroke path, and are also kept in three point lists: raw source points, their
 * transformed copies, and copies normalized to the drawer size. A Pen object chosen by type builds
 * the path. A single MSSinglePathDrawer holds the Paint that setPen configures per pen and that
 * every draw method reuses. When the stroke ends, or when setPointList replays points,
 * syncFinalizedPenPoints rebuilds all three lists from the pen's finalized points and then runs
 * transformPoints. Hit tests and placement metrics read only the transformed list, so they reflect
 * the last transformPoints call.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.container.MSContainerPlacementMetric;
import com.gartanix.mswbframework.graphic.container.MSPolylineCoverage;
import com.gartanix.mswbframework.graphic.drawer.MSSinglePathDrawer;
import com.gartanix.mswbframework.graphic.pen.BrushPen;
import com.gartanix.mswbframework.graphic.pen.FountainPenNibWithSpeed;
import com.gartanix.mswbframework.graphic.pen.FountainPenNibWithSpeedExperimental;
import com.gartanix.mswbframework.graphic.pen.FountainPenWithSpeed;
import com.gartanix.mswbframework.graphic.pen.GelInkPen;
import com.gartanix.mswbframework.graphic.pen.NormalBezierPen;
import com.gartanix.mswbframework.graphic.pen.Pen;
import com.gartanix.mswbframework.graphic.pen.PenType;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MSGraphicTrace extends MSGraphic implements MSAutoUpdateColorInterface, MSAutoChangeGraphicFrameInterface, MSContainerPlacementMetric {

    private static final String TAG = "MSGraphicTrace";

    /**
     * Written to the paint before drawing in onDraw and drawCurrentToDrawPath, exported by
     * getProps and read back by modify.
     */
    private int alpha = 0xFF; // 255:不透明 0 透明
    private Pen pen;
    /**
     * The drawer's Paint persists across pen changes and is the only place the stroke color is
     * stored; getPenColor, getGraphicColor and getProps all read it from here.
     */
    private MSSinglePathDrawer singlePathDrawer = new MSSinglePathDrawer();
    /**
     * Points in drawer coordinates before any transform. transformPoints requires this list and
     * transformedPointList to have the same length and order.
     */
    private List<PenPoint> sourcePenPointList = new ArrayList<>();
    private List<PenPoint> originPenPointList = new ArrayList<>(); // 存储按画板尺寸归一化后的原始点

    private boolean isDeleteByErase = false;
    /**
     * Only stored and carried over by clone; nothing else in this class reads it.
     */
    private float strokeSizeOrigin = 0f;

    /**
     * Starts equal to the source points and is overwritten in place by transformPoints; intersect,
     * measurePlacementCoverage and getPlacementTieBreakPoint use only this list.
     */
    private List<PenPoint> transformedPointList = new ArrayList<>(); // 经变换矩阵变换后的点

    public MSGraphicTrace() {
        // The origin layer and drawer sizes are taken from the global manager when the trace is
        // built, so they match the canvas state at that moment.
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        setOriginLayerSize(new Size(drawerWidth, drawerHeight));

        int originDrawerWidth = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int originDrawerHeight = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        setOriginDrawerSize(new Size(originDrawerWidth, originDrawerHeight));

        // The default pen type maps to FountainPenWithSpeed in setPen, which also configures the
        // paint and the pen size.
        setPen(PenType.FOUNTAINPEN_WITHSPEED);

    }


    public void addPoint(PenPoint penPoint) {

        // The two lists get separate clones, so later writes by transformPoints to a transformed
        // point do not touch the source entry.
        PenPoint sourcePenPoint = penPoint.clone();
        PenPoint transformedPenPoint = penPoint.clone();
        sourcePenPointList.add(sourcePenPoint);
        transformedPointList.add(transformedPenPoint);
    }

    /**
     * 添加原始多边形数据 用于缩放自适应使用
     *
     * @param penPoint
     */
    public void addOriginPoint(PenPoint penPoint) {
        // Stored as given, without normalizing. The resize methods multiply these coordinates by
        // the drawer size, so callers are expected to pass fractions of the drawer.
        PenPoint originPoint = penPoint.clone();
        originPenPointList.add(originPoint);

    }

    @Override
    public MSGraphic clone() {
        MSGraphicTrace trace = new MSGraphicTrace();
        // The id is the source id, then "_c_", then the generated id, then the current
        // milliseconds mod 100 (a value from 0 to 99) appended as text.
        String cloneId =  this.getId() + "_c_" + generateCloneGraphicId()+System.currentTimeMillis()%100;
        trace.setId(cloneId);
        trace.setPen(this.getPen().getType());
        trace.setPenSize(this.getPen().getPenSize());
        trace.setPenColor(this.getPenColor());
        trace.setPointList(this.getSourcePointList());
        trace.setTransformMatrix(this.getTransformMatrix());
        trace.setStrokeSizeOrigin(this.getStrokeSizeOrigin());
        trace.setLayer(1);
        // Copies color and alpha through the props map, because modify reads the "color" and
        // "alpha" keys.
        trace.modify(this.getProps());

        trace.setOriginLayerSize(this.getOriginLayerSize());
        trace.setOriginDrawerSize(this.getOriginDrawerSize());
        trace.setOriginPenPointList(this.getOriginPenPointList()); // 这个也得设置啊
        trace.setRelativeMatrix(this.getRelativeMatrix());

        // Maps the copied source points through the copied transform so that hit tests on the
        // clone work before any further transform.
        trace.transformEnd();
        return trace;
    }

    /**
     * Draws only the pen's in-progress segments from getCurrentToDrawPath. It uses the SRC
     * transfer mode, so these pixels replace what is beneath instead of blending with it.
     */
    public void drawCurrentToDrawPath(Canvas canvas) {

        if (!isAvailable()) {
            return;
        }
        onPreDraw(canvas);


        int layerId = 0;
        // getTransformMatrix falls back to offsetMatrix, so the save and concat are skipped only
        // when both matrices are null; layerId is used only on that same condition.
        if (getTransformMatrix() != null) {
            layerId = canvas.save();
            canvas.concat(getTransformMatrix());
        }

        List<Path> toDrawPathList = pen.getCurrentToDrawPath();

        if (toDrawPathList.size() > 0) {


            // The current style is saved so the fountain pen classes can restore it after their
            // temporary FILL_AND_STROKE.
            final Paint.Style tmpStyle = singlePathDrawer.getPaint().getStyle();
            if (pen instanceof FountainPenWithSpeed || pen instanceof FountainPenNibWithSpeed || pen instanceof FountainPenNibWithSpeedExperimental) {
                //临时改风格
                singlePathDrawer.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            }
            //填充轮廓的笔 改风格
            if (pen.usesFilledOutline()) {
                //临时改风格
                singlePathDrawer.getPaint().setStyle(Paint.Style.FILL);
            }

            singlePathDrawer.getPaint().setAlpha(alpha);

            // PorterDuff SRC writes the source color and alpha over the destination. onDraw sets
            // the xfermode back to null before the normal redraw.
            singlePathDrawer.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            // Nib pens draw each path separately. Other pens merge all paths into one WINDING
            // path, so overlapping subpaths fill as a single area and are painted in one call.
            if (pen instanceof FountainPenNibWithSpeed || pen instanceof FountainPenNibWithSpeedExperimental) {
                for (int i = 0; i < toDrawPathList.size(); i++) {
                    canvas.drawPath(toDrawPathList.get(i), singlePathDrawer.getPaint());
                }
            } else {
                //先合并Path
                Path localPath = new Path();
                localPath.setFillType(Path.FillType.WINDING);
                for (int i = 0; i < toDrawPathList.size(); i++) {
                    localPath.addPath(toDrawPathList.get(i));
                }
                canvas.drawPath(localPath, singlePathDrawer.getPaint());
            }

            if (pen instanceof FountainPenWithSpeed || pen instanceof FountainPenNibWithSpeed || pen instanceof FountainPenNibWithSpeedExperimental) {
                //还原风格
                singlePathDrawer.getPaint().setStyle(tmpStyle);
            }
        }// toDrawPathList.size()>0 end

        // Restores the canvas to the save count recorded before concat, so the transform does not
        // leak into later drawing.
        if (getTransformMatrix() != null) {
            canvas.restoreToCount(layerId);
        }

        onEndDraw(canvas);


    }

    /**
     * Same flow as drawCurrentToDrawPath but uses the pen's last paths. It sets neither alpha nor
     * xfermode, so it draws with whatever values the paint already holds.
     */
    public void drawLastToDrawPath(Canvas canvas) {

        if (!isAvailable()) {
            return;
        }
        onPreDraw(canvas);

        int layerId = 0;
        if (getTransformMatrix() != null) {
            layerId = canvas.save();
            canvas.concat(getTransformMatrix());
        }

        // These are the paths that swapLastAndCurrentPaths moves out of the current set through
        // the pen.
        List<Path> toDrawPathList = pen.getLastToDrawPaths();

        if (toDrawPathList.size() > 0) {

            final Paint.Style tmpStyle = singlePathDrawer.getPaint().getStyle();
            if (pen instanceof FountainPenWithSpeed || pen instanceof FountainPenNibWithSpeed || pen instanceof FountainPenNibWithSpeedExperimental) {
                //临时改风格
                singlePathDrawer.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            }
            //填充轮廓的笔 改风格
            if (pen.usesFilledOutline()) {
                //临时改风格
                singlePathDrawer.getPaint().setStyle(Paint.Style.FILL);
            }

            if (pen instanceof FountainPenNibWithSpeed || pen instanceof FountainPenNibWithSpeedExperimental) {
                for (int i = 0; i < toDrawPathList.size(); i++) {
                    canvas.drawPath(toDrawPathList.get(i), singlePathDrawer.getPaint());
                }
            } else {
                //先合并Path
                Path localPath = new Path();
                localPath.setFillType(Path.FillType.WINDING);
                for (int i = 0; i < toDrawPathList.size(); i++) {
                    localPath.addPath(toDrawPathList.get(i));
                }
                canvas.drawPath(localPath, singlePathDrawer.getPaint());
            }


            if (pen instanceof FountainPenWithSpeed || pen instanceof FountainPenNibWithSpeed || pen instanceof FountainPenNibWithSpeedExperimental) {
                //还原风格
                singlePathDrawer.getPaint().setStyle(tmpStyle);
            }
        }// toDrawPathList.size()>0 end

        if (getTransformMatrix() != null) {
            canvas.restoreToCount(layerId);
        }

        onEndDraw(canvas);


    }

    /**
     * With a final point the pen finishes through endWithPoint, otherwise through end. In both
     * cases the recorded point lists are then replaced with the pen's finalized points.
     */
    public void end(PenPoint penPointEnd) {
        if (penPointEnd != null) {
            pen.endWithPoint(penPointEnd);
        } else {
            pen.end();
        }
        syncFinalizedPenPoints();
    }

    /**
     * Replaces all three lists with the pen's finalized points. If the pen returns null, the lists
     * stay as they were recorded.
     */
    private void syncFinalizedPenPoints() {
        List<PenPoint> finalizedPoints = pen.getFinalizedPoints();
        if (finalizedPoints == null) {
            return;
        }

        sourcePenPointList.clear();
        transformedPointList.clear();
        originPenPointList.clear();

        // Math.max(1, …) avoids dividing by zero before the drawer has a size.
        int drawerWidth = Math.max(1, GlobalDataManager.getInstance().getDrawerWidth());
        int drawerHeight = Math.max(1, GlobalDataManager.getInstance().getDrawerHeight());

        for (PenPoint finalizedPoint : finalizedPoints) {
            addPoint(finalizedPoint);

            PenPoint originPoint = finalizedPoint.clone();
            // Normalizes to a fraction of the drawer, for example a drawer of 1000x800 turns (250,
            // 400) into (0.25, 0.5).
            originPoint.point.x = originPoint.point.x / drawerWidth;
            originPoint.point.y = originPoint.point.y / drawerHeight;
            originPenPointList.add(originPoint);
        }
        // Refreshes transformedPointList, which addPoint filled with untransformed copies.
        transformPoints();
    }

    @Override
    public RectF getBound() {
        RectF rectF = pen.getBound();
        if (getTransformMatrix() != null) {
            // mapRect replaces the rect with the axis-aligned bounds of its mapped corners, so a
            // rotation yields a larger box than the stroke's own outline.
            getTransformMatrix().mapRect(rectF);
        }
        return rectF;
    }

    public Pen getPen() {
        return pen;
    }

    public int getPenColor() {
        return singlePathDrawer.getPaint().getColor();
    }

    public float getPenSize() {
        return pen.getPenSize();
    }

    public float getPressureSize() {
        return pen.getPressureSize();
    }

    @Override
    public Map<String, Object> getProps() {

        Map<String, Object> props = super.getProps();
        // Stored as a hex string that includes alpha; modify parses this same key back with
        // Utils.parseColor.
        props.put("color", Utils.toHexWithAlpha(singlePathDrawer.getPaint().getColor()));
        props.put("alpha", alpha);
        return props;
    }

    public List<PenPoint> getSourcePointList() {
        // Returns the live internal list, so edits by callers change this trace's source points.
        return sourcePenPointList;
    }

    public List<PenPoint> getOriginPenPointList() {
        return originPenPointList;
    }


    /**
     * 获取当前图形的变换矩阵。
     *
     * 此方法返回一个 Matrix 对象，该对象包含了当前图形的所有变换信息，比如缩放、旋转和平移等。
     * 如果当前图形没有定义变换矩阵（即 transformMatrix 为 null），则返回 offsetMatrix，表示仅应用了偏移变换。
     *
     * @return 一个 Matrix 对象，表示当前图形的变换矩阵。如果无变换，返回偏移矩阵。
     */
    @Override
    public Matrix getTransformMatrix() {
        // 检查是否存在特定的变换矩阵
        if (transformMatrix == null) {
            // 如果没有变换矩阵，返回偏移矩阵
            return offsetMatrix;
        } else {
            // 如果有变换矩阵，首先重置总变换矩阵
            totalMatrix.reset();
            // 设置总变换矩阵为当前的变换矩阵
            totalMatrix.set(transformMatrix);
            // 后连偏移矩阵，以应用额外的偏移变换
            totalMatrix.postConcat(offsetMatrix);
            // 返回总变换矩阵
            return totalMatrix;
        }
    }


    public List<PenPoint> getTransformedPointList() {
        return transformedPointList;
    }

    @Override
    public float measurePlacementCoverage(RectF viewportBounds) {
        // Entries with a null point are skipped, so coverage is measured only over usable
        // transformed points.
        List<MSPolylineCoverage.Sample> samples = new ArrayList<>(transformedPointList.size());
        for (PenPoint point : transformedPointList) {
            if (point == null || point.point == null) {
                continue;
            }
            samples.add(new MSPolylineCoverage.Sample(point.point.x, point.point.y));
        }
        return MSPolylineCoverage.measure(samples, viewportBounds);
    }

    @Override
    public PointF getPlacementTieBreakPoint() {
        // Uses the last transformed point, meaning where the stroke ended after the transform; it
        // returns null when there are no points.
        if (transformedPointList.isEmpty()) {
            return null;
        }
        PenPoint tail = transformedPointList.get(transformedPointList.size() - 1);
        if (tail == null || tail.point == null) {
            return null;
        }
        return new PointF(tail.point.x, tail.point.y);
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_TRACE;
    }

    @Override
    public boolean intersect(PointF pointFrom, PointF pointTo) {


        if (!isAvailable()) {
            return false;
        }

        // The selection rect is sorted and then rounded outward with floor and ceil. For example,
        // from (10.4, 20.7) to (3.2, 5.9) gives the region (3, 5, 11, 21), and the filled outline
        // is tested against it.
        if (pen.usesFilledOutline()) {
            RectF selectedRectF = new RectF(pointFrom.x, pointFrom.y, pointTo.x, pointTo.y);
            selectedRectF.sort();
            Region selectedRegion = new Region((int) Math.floor(selectedRectF.left), (int) Math.floor(selectedRectF.top),
                    (int) Math.ceil(selectedRectF.right), (int) Math.ceil(selectedRectF.bottom));
            return intersectFilledOutline(selectedRegion);
        }

        // A stroke with fewer than two transformed points has no segment, so this test never hits
        // it.
        if (transformedPointList.size() <= 1) {
            return false;
        }

        RectF selectedRectF = new RectF(pointFrom.x, pointFrom.y, pointTo.x, pointTo.y);
        selectedRectF.sort();

        // Reused for every segment to avoid allocating in the loop.
        RectF pointRectF = new RectF();

        for (int i = 0; i < transformedPointList.size() - 1; i++) {

            PointF currentPointF = transformedPointList.get(i).point;
            PointF nextPointF = transformedPointList.get(i + 1).point;

            pointRectF.left = currentPointF.x;
            pointRectF.right = nextPointF.x;
            pointRectF.top = currentPointF.y;
            pointRectF.bottom = nextPointF.y;
            pointRectF.sort();

            //相交
            if (selectedRectF.intersect(pointRectF)) {
                return true;
            }

        }
        return false;
    }

    @Override
    public boolean intersect(Region region) {
        if (!isAvailable()) {
            return false;
        }
        if (region == null) {
            return false;
        }
        if (pen.usesFilledOutline()) {
            return intersectFilledOutline(region);
        }
        if (transformedPointList == null || transformedPointList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < transformedPointList.size(); i++) {
            PointF pointF = transformedPointList.get(i).point;
            if (pointF != null && region.contains(Math.round(pointF.x), Math.round(pointF.y))) {
                return true;
            }
        }

        // An empty region has empty bounds, so no segment can hit it.
        Rect clipRect = region.getBounds();
        if (clipRect == null || clipRect.isEmpty()) {
            return false;
        }

        // For pen size 10: radius 5, step 5, sampleRadius 4, which checks a 9x9 pixel square per
        // sample. For pen size 1: radius 1, step 2, sampleRadius 1, which checks a 3x3 square.
        float radius = Math.max(1f, getPenSize() * 0.5f);
        float step = Math.max(2f, radius);
        int sampleRadius = Math.max(1, (int) Math.ceil(Math.min(4f, radius)));
        for (int i = 0; i < transformedPointList.size() - 1; i++) {
            PointF currentPointF = transformedPointList.get(i).point;
            PointF nextPointF = transformedPointList.get(i + 1).point;
            if (currentPointF == null || nextPointF == null) {
                continue;
            }

            float segmentLeft = Math.min(currentPointF.x, nextPointF.x) - radius;
            float segmentRight = Math.max(currentPointF.x, nextPointF.x) + radius;
            float segmentTop = Math.min(currentPointF.y, nextPointF.y) - radius;
            float segmentBottom = Math.max(currentPointF.y, nextPointF.y) + radius;
            // A quick reject: the segment's bounding box, grown by radius, must overlap the region
            // bounds before any sampling is done.
            if (segmentRight < clipRect.left || segmentLeft > clipRect.right
                    || segmentBottom < clipRect.top || segmentTop > clipRect.bottom) {
                continue;
            }

            if (sampleSegmentHit(region, currentPointF, nextPointF, step, sampleRadius)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rasterizes the pen's filled outline into a Region clipped to the query's bounds and
     * intersects it with the query. Region.op returns true when the intersection is non-empty.
     */
    private boolean intersectFilledOutline(Region region) {
        if (region.isEmpty()) {
            return false;
        }
        // Copies the pen's path so that transforming it does not move the path the pen and drawer
        // keep using.
        Path localPath = new Path(pen.getPath());
        Matrix matrix = getTransformMatrix();
        if (matrix != null) {
            localPath.transform(matrix);
        }
        Region bodyRegion = new Region();
        // Clipping to the query bounds limits the rasterized area to where a hit is possible.
        bodyRegion.setPath(localPath, new Region(region.getBounds()));
        return bodyRegion.op(region, Region.Op.INTERSECT);
    }

    /**
     * Splits the segment into ceil(length/step) parts and tests every division point, endpoints
     * included. For example, from (0,0) to (12,5) the length is 13; with step 5 that gives 3
     * parts, so points at progress 0, 1/3, 2/3 and 1 are tested. A zero-length segment still gets
     * 1 part and so tests its point.
     */
    private boolean sampleSegmentHit(Region region, PointF from, PointF to, float step, int sampleRadius) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        int samples = Math.max(1, (int) Math.ceil((float) Math.hypot(dx, dy) / step));
        for (int index = 0; index <= samples; index++) {
            float progress = (float) index / samples;
            float sampleX = from.x + dx * progress;
            float sampleY = from.y + dy * progress;
            if (containsWithRadius(region, sampleX, sampleY, sampleRadius)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks a square of (2·radius+1)² pixels around the rounded point rather than a disc; radius
     * 4 means 81 contains calls in the worst case.
     */
    private boolean containsWithRadius(Region region, float x, float y, int radius) {
        int px = Math.round(x);
        int py = Math.round(y);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                if (region.contains(px + dx, py + dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return pen.isEmpty();
    }


    /**
     * Passes the point to the pen and widens the returned rect by the full pen size on every side.
     * For example, (10,10,20,20) with pen size 4 becomes (6,6,24,24). The pen's rect is changed in
     * place, and a null result gives an empty rect.
     */
    public RectF line2(PenPoint penPoint) {

        RectF rectFResult = pen.lineTo(penPoint);
        if (rectFResult == null) {
            return new RectF(0, 0, 0, 0);
        }

        rectFResult.left -= getPenSize();
        rectFResult.right += getPenSize();
        rectFResult.top -= getPenSize();
        rectFResult.bottom += getPenSize();


        return rectFResult;
    }


    @Override
    public void modify(Map<String, Object> props) {

        super.modify(props);

        if (props.containsKey("color")) {
            // A color value that cannot be parsed falls back to Color.WHITE, per the default
            // passed to Utils.parseColor.
            int color = Utils.parseColor(props.get("color"), Color.WHITE);
            singlePathDrawer.getPaint().setColor(color);
        }

        if (props.containsKey("alpha")) {
            // The value is cast to Integer and unboxed, so a non-Integer value throws
            // ClassCastException and a null value throws NullPointerException.
            alpha = (int) props.get("alpha");
        }

    }

    /**
     * Rebuilds the stroke from the normalized origin points, scaled by the ratio of this trace's
     * origin drawer size to the remote origin drawer size and by the current drawer size. The
     * width and height arguments are only logged.
     */
    @Override
    public void updateSizeAfterCanvasSizeChanged(int width, int height) {

        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG, "trace_resize_start", "updateSizeAfterCanvasSizeChanged -> " + this.getOriginDrawerSize());

        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG, "trace_resize_drawer_size", "updateSizeAfterCanvasSizeChanged drawerWidth -> " + drawerWidth+" drawerHeight -> "+drawerHeight);
        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG, "trace_resize_canvas_size", "updateSizeAfterCanvasSizeChanged canvasWidth -> " + width+" canvasHeight -> "+ height);

        // 原始画板大小与远端原始画板大小之间的缩放因子
        float xScale = (float) this.getOriginDrawerSize().getWidth() / GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        // Float division by a zero remote size gives Infinity or NaN rather than throwing, so the
        // guard below can run after the division.
        float yScale = (float) this.getOriginDrawerSize().getHeight() / GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();

        if (GlobalDataManager.getInstance().getRemoteOriginDrawerWidth() == 0 || GlobalDataManager.getInstance().getRemoteOriginDrawerHeight() == 0 || xScale == 0 || yScale == 0 || drawerWidth == 0 || drawerHeight == 0) {
            return;
        }

        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG, "trace_resize_origin_size", "updateSizeAfterCanvasSizeChanged getOriginDrawerSize -> " + this.getOriginDrawerSize().getWidth()+"  -> "+this.getOriginDrawerSize().getHeight());
        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG, "trace_resize_remote_origin_size", "updateSizeAfterCanvasSizeChanged getOriginDrawerSize -> " + GlobalDataManager.getInstance().getRemoteOriginDrawerWidth()+"  -> "+GlobalDataManager.getInstance().getRemoteOriginDrawerHeight());

        List<PenPoint> pointList = this.getOriginPenPointList();
        if (pointList.size() <= 0) return;
        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG, "trace_resize_convert_start", "开始转换");
        List<PenPoint> localList = new ArrayList<>();
        // The loop variable pen shadows the pen field. Null entries fail instanceof and are
        // skipped.
        for (Object pen : pointList) {
            if (pen instanceof PenPoint){
                PenPoint orginPenPoint = (PenPoint) pen;
                PenPoint clonePoint = orginPenPoint.clone();
                PointF newPoint = new PointF();
                // For example, origin width 800 and remote width 1600 give xScale 0.5; a
                // normalized x of 0.25 on a 1200-wide drawer becomes 0.25·0.5·1200 = 150.
                newPoint.x = orginPenPoint.point.x * xScale * drawerWidth;
                newPoint.y = orginPenPoint.point.y * yScale * drawerHeight;
                clonePoint.point = newPoint;
                clonePoint.pressure = orginPenPoint.pressure;
                localList.add(clonePoint);
            }
        }
        // When the pen reports finalized points, setPointList also rebuilds originPenPointList
        // from these rescaled points divided by the drawer size (150/1200 = 0.125 in the example
        // above), so a later resize starts from those values.
        setPointList(localList);

    }

    /**
     * Starts a new path in the pen and returns the pen's rect as is, without the pen-size widening
     * that line2 applies.
     */
    public RectF moveTo(PenPoint penPoint) {
        return pen.moveTo(penPoint);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!isAvailable()) {
            return;
        }

        // Clears the SRC mode that drawCurrentToDrawPath may have left on the shared paint, so the
        // full redraw blends normally.
        singlePathDrawer.getPaint().setXfermode(null);

        singlePathDrawer.getPaint().setAlpha(alpha);

        if (pen instanceof FountainPenNibWithSpeed || pen instanceof FountainPenNibWithSpeedExperimental) {
            final Paint.Style tmpStyle = singlePathDrawer.getPaint().getStyle();
            //临时改风格
            singlePathDrawer.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

            // If the pen has no render paths, the drawer draws its own path instead, so the stroke
            // still appears.
            List<Path> toDrawPathList = pen.getRenderPaths();

            if (toDrawPathList.size() > 0) {
                for (int i = 0; i < toDrawPathList.size(); i++) {
                    Path path = toDrawPathList.get(i);
                    canvas.drawPath(path, singlePathDrawer.getPaint());
                }
            } else {
                singlePathDrawer.draw(canvas);
            }


            //还原风格
            singlePathDrawer.getPaint().setStyle(tmpStyle);
        } else {
            singlePathDrawer.draw(canvas);
        }
    }


    /**
     * Only the source and transformed lists are cleared; originPenPointList and the pen's path
     * remain.
     */
    @Override
    public void release() {
        super.release();
        sourcePenPointList.clear();
        transformedPointList.clear();
    }

    public void setPen(int penType) {
        // Fountain, speed, experimental and pressure types all get a FountainPenWithSpeed; any
        // type not listed gets a NormalBezierPen.
        if (penType == PenType.BRUSH_PEN) {
            pen = new BrushPen();
            MSWBLogger.d(
                    MSWBLogType.WB_CORE, TAG, "brush_pen_selected",
                    "penType=17 engine=BrushPen bristleModel=4 contactFormat=3"
            );
        } else if (penType == PenType.FUNTAINPEN) {
            pen = new FountainPenWithSpeed();
        } else if (penType == PenType.FOUNTAINPEN_WITHSPEED) {
            pen = new FountainPenWithSpeed();
        } else if (penType == PenType.FOUNTAINPEN_WITHSPEED_EXPERIMENTAL) {
            pen = new FountainPenWithSpeed();
        } else if (penType == PenType.INK_PEN) {
            pen = new GelInkPen();
        } else if (penType == PenType.PRESSURES) {
            pen = new FountainPenWithSpeed();
        } else {
            pen = new NormalBezierPen();
        }

        // The paint is kept across pen changes. Any property a branch does not set, such as cap,
        // stays as the previous pen left it. The usesFilledOutline check comes
        // first, so such a pen gets FILL with width 0 whatever its class.
        if (pen.usesFilledOutline()) {
            // Stroke width 0 together with FILL means only the pen's outline geometry decides the
            // width on screen.
            singlePathDrawer.getPaint().setXfermode(null);
            singlePathDrawer.getPaint().setStyle(Paint.Style.FILL);
            singlePathDrawer.getPaint().setPathEffect(null);
            singlePathDrawer.getPaint().setAntiAlias(true);
            singlePathDrawer.getPaint().setDither(true);
            singlePathDrawer.getPaint().setStrokeWidth(0);
        } else if (pen instanceof FountainPenWithSpeed || pen instanceof FountainPenNibWithSpeed || pen instanceof FountainPenNibWithSpeedExperimental) {

            singlePathDrawer.getPaint().setXfermode(null);
            singlePathDrawer.getPaint().setPathEffect(null);
            singlePathDrawer.getPaint().setStyle(Paint.Style.FILL);
            singlePathDrawer.getPaint().setStrokeJoin(Paint.Join.ROUND);
            singlePathDrawer.getPaint().setAntiAlias(true);
            singlePathDrawer.getPaint().setStrokeWidth(1);
            singlePathDrawer.getPaint().setDither(true);

        } else if (pen.getType() == PenType.FUNTAINPEN || pen.getType() == PenType.FOUNTAINPEN_WITHSPEED) {
            singlePathDrawer.getPaint().setXfermode(null);
            singlePathDrawer.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            singlePathDrawer.getPaint().setStrokeJoin(Paint.Join.ROUND);

            singlePathDrawer.getPaint().setAntiAlias(true);
            singlePathDrawer.getPaint().setStrokeWidth(1);
            singlePathDrawer.getPaint().setDither(true);

        } else if (pen.getType() == PenType.PRESSURES) {
            singlePathDrawer.getPaint().setXfermode(null);
            singlePathDrawer.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            singlePathDrawer.getPaint().setAntiAlias(true);
            singlePathDrawer.getPaint().setStrokeWidth(1);
            singlePathDrawer.getPaint().setDither(true);
        } else {
            singlePathDrawer.getPaint().setXfermode(null);
            singlePathDrawer.getPaint().setStyle(Paint.Style.STROKE);
            singlePathDrawer.getPaint().setStrokeJoin(Paint.Join.ROUND);
            singlePathDrawer.getPaint().setStrokeCap(Paint.Cap.ROUND);
            // CornerPathEffect rounds each corner of the polyline with a radius of 100 pixels,
            // which smooths sharp turns in this plain stroke style.
            singlePathDrawer.getPaint().setPathEffect(new CornerPathEffect(100));

            singlePathDrawer.getPaint().setAntiAlias(true);
            singlePathDrawer.getPaint().setDither(true);
        }

        if (pen != null) {
            // Applies the pen's default size, which also sets the paint stroke width for the pen
            // types that setPenSize covers.
            setPenSize(pen.getPenSize());
        }


        // The drawer shares the pen's path object, so later moveTo and lineTo calls on the pen
        // appear in the drawer without being set again.
        singlePathDrawer.setPath(pen.getPath());
        singlePathDrawer.setPen(pen);


    }

    public void setPenColor(int color) {
        singlePathDrawer.getPaint().setColor(color);
    }

    /**
     * The pen always gets the size. The paint stroke width changes only for pens that are not
     * filled-outline and are not of type FUNTAINPEN, FOUNTAINPEN_WITHSPEED or PRESSURES; those
     * keep the width that setPen gave them.
     */
    public void setPenSize(float size) {

        pen.setPenSize(size);
        if (!pen.usesFilledOutline() && (pen.getType() != PenType.FUNTAINPEN) && (pen.getType() != PenType.FOUNTAINPEN_WITHSPEED) && (pen.getType() != PenType.PRESSURES)) {
            singlePathDrawer.getPaint().setStrokeWidth(size);
        }

    }

    public float getStrokeSizeOrigin() {
        return strokeSizeOrigin;
    }

    public void setStrokeSizeOrigin(float enlargeRate) {
        // The argument named enlargeRate is stored unchanged as strokeSizeOrigin.
        this.strokeSizeOrigin = enlargeRate;
    }

    /**
     * Rebuilds the stroke by replaying the list through the pen: the first point goes to moveTo,
     * the rest to lineTo, then end, then syncFinalizedPenPoints. With an empty list no moveTo
     * happens, but pen.end still runs.
     */
    public void setPointList(List<PenPoint> list) {
        sourcePenPointList.clear();
        transformedPointList.clear();
        singlePathDrawer.clear();


        for (int i = 0; i < list.size(); i++) {
            PenPoint penPoint = list.get(i);
            PenPoint sourcePenPoint = penPoint.clone();
            PenPoint transformedPenPoint = penPoint.clone();

            if (i == 0) {
                pen.moveTo(sourcePenPoint);
            } else {
                pen.lineTo(sourcePenPoint);
            }
            sourcePenPointList.add(sourcePenPoint);
            transformedPointList.add(transformedPenPoint);
        }

        pen.end();
        syncFinalizedPenPoints();
    }

    public void setOriginPenPointList(List<PenPoint> penPointList) {
        originPenPointList.clear();
        // Copies the caller's entries into the internal list, so clearing the caller's list later
        // does not empty this one.
        originPenPointList.addAll(penPointList);
    }

    public void setPressureSize(float size) {
        pen.setPressureSize(size);
    }

    @Override
    public void snapShot(Canvas canvas) {
        draw(canvas);
    }

    public void swapLastAndCurrentPaths() {
        // The pen swaps its last and current path buffers, which decides what the next
        // drawLastToDrawPath and drawCurrentToDrawPath draw.
        pen.swapPaths();
    }

    @Override
    public void transformEnd() {
        // Applies the current matrix to the source points so hit tests follow the stroke's new
        // placement.
        transformPoints();
    }

    /**
     * 对笔迹点集合进行矩阵变换。
     *
     * 该方法通过将原始笔迹点集合应用转换矩阵，实现笔迹的变换处理。如果当前没有设置转换矩阵，则不进行任何变换。
     * 变换后的笔迹点将用于后续的笔迹绘制处理。
     */
    public void transformPoints() {
        // 检查当前对象是否可用，若不可用则直接返回，不进行后续处理
        if (!isAvailable()) {
            return;
        }
        // 检查转换矩阵是否为空，若为空则直接返回，不进行变换
        if (getTransformMatrix() == null) {
            // getTransformMatrix returns offsetMatrix when transformMatrix is null, so this return
            // happens only if offsetMatrix is null too. Past this point values is sized from the
            // source list and read by index for the transformed list, so both lists must have the
            // same length.
            return;
        }
        // 创建一个浮点数数组，用于存储笔迹点的坐标
        float[] values = new float[sourcePenPointList.size() * 2];
        // 遍历笔迹点集合，将每个点的坐标存入数组
        for (int i = 0; i < sourcePenPointList.size(); i++) {
            // 每个点需要两个坐标值，因此使用两倍的索引
            int two = i * 2;
            // 将点的x坐标存入数组
            values[two] = sourcePenPointList.get(i).point.x;
            // 将点的y坐标存入数组
            values[two + 1] = sourcePenPointList.get(i).point.y;
        }
        // 使用转换矩阵对坐标数组中的点进行变换
        getTransformMatrix().mapPoints(values);
        // 遍历转换后的笔迹点集合，更新每个点的坐标
        for (int i = 0; i < transformedPointList.size(); i++) {
            // 获取当前点的引用
            PointF pointF = transformedPointList.get(i).point;
            // 每个点需要两个坐标值，因此使用两倍的索引
            int two = i * 2;
            // 更新点的x坐标
            pointF.x = values[two];
            // 更新点的y坐标
            pointF.y = values[two + 1];
        }
    }


    public boolean isDeleteByErase() {
        return isDeleteByErase;
    }

    public void setDeleteByErase(boolean deleteByErase) {
        // Only stores the flag; this class does not read it.
        isDeleteByErase = deleteByErase;
    }

    @Override
    public int getGraphicColor() {
        if (singlePathDrawer != null && singlePathDrawer.getPaint() != null) {
            return singlePathDrawer.getPaint().getColor();
        }
        // -1 is 0xFFFFFFFF, which as an ARGB color is opaque white.
        return -1;
    }

    @Override
    public void setGraphicColor(int color) {
        if (singlePathDrawer != null && singlePathDrawer.getPaint() != null) {
            singlePathDrawer.getPaint().setColor(color);
        }
    }

    /**
     * Scales the normalized origin points by the ratio of the origin drawer size to the new canvas
     * size, and then by the drawer size. For example, normalized x 0.3, origin width 1000, canvas
     * 2000 and drawer 2000 give 0.3·0.5·2000 = 300, the same pixel position as 0.3·1000.
     */
    @Override
    public void updateFrame4CanvasSizeChanged(int width, int height) {
        MSWBLogger.d(MSWBLogType.WB_GRAPHIC, TAG, "trace_frame_resize_start", "updateSizeAfterCanvasSizeChanged");
        int drawerWidth = GlobalDataManager.getInstance().getDrawerWidth();
        int drawerHeight = GlobalDataManager.getInstance().getDrawerHeight();
        // 获取原始大小和当前画布大小之间的缩放因子
        float xScale = (float) this.getOriginDrawerSize().getWidth() / width;
        float yScale = (float) this.getOriginDrawerSize().getHeight() / height;
        if (xScale == 0 || yScale == 0 || drawerWidth == 0 || drawerHeight == 0) return;

        List<PenPoint> pointList = this.getOriginPenPointList();
        if (pointList.size() <= 0) return;
        List<PenPoint> localList = new ArrayList<>();
        for (Object pen : pointList) {
            if (pen instanceof PenPoint){
                PenPoint orginPenPoint = (PenPoint) pen;
                PenPoint clonePoint = orginPenPoint.clone();
                PointF newPoint = new PointF();
                newPoint.x = orginPenPoint.point.x * xScale * drawerWidth;
                newPoint.y = orginPenPoint.point.y * yScale * drawerHeight;
                clonePoint.point = newPoint;
                clonePoint.pressure = orginPenPoint.pressure;
                localList.add(clonePoint);
            }
        }
        setPointList(localList);
        // Re-maps the new source points through the current matrix; this also covers a pen that
        // returns no finalized points, where setPointList skips transformPoints.
        transformEnd();
    }





    /**
     * Converts points to fractions of the given drawer size, kept to 4 decimals by
     * MathUtils.keepDecimal. A pressure is appended only when it is present and positive, so each
     * array has length 2 or 3. For example, (512, 300) on 1024x600 with pressure 0.7 gives [0.5,
     * 0.5, 0.7].
     */
    public List<float[]> penPoint2FloatArray(List<PenPoint> penPoints, int drawerWidth, int drawerHeight) {
        List<float[]> floatList = new ArrayList<>();
        for (PenPoint penPoint : penPoints) {
            float[] fArr;
            if (penPoint.pressure != null && penPoint.pressure > 0) {
                fArr = new float[3];
                fArr[2] = penPoint.pressure;
            } else {
                fArr = new float[2];
            }
            double x = MathUtils.keepDecimal(penPoint.point.x / drawerWidth, 4);
            double y = MathUtils.keepDecimal(penPoint.point.y / drawerHeight, 4);
            fArr[0] = (float) x;
            fArr[1] = (float) y;
            floatList.add(fArr);
        }
        return floatList;
    }
    /**
     * 使用自定义 Paint 进行快照绘制
     *
     * @param canvas       画布
     * @param overridePaint 自定义的 Paint，用于覆盖当前笔迹的绘制样式
     */
    public void snapShotWithCustomPaint(Canvas canvas, Paint overridePaint) {
        // Draws the same path with a copy of the stroke's paint in which the style, cap, join,
        // effect, xfermode, anti-alias, dither and alpha come from overridePaint while the width
        // is fixed at 10. Any exception is logged rather than thrown.
        if (!isAvailable() || canvas == null || overridePaint == null) {
            return;
        }
        try {
            // 创建新的绘制器并复制当前笔迹的路径和Paint
            MSSinglePathDrawer newDrawer = new MSSinglePathDrawer();
            // The temporary drawer shares the live path and pen; only the paint is a separate
            // object.
            newDrawer.setPath(singlePathDrawer.getPath());
            newDrawer.setPen(singlePathDrawer.getPen());
            Paint clonedPaint = new Paint(singlePathDrawer.getPaint());

            clonedPaint.setColor(overridePaint.getColor());

            // 更新克隆的Paint，线宽固定为10
            clonedPaint.setStyle(overridePaint.getStyle());
            clonedPaint.setStrokeWidth(10);
            clonedPaint.setStrokeCap(overridePaint.getStrokeCap());
            clonedPaint.setStrokeJoin(overridePaint.getStrokeJoin());
            clonedPaint.setPathEffect(overridePaint.getPathEffect());
            clonedPaint.setXfermode(overridePaint.getXfermode());
            clonedPaint.setAntiAlias(overridePaint.isAntiAlias());
            clonedPaint.setDither(overridePaint.isDither());
            clonedPaint.setAlpha(overridePaint.getAlpha());

            newDrawer.setPaint(clonedPaint);
            newDrawer.draw(canvas);
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "trace_snapshot_custom_paint_fail",
                    "snapShotWithOverridePaint clone draw error", e, null);
        }
    }


    /**
     * 重置笔迹的变换状态到初始状态
     * <p>
     * 该方法会清除所有变换矩阵，使笔迹回到原始位置和大小
     */
    @Override
    public void resetTransformState() {
        // Resets both matrices in place but does not refresh transformedPointList, so hit tests
        // keep the old coordinates until transformEnd runs; offsetMatrix is left unchanged.
        if (transformMatrix != null) {
            transformMatrix.reset();
        }
        if (relativeMatrix != null) {
            relativeMatrix.reset();
        }
    }

    @Override
    public boolean canBeRecterasure() {
        return true; // 笔迹可以被橡皮擦除
    }


    /**
     * unload, reload and addChild have empty bodies, so calling them on a trace changes nothing.
     */
    @Override
    public void unload() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void addChild(MSGraphic child) {

    }


}
