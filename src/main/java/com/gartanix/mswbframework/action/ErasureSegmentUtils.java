/*
 * Cuts graphics crossed by eraser rects into the pieces that survive outside those rects.
 * splitCandidates runs the trace candidates first and then the shape candidates over the same
 * rects. A graphic found to be hit is added to outTouched and marked unavailable, and its
 * surviving runs of at least two points become new graphics that go into outCreated and are listed
 * under their source in outFragments. Traces are tested in world space, through the trace's
 * transform, but their pieces are built from the matching local points, with cut points placed by
 * bisection. Shapes are first flattened into point strokes in transformed coordinates and then
 * sampled at a fixed step with no refinement.
 */
package com.gartanix.mswbframework.action;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.gesture.LineType;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicArrowLine;
import com.gartanix.mswbframework.graphic.MSGraphicCapsuleRect;
import com.gartanix.mswbframework.graphic.MSGraphicCircle;
import com.gartanix.mswbframework.graphic.MSGraphicEllipse;
import com.gartanix.mswbframework.graphic.MSGraphicHexagon;
import com.gartanix.mswbframework.graphic.MSGraphicLine;
import com.gartanix.mswbframework.graphic.MSGraphicPentagon;
import com.gartanix.mswbframework.graphic.MSGraphicPolygon;
import com.gartanix.mswbframework.graphic.MSGraphicPolyline;
import com.gartanix.mswbframework.graphic.MSGraphicQuadrilateral;
import com.gartanix.mswbframework.graphic.MSGraphicTrace;
import com.gartanix.mswbframework.graphic.MSGraphicTriangle;
import com.gartanix.mswbframework.graphic.PenPoint;
import com.gartanix.mswbframework.graphic.pen.BrushFootprint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ErasureSegmentUtils {

    /**
     * Spacing in model units between samples along a shape edge. A shape cut lands on a sample, so
     * the last kept sample can sit up to this far short of the true rect border.
     */
    private static final float SEGMENT_SAMPLE_STEP = 2.0f;

    /**
     * Smallest gap between consecutive kept shape points; closer samples are dropped by
     * addPointIfNeeded. That also removes the repeated vertex where one segment's last sample
     * meets the next segment's first sample.
     */
    private static final float MIN_POINT_DISTANCE = 0.35f;
    /**
     * Smallest gap between consecutive kept trace points, used by addPenPointIfNeeded. It is much
     * smaller than the shape value because trace fragments hold only vertices and refined cut
     * points, not every sample.
     */
    private static final float TRACE_MIN_POINT_DISTANCE = 0.05f;
    /**
     * World-space sample spacing for trace segments, chosen by resolveTraceSampleStep from segment
     * length: up to 20 units uses 0.8, up to 120 uses 1.2, and anything longer uses 2.0.
     */
    private static final float TRACE_SAMPLE_STEP_SHORT = 0.8f;
    private static final float TRACE_SAMPLE_STEP_MEDIUM = 1.2f;
    private static final float TRACE_SAMPLE_STEP_LONG = 2.0f;

    private static final float TRACE_EDGE_STABILIZE_MIN_LEN = 2.5f;
    private static final float TRACE_EDGE_STABILIZE_T1 = 0.25f;
    private static final float TRACE_EDGE_STABILIZE_T2 = 0.5f;
    private static final float TRACE_SOURCE_ENDPOINT_EPS = 0.75f;
    /**
     * Number of bisection rounds used to place a trace cut. Each round halves the bracket, so 8
     * rounds shrink one sample step by 256; a 0.8-unit step ends near 0.003 units.
     */
    private static final int TRACE_BOUNDARY_REFINE_STEPS = 8;

    private ErasureSegmentUtils() {
    }

    /**
     * Runs both passes against the same rects and only adds to the three out collections; it never
     * clears them. Sources are not removed, only marked unavailable. outTouched and outCreated are
     * written without null checks whenever something is hit, so they must be non-null, while
     * outFragments may be null.
     */
    static void splitCandidates(Set<MSGraphic> traceCandidates,
                                Set<MSGraphic> shapeCandidates,
                                List<RectF> erasureRectsModel,
                                Set<MSGraphic> outTouched,
                                Set<MSGraphic> outCreated,
                                Map<MSGraphic, List<MSGraphic>> outFragments) {
        // With no rects nothing can be hit, so no graphic is marked or split.
        if (erasureRectsModel == null || erasureRectsModel.isEmpty()) {
            return;
        }
        splitTraceCandidates(traceCandidates, erasureRectsModel, outTouched, outCreated, outFragments);
        splitShapeCandidates(shapeCandidates, erasureRectsModel, outTouched, outCreated, outFragments);
    }

    /**
     * Handles only MSGraphicTrace entries. All segments of a trace share one running fragment, so
     * a kept stretch that runs across vertices stays a single fragment. A new fragment starts only
     * after an erased stretch.
     */
    private static void splitTraceCandidates(Set<MSGraphic> candidates,
                                             List<RectF> erasureRectsModel,
                                             Set<MSGraphic> outTouched,
                                             Set<MSGraphic> outCreated,
                                             Map<MSGraphic, List<MSGraphic>> outFragments) {
        if (candidates == null || candidates.isEmpty()) {
            return;
        }
        // The index drops null and empty rects, so a list holding only empty rects ends the pass
        // here.
        ErasureRectIndex rectIndex = new ErasureRectIndex(erasureRectsModel);
        if (!rectIndex.hasRects()) {
            return;
        }
        for (MSGraphic graphic : candidates) {
            if (!(graphic instanceof MSGraphicTrace)) {
                continue;
            }
            MSGraphicTrace trace = (MSGraphicTrace) graphic;
            RectF traceBound = trace.getBound();
            // A cheap reject against the union of all rects. A trace whose bound is null is not
            // rejected here and goes on to the per-segment tests.
            if (traceBound != null && !rectIndex.intersects(traceBound)) {
                continue;
            }
            // Fragments are built from the local points, while the rects are tested against the
            // world points; both lists are index-aligned.
            TraceSplitData splitData = resolveTracePointsForSplit(trace);
            if (splitData == null || splitData.localPoints.size() < 2 || splitData.worldPoints.size() < 2) {
                continue;
            }
            List<PenPoint> localPoints = splitData.localPoints;
            List<PenPoint> worldPoints = splitData.worldPoints;
            // If the lists differ in length, points past the shorter one are ignored.
            int pointCount = Math.min(localPoints.size(), worldPoints.size());
            if (pointCount < 2) {
                continue;
            }
            boolean touched = false;
            List<PenPoint> currentFragment = new ArrayList<>();
            List<List<PenPoint>> fragments = new ArrayList<>();
            // Each segment appends its kept local points to currentFragment and flushes it into
            // fragments when the segment enters an erased area.
            for (int i = 0; i < pointCount - 1; i++) {
                boolean segmentTouched = appendTraceSegmentBySampling(
                        localPoints.get(i),
                        localPoints.get(i + 1),
                        worldPoints.get(i),
                        worldPoints.get(i + 1),
                        rectIndex,
                        currentFragment,
                        fragments);
                touched = touched || segmentTouched;
            }
            // The last open stretch is saved only here; a one-point remainder is dropped.
            flushPenFragment(currentFragment, fragments);
            // An untouched trace is left as it was: it is not added to outTouched and stays
            // available.
            if (!touched) {
                continue;
            }
            // A touched trace is marked unavailable even when it is erased completely and no
            // fragment survives, in which case nothing replaces it.
            outTouched.add(trace);
            trace.setAvailable(false);
            for (List<PenPoint> fragmentPoints : fragments) {
                if (fragmentPoints.size() < 2) {
                    continue;
                }
                MSGraphicTrace fragment = createTraceFragment(trace, fragmentPoints);
                if (fragment != null) {
                    registerCreatedFragment(trace, fragment, outCreated, outFragments);
                }
            }
        }
    }

    /**
     * Shapes are flattened into strokes in transformed coordinates. Each stroke is cut on its own,
     * but the fragments of all strokes share one list, so the touched flag and the output cover
     * the whole graphic.
     */
    private static void splitShapeCandidates(Set<MSGraphic> candidates,
                                             List<RectF> erasureRectsModel,
                                             Set<MSGraphic> outTouched,
                                             Set<MSGraphic> outCreated,
                                             Map<MSGraphic, List<MSGraphic>> outFragments) {
        if (candidates == null || candidates.isEmpty()) {
            return;
        }
        for (MSGraphic graphic : candidates) {
            // Types that buildStrokesForGraphic does not handle give an empty list and are
            // skipped.
            List<List<PointF>> strokeSet = buildStrokesForGraphic(graphic);
            if (strokeSet == null || strokeSet.isEmpty()) {
                continue;
            }
            boolean touched = false;
            List<List<PointF>> fragments = new ArrayList<>();
            for (List<PointF> stroke : strokeSet) {
                if (stroke == null || stroke.size() < 2) {
                    continue;
                }
                // A fresh fragment for each stroke, so the end of one stroke never joins the start
                // of the next.
                List<PointF> currentFragment = new ArrayList<>();
                for (int i = 0; i < stroke.size() - 1; i++) {
                    boolean segmentTouched = appendSegmentBySampling(
                            stroke.get(i),
                            stroke.get(i + 1),
                            erasureRectsModel,
                            currentFragment,
                            fragments);
                    touched = touched || segmentTouched;
                }
                flushPointFragment(currentFragment, fragments);
            }
            if (!touched) {
                continue;
            }
            outTouched.add(graphic);
            graphic.setAvailable(false);
            for (List<PointF> fragmentPoints : fragments) {
                if (fragmentPoints.size() < 2) {
                    continue;
                }
                MSGraphic fragment = createGraphicFragment(graphic, fragmentPoints);
                if (fragment != null) {
                    registerCreatedFragment(graphic, fragment, outCreated, outFragments);
                }
            }
        }
    }
    /**
     * Picks the kind of piece. Arrow lines keep their arrow logic, and plain lines and any
     * two-point piece become straight lines. Everything else becomes a polyline of the kept
     * points. Example: a polygon edge piece with only two kept samples becomes an MSGraphicLine,
     * not a polyline.
     */
    private static MSGraphic createGraphicFragment(MSGraphic graphic, List<PointF> points) {
        if (graphic instanceof MSGraphicArrowLine) {
            return createArrowLineFragment((MSGraphicArrowLine) graphic, points);
        }
        if (graphic instanceof MSGraphicLine || (points != null && points.size() == 2)) {
            return createLineFragment(graphic, points);
        }
        return createPolylineFragment(graphic, points);
    }

    /**
     * Saves a copy of the running trace fragment when it has at least two points, then always
     * empties it so the next kept point begins a new fragment.
     */
    private static void flushPenFragment(List<PenPoint> currentFragment, List<List<PenPoint>> fragments) {
        if (currentFragment.size() >= 2) {
            fragments.add(new ArrayList<>(currentFragment));
        }
        currentFragment.clear();
    }

    /**
     * Shape counterpart of flushPenFragment with the same rules: copy when two or more points,
     * then always clear.
     */
    private static void flushPointFragment(List<PointF> currentFragment, List<List<PointF>> fragments) {
        if (currentFragment.size() >= 2) {
            fragments.add(new ArrayList<>(currentFragment));
        }
        currentFragment.clear();
    }

    /**
     * Builds a trace that carries the source's props (applied through modify), pen type, colour,
     * pen size, stroke size origin, layer and user info. Its points are cloned from the fragment.
     * The id is the source id plus "_seg_" and the nanosecond clock value.
     */
    private static MSGraphicTrace createTraceFragment(MSGraphicTrace sourceTrace, List<PenPoint> points) {
        if (points == null || points.size() < 2) {
            return null;
        }
        MSGraphicTrace fragment = new MSGraphicTrace();
        fragment.setId(sourceTrace.getId() + "_seg_" + System.nanoTime());
        fragment.modify(sourceTrace.getProps());
        fragment.setPen(sourceTrace.getPen().getType());
        fragment.setPenColor(sourceTrace.getPenColor());
        fragment.setPenSize(sourceTrace.getPen().getPenSize());
        fragment.setStrokeSizeOrigin(sourceTrace.getStrokeSizeOrigin());
        fragment.setLayer(sourceTrace.getLayer());
        fragment.setUserInfo(sourceTrace.getUserInfo());
        // The origin sizes are rebuilt as new Size objects from the source's width and height.
        fragment.setOriginLayerSize(new Size(sourceTrace.getOriginLayerSize().getWidth(), sourceTrace.getOriginLayerSize().getHeight()));
        fragment.setOriginDrawerSize(new Size(sourceTrace.getOriginDrawerSize().getWidth(), sourceTrace.getOriginDrawerSize().getHeight()));
        List<PenPoint> pointList = new ArrayList<>(points.size());
        for (PenPoint p : points) {
            pointList.add(clonePenPoint(p));
        }
        fragment.setPointList(pointList);
        List<PenPoint> originPenPointList = new ArrayList<>(points.size());
        // Drawer size is clamped to at least 1 so a size of 0 never reaches the division. Origin
        // points are the stored points divided by drawer size; on a 1000 by 800 drawer, (250, 400)
        // becomes (0.25, 0.5).
        int drawerWidth = Math.max(1, GlobalDataManager.getInstance().getDrawerWidth());
        int drawerHeight = Math.max(1, GlobalDataManager.getInstance().getDrawerHeight());
        for (PenPoint p : pointList) {
            PenPoint normalized = clonePenPoint(p);
            normalized.point.x = normalized.point.x / drawerWidth;
            normalized.point.y = normalized.point.y / drawerHeight;
            originPenPointList.add(normalized);
        }
        fragment.setOriginPenPointList(originPenPointList);
        // The source's transform and relative matrices are given to the fragment only when they
        // are set. transformEnd is called only after a transform matrix has been set.
        Matrix transformMatrix = sourceTrace.getTransformMatrix();
        if (transformMatrix != null) {
            fragment.setTransformMatrix(transformMatrix);
            fragment.transformEnd();
        }
        Matrix relativeMatrix = sourceTrace.getRelativeMatrix();
        if (relativeMatrix != null) {
            fragment.setRelativeMatrix(relativeMatrix);
        }
        return fragment;
    }

    /**
     * Builds a polyline from a shape piece. The points are already in transformed coordinates from
     * buildStrokesForGraphic, and the fragment is given no matrix. Stroke size, its origin and
     * colour come through the read helpers, which fall back to defaults for types they do not
     * know.
     */
    private static MSGraphicPolyline createPolylineFragment(MSGraphic sourceGraphic, List<PointF> points) {
        if (points == null || points.size() < 2) {
            return null;
        }
        MSGraphicPolyline fragment = new MSGraphicPolyline();
        fragment.setId(sourceGraphic.getId() + "_seg_" + System.nanoTime());
        fragment.setLayer(sourceGraphic.getLayer());
        fragment.setUserInfo(sourceGraphic.getUserInfo());
        fragment.setOriginLayerSize(new Size(sourceGraphic.getOriginLayerSize().getWidth(), sourceGraphic.getOriginLayerSize().getHeight()));
        fragment.setOriginDrawerSize(new Size(sourceGraphic.getOriginDrawerSize().getWidth(), sourceGraphic.getOriginDrawerSize().getHeight()));
        float strokeSize = readStrokeSize(sourceGraphic);
        fragment.setStrokeSize(strokeSize);
        fragment.setStrokeSizeOrigin(readStrokeSizeOrigin(sourceGraphic, strokeSize));
        fragment.setStrokeColor(readStrokeColor(sourceGraphic));
        List<PointF> localPoints = new ArrayList<>(points.size());
        List<PointF> originPoints = new ArrayList<>(points.size());
        int drawerWidth = Math.max(1, GlobalDataManager.getInstance().getDrawerWidth());
        int drawerHeight = Math.max(1, GlobalDataManager.getInstance().getDrawerHeight());
        for (PointF p : points) {
            localPoints.add(new PointF(p.x, p.y));
            // Each point is stored twice: as given, and divided by the clamped drawer size as the
            // origin point.
            originPoints.add(new PointF(p.x / drawerWidth, p.y / drawerHeight));
        }
        fragment.setPoints(localPoints);
        fragment.setOriginPoints(originPoints);
        // Only the alpha prop is carried over, and only when it is stored as an Integer; the
        // source's other props are not copied.
        Object alpha = sourceGraphic.getProps().get("alpha");
        if (alpha instanceof Integer) {
            Map<String, Object> props = new HashMap<>();
            props.put("alpha", alpha);
            fragment.modify(props);
        }
        return fragment;
    }

    /**
     * Builds a straight line from the first kept point to the last; any middle points are dropped.
     * For pieces of a single straight edge, those middle points lie on that line anyway.
     */
    private static MSGraphicLine createLineFragment(MSGraphic sourceGraphic, List<PointF> points) {
        if (points == null || points.size() < 2) {
            return null;
        }
        PointF start = points.get(0);
        PointF end = points.get(points.size() - 1);
        // A null end yields no fragment rather than a line with a missing end.
        if (start == null || end == null) {
            return null;
        }
        MSGraphicLine fragment = new MSGraphicLine();
        fragment.setId(sourceGraphic.getId() + "_seg_" + System.nanoTime());
        fragment.setLayer(sourceGraphic.getLayer());
        fragment.setUserInfo(sourceGraphic.getUserInfo());
        fragment.setOriginLayerSize(new Size(sourceGraphic.getOriginLayerSize().getWidth(), sourceGraphic.getOriginLayerSize().getHeight()));
        fragment.setOriginDrawerSize(new Size(sourceGraphic.getOriginDrawerSize().getWidth(), sourceGraphic.getOriginDrawerSize().getHeight()));
        float strokeSize = readStrokeSize(sourceGraphic);
        fragment.setStrokeSize(strokeSize);
        fragment.setStrokeSizeOrigin(readStrokeSizeOrigin(sourceGraphic, strokeSize));
        fragment.setStrokeColor(readStrokeColor(sourceGraphic));
        int drawerWidth = Math.max(1, GlobalDataManager.getInstance().getDrawerWidth());
        int drawerHeight = Math.max(1, GlobalDataManager.getInstance().getDrawerHeight());
        // Path point 0 takes the piece start and point 1 the piece end. The origin points are the
        // same values divided by the clamped drawer size.
        fragment.setPathPoint(0, new PointF(start.x, start.y));
        fragment.setPathPoint(1, new PointF(end.x, end.y));
        fragment.setPathOriginPoint(0, new PointF(start.x / drawerWidth, start.y / drawerHeight));
        fragment.setPathOriginPoint(1, new PointF(end.x / drawerWidth, end.y / drawerHeight));
        Object alpha = sourceGraphic.getProps().get("alpha");
        if (alpha instanceof Integer) {
            Map<String, Object> props = new HashMap<>();
            props.put("alpha", alpha);
            fragment.modify(props);
        }
        return fragment;
    }
    /**
     * Builds an arrow piece whose arrowheads depend on which source ends survive. The piece ends
     * and the source ends are both in transformed coordinates, so they are compared directly. A
     * piece that reaches neither end, or a single arrow whose tail was erased, falls back to a
     * plain line from createLineFragment.
     */
    private static MSGraphic createArrowLineFragment(MSGraphicArrowLine sourceGraphic, List<PointF> points) {
        if (points == null || points.size() < 2) {
            return null;
        }
        PointF start = points.get(0);
        PointF end = points.get(points.size() - 1);
        if (start == null || end == null) {
            return null;
        }
        MSGraphicArrowLine fragment = new MSGraphicArrowLine();
        fragment.setId(sourceGraphic.getId() + "_seg_" + System.nanoTime());
        fragment.setLayer(sourceGraphic.getLayer());
        fragment.setUserInfo(sourceGraphic.getUserInfo());
        fragment.setOriginLayerSize(new Size(sourceGraphic.getOriginLayerSize().getWidth(), sourceGraphic.getOriginLayerSize().getHeight()));
        fragment.setOriginDrawerSize(new Size(sourceGraphic.getOriginDrawerSize().getWidth(), sourceGraphic.getOriginDrawerSize().getHeight()));

        // head is source point 0 and tail is source point 1, each mapped through the transform
        // when there is one.
        PointF[] transformedEnds = getTransformedLineEnds(sourceGraphic);
        PointF head = transformedEnds[0];
        PointF tail = transformedEnds[1];
        // hitHead and hitTail record whether either end of the piece sits at that source end,
        // meaning the end survived the erasure.
        float hitThreshold = getEndpointHitThreshold(sourceGraphic);
        boolean hitHead = isNearPoint(start, head, hitThreshold) || isNearPoint(end, head, hitThreshold);
        boolean hitTail = isNearPoint(start, tail, hitThreshold) || isNearPoint(end, tail, hitThreshold);
        LineType fragmentType = decideFragmentArrowType(sourceGraphic.getLineType(), hitHead, hitTail);
        if (fragmentType == null || fragmentType == LineType.LINE) {
            return createLineFragment(sourceGraphic, points);
        }
        // For a single-arrow result the piece is oriented so its end near the kept arrow end
        // becomes path point 1. For a double source that kept only the head, that is the end near
        // the head; otherwise it is the end near the tail. Example: a double arrow erased near its
        // tail leaves a piece that starts at the head. Its end is not near the head, so endAtHead
        // is true and the two ends are swapped.
        boolean endAtHead = false;
        if (fragmentType == LineType.SOLID_SINGLE || fragmentType == LineType.HOLLOW_SINGLE) {
            if ((sourceGraphic.getLineType() == LineType.SOLID_DOUBLE
                    || sourceGraphic.getLineType() == LineType.HOLLOW_DOUBLE)
                    && hitHead && !hitTail) {
                endAtHead = !isNearPoint(end, head, hitThreshold);
            } else {
                endAtHead = !isNearPoint(end, tail, hitThreshold);
            }
        }

        fragment.setLineType(fragmentType);
        // Stroke values are read straight from the arrow source rather than through the read
        // helpers.
        fragment.setStrokeColor(sourceGraphic.getStrokeColor());
        fragment.setStrokeSize(sourceGraphic.getStrokeSize());
        fragment.setStrokeSizeOrigin(sourceGraphic.getStrokeSizeOrigin());
        int drawerWidth = Math.max(1, GlobalDataManager.getInstance().getDrawerWidth());
        int drawerHeight = Math.max(1, GlobalDataManager.getInstance().getDrawerHeight());
        PointF fragmentStart = endAtHead ? end : start;
        PointF fragmentEnd = endAtHead ? start : end;
        fragment.setPathPoint(0, new PointF(fragmentStart.x, fragmentStart.y));
        fragment.setPathPoint(1, new PointF(fragmentEnd.x, fragmentEnd.y));
        fragment.setPathOriginPoint(0, new PointF(fragmentStart.x / drawerWidth, fragmentStart.y / drawerHeight));
        fragment.setPathOriginPoint(1, new PointF(fragmentEnd.x / drawerWidth, fragmentEnd.y / drawerHeight));
        Object alpha = sourceGraphic.getProps().get("alpha");
        if (alpha instanceof Integer) {
            Map<String, Object> props = new HashMap<>();
            props.put("alpha", alpha);
            fragment.modify(props);
        }
        return fragment;
    }

    /**
     * Copies the two defining points and maps them through the transform when present. A null
     * point becomes (0,0) through copy.
     */
    private static PointF[] getTransformedLineEnds(MSGraphicArrowLine graphic) {
        PointF head = copy(graphic.getPoint(0));
        PointF tail = copy(graphic.getPoint(1));
        Matrix matrix = graphic.getTransformMatrix();
        if (matrix != null) {
            float[] ends = new float[]{head.x, head.y, tail.x, tail.y};
            matrix.mapPoints(ends);
            head = new PointF(ends[0], ends[1]);
            tail = new PointF(ends[2], ends[3]);
        }
        return new PointF[]{head, tail};
    }

    /**
     * Uses at least 8 units or twice the stroke size, and grows further when the transform scales
     * that radius up, but never shrinks. Example: stroke size 6 gives 12; a matrix that doubles
     * sizes maps 12 to 24, and 24 is used.
     */
    private static float getEndpointHitThreshold(MSGraphicArrowLine graphic) {
        float threshold = Math.max(8f, graphic.getStrokeSize() * 2f);
        Matrix matrix = graphic.getTransformMatrix();
        if (matrix != null) {
            float scaledRadius = matrix.mapRadius(threshold);
            if (scaledRadius > 0f) {
                threshold = Math.max(threshold, scaledRadius);
            }
        }
        return threshold;
    }

    /**
     * Single sources keep their kind only when the tail survives. Double sources stay double when
     * both ends survive, become the matching single kind when one end survives, and become plain
     * lines when neither does. A null or LINE source always gives LINE.
     */
    private static LineType decideFragmentArrowType(LineType sourceType, boolean hitHead, boolean hitTail) {
        if (sourceType == null) {
            return LineType.LINE;
        }
        switch (sourceType) {
            case SOLID_SINGLE:
                return hitTail ? LineType.SOLID_SINGLE : LineType.LINE;
            case HOLLOW_SINGLE:
                return hitTail ? LineType.HOLLOW_SINGLE : LineType.LINE;
            case SOLID_DOUBLE:
                if (hitHead && hitTail) {
                    return LineType.SOLID_DOUBLE;
                }
                return hitHead || hitTail ? LineType.SOLID_SINGLE : LineType.LINE;
            case HOLLOW_DOUBLE:
                if (hitHead && hitTail) {
                    return LineType.HOLLOW_DOUBLE;
                }
                return hitHead || hitTail ? LineType.HOLLOW_SINGLE : LineType.LINE;
            case LINE:
            default:
                return LineType.LINE;
        }
    }

    /**
     * Squared-distance test, so no square root is needed. The radius is never below 8 even if a
     * smaller threshold is passed, and a null point is never near anything.
     */
    private static boolean isNearPoint(PointF point, PointF target, float threshold) {
        if (point == null || target == null) {
            return false;
        }
        float dx = point.x - target.x;
        float dy = point.y - target.y;
        float radius = Math.max(8f, threshold);
        return dx * dx + dy * dy <= radius * radius;
    }

    /**
     * Adds the fragment to outCreated and appends it to its source's list in outFragments,
     * creating the list on first use, so each source's pieces stay in creation order. A null
     * outFragments is skipped.
     */
    private static void registerCreatedFragment(MSGraphic sourceGraphic,
                                                MSGraphic fragment,
                                                Set<MSGraphic> outCreated,
                                                Map<MSGraphic, List<MSGraphic>> outFragments) {
        if (sourceGraphic == null || fragment == null) {
            return;
        }
        outCreated.add(fragment);
        if (outFragments == null) {
            return;
        }
        List<MSGraphic> fragments = outFragments.get(sourceGraphic);
        if (fragments == null) {
            fragments = new ArrayList<>();
            outFragments.put(sourceGraphic, fragments);
        }
        fragments.add(fragment);
    }

    /**
     * Checks each known shape class in turn and returns Color.BLACK for any other type.
     */
    private static int readStrokeColor(MSGraphic graphic) {
        if (graphic instanceof MSGraphicLine) {
            return ((MSGraphicLine) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicArrowLine) {
            return ((MSGraphicArrowLine) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicCircle) {
            return ((MSGraphicCircle) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicTriangle) {
            return ((MSGraphicTriangle) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicQuadrilateral) {
            return ((MSGraphicQuadrilateral) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicPentagon) {
            return ((MSGraphicPentagon) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicHexagon) {
            return ((MSGraphicHexagon) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicCapsuleRect) {
            return ((MSGraphicCapsuleRect) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicPolyline) {
            return ((MSGraphicPolyline) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicPolygon) {
            return ((MSGraphicPolygon) graphic).getStrokeColor();
        }
        if (graphic instanceof MSGraphicEllipse) {
            return ((MSGraphicEllipse) graphic).getStrokeColor();
        }
        return Color.BLACK;
    }

    /**
     * Same type checks as readStrokeColor; other types get a stroke size of 2.
     */
    private static float readStrokeSize(MSGraphic graphic) {
        if (graphic instanceof MSGraphicLine) {
            return ((MSGraphicLine) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicArrowLine) {
            return ((MSGraphicArrowLine) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicCircle) {
            return ((MSGraphicCircle) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicTriangle) {
            return ((MSGraphicTriangle) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicQuadrilateral) {
            return ((MSGraphicQuadrilateral) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicPentagon) {
            return ((MSGraphicPentagon) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicHexagon) {
            return ((MSGraphicHexagon) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicCapsuleRect) {
            return ((MSGraphicCapsuleRect) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicPolyline) {
            return ((MSGraphicPolyline) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicPolygon) {
            return ((MSGraphicPolygon) graphic).getStrokeSize();
        }
        if (graphic instanceof MSGraphicEllipse) {
            return ((MSGraphicEllipse) graphic).getStrokeSize();
        }
        return 2f;
    }

    /**
     * Same type checks again; other types get the fallback, which callers pass as the stroke size
     * they just read.
     */
    private static float readStrokeSizeOrigin(MSGraphic graphic, float fallback) {
        if (graphic instanceof MSGraphicLine) {
            return ((MSGraphicLine) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicArrowLine) {
            return ((MSGraphicArrowLine) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicCircle) {
            return ((MSGraphicCircle) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicTriangle) {
            return ((MSGraphicTriangle) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicQuadrilateral) {
            return ((MSGraphicQuadrilateral) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicPentagon) {
            return ((MSGraphicPentagon) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicHexagon) {
            return ((MSGraphicHexagon) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicCapsuleRect) {
            return ((MSGraphicCapsuleRect) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicPolyline) {
            return ((MSGraphicPolyline) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicPolygon) {
            return ((MSGraphicPolygon) graphic).getStrokeSizeOrigin();
        }
        if (graphic instanceof MSGraphicEllipse) {
            return ((MSGraphicEllipse) graphic).getStrokeSizeOrigin();
        }
        return fallback;
    }

    /**
     * Turns a shape into at most one stroke of copied points, so closing or mapping never changes
     * the source's own points. Closed shapes get their first point repeated, and the stroke is
     * mapped through the graphic's transform when it has one. Polylines and polygons with fewer
     * than two points give no stroke; the other types always add one and leave the size check to
     * splitShapeCandidates.
     */
    private static List<List<PointF>> buildStrokesForGraphic(MSGraphic graphic) {
        List<List<PointF>> strokes = new ArrayList<>();
        if (graphic instanceof MSGraphicLine) {
            MSGraphicLine line = (MSGraphicLine) graphic;
            List<PointF> points = new ArrayList<>(2);
            // A null point copies to (0,0), so a line stroke always has two points.
            points.add(copy(line.getPoint(0)));
            points.add(copy(line.getPoint(1)));
            strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            return strokes;
        }
        if (graphic instanceof MSGraphicArrowLine) {
            MSGraphicArrowLine line = (MSGraphicArrowLine) graphic;
            List<PointF> points = new ArrayList<>(2);
            points.add(copy(line.getPoint(0)));
            points.add(copy(line.getPoint(1)));
            strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            return strokes;
        }
        if (graphic instanceof MSGraphicPolyline) {
            MSGraphicPolyline polyline = (MSGraphicPolyline) graphic;
            List<PointF> points = copy(polyline.getPoints());
            if (points.size() >= 2) {
                strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            }
            return strokes;
        }
        if (graphic instanceof MSGraphicPolygon) {
            MSGraphicPolygon polygon = (MSGraphicPolygon) graphic;
            List<PointF> points = copy(polygon.getPoints());
            // Repeating the first point makes the closing edge back to the start get sampled and
            // cut like the others.
            closeIfNeeded(points);
            if (points.size() >= 2) {
                strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            }
            return strokes;
        }
        if (graphic instanceof MSGraphicTriangle) {
            List<PointF> points = fromArray(((MSGraphicTriangle) graphic).getPoints());
            closeIfNeeded(points);
            strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            return strokes;
        }
        if (graphic instanceof MSGraphicQuadrilateral) {
            List<PointF> points = fromArray(((MSGraphicQuadrilateral) graphic).getPoints());
            closeIfNeeded(points);
            strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            return strokes;
        }
        if (graphic instanceof MSGraphicPentagon) {
            List<PointF> points = fromArray(((MSGraphicPentagon) graphic).getPoints());
            closeIfNeeded(points);
            strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            return strokes;
        }
        if (graphic instanceof MSGraphicHexagon) {
            List<PointF> points = fromArray(((MSGraphicHexagon) graphic).getPoints());
            closeIfNeeded(points);
            strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            return strokes;
        }
        if (graphic instanceof MSGraphicCapsuleRect) {
            List<PointF> points = fromArray(((MSGraphicCapsuleRect) graphic).getPoints());
            closeIfNeeded(points);
            strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            return strokes;
        }
        if (graphic instanceof MSGraphicCircle) {
            MSGraphicCircle circle = (MSGraphicCircle) graphic;
            PointF center = circle.getCenter();
            float radius = circle.getRadius();
            // A circle is an ellipse with equal radii. sampleEllipse already repeats its first
            // point, so closeIfNeeded adds nothing here.
            List<PointF> ellipse = sampleEllipse(center.x, center.y, radius, radius, 0f, CURVE_SAMPLE);
            closeIfNeeded(ellipse);
            strokes.add(applyTransformIfNeeded(ellipse, graphic.getTransformMatrix()));
            return strokes;
        }
        if (graphic instanceof MSGraphicEllipse) {
            MSGraphicEllipse ellipse = (MSGraphicEllipse) graphic;
            List<PointF> points = sampleEllipse(
                    ellipse.getCenterX(),
                    ellipse.getCenterY(),
                    ellipse.getRadiusX(),
                    ellipse.getRadiusY(),
                    ellipse.getAngleDeg(),
                    CURVE_SAMPLE);
            closeIfNeeded(points);
            strokes.add(applyTransformIfNeeded(points, graphic.getTransformMatrix()));
            return strokes;
        }
        return strokes;
    }

    /**
     * Places sampleCount points evenly in angle around an ellipse with radii rx and ry, rotated by
     * angleDeg about its centre, then repeats the first point to close it. Counts below 8 are
     * raised to 8. Example: 72 samples sit 5 degrees apart and give 73 points, the last equal to
     * the first.
     */
    private static List<PointF> sampleEllipse(float cx, float cy,
                                              float rx, float ry,
                                              float angleDeg,
                                              int sampleCount) {
        List<PointF> points = new ArrayList<>(sampleCount + 1);
        int safeCount = Math.max(sampleCount, 8);
        double angleRad = Math.toRadians(angleDeg);
        float cosA = (float) Math.cos(angleRad);
        float sinA = (float) Math.sin(angleRad);
        for (int i = 0; i < safeCount; i++) {
            double theta = 2 * Math.PI * i / safeCount;
            // The point on the unrotated ellipse is rotated by the standard 2D rotation and then
            // shifted to the centre.
            float x = (float) (rx * Math.cos(theta));
            float y = (float) (ry * Math.sin(theta));
            float rotatedX = x * cosA - y * sinA + cx;
            float rotatedY = x * sinA + y * cosA + cy;
            points.add(new PointF(rotatedX, rotatedY));
        }
        if (!points.isEmpty()) {
            PointF first = points.get(0);
            points.add(new PointF(first.x, first.y));
        }
        return points;
    }

    /**
     * Returns the source list itself when there is no matrix or no points; otherwise it returns a
     * new list of mapped points. Callers here always use the return value.
     */
    private static List<PointF> applyTransformIfNeeded(List<PointF> source, Matrix matrix) {
        if (matrix == null || source == null || source.isEmpty()) {
            return source;
        }
        // Points are packed as x, y pairs because Matrix.mapPoints works on a flat float array.
        float[] pts = new float[source.size() * 2];
        for (int i = 0; i < source.size(); i++) {
            pts[i * 2] = source.get(i).x;
            pts[i * 2 + 1] = source.get(i).y;
        }
        matrix.mapPoints(pts);
        List<PointF> out = new ArrayList<>(source.size());
        for (int i = 0; i < source.size(); i++) {
            out.add(new PointF(pts[i * 2], pts[i * 2 + 1]));
        }
        return out;
    }

    /**
     * A null array gives an empty list, and null entries are skipped, so a shape with missing
     * corners yields fewer points.
     */
    private static List<PointF> fromArray(PointF[] points) {
        List<PointF> out = new ArrayList<>();
        if (points == null) {
            return out;
        }
        for (PointF p : points) {
            if (p != null) {
                out.add(new PointF(p.x, p.y));
            }
        }
        return out;
    }

    /**
     * Copies each non-null point into a new list; a null source gives an empty list.
     */
    private static List<PointF> copy(List<PointF> source) {
        List<PointF> out = new ArrayList<>();
        if (source == null) {
            return out;
        }
        for (PointF p : source) {
            if (p != null) {
                out.add(new PointF(p.x, p.y));
            }
        }
        return out;
    }

    private static PointF copy(PointF p) {
        if (p == null) {
            return new PointF();
        }
        return new PointF(p.x, p.y);
    }

    /**
     * Appends a copy of the first point unless the last point is within 0.01 of it on both axes.
     * Lists with fewer than two points are left unchanged.
     */
    private static void closeIfNeeded(List<PointF> points) {
        if (points == null || points.size() < 2) {
            return;
        }
        PointF first = points.get(0);
        PointF last = points.get(points.size() - 1);
        if (Math.abs(first.x - last.x) > 0.01f || Math.abs(first.y - last.y) > 0.01f) {
            points.add(new PointF(first.x, first.y));
        }
    }

    /**
     * RectF.contains includes the left and top edges but not the right and bottom ones, and an
     * empty rect contains no point. Null rects are skipped.
     */
    private static boolean isInAnyErasureRect(PointF point, List<RectF> rects) {
        if (point == null || rects == null) {
            return false;
        }
        for (RectF rect : rects) {
            if (rect != null && rect.contains(point.x, point.y)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSegmentHitErasure(PointF start, PointF end, List<RectF> rects) {
        for (RectF rect : rects) {
            if (rect == null) {
                continue;
            }
            if (rect.contains(start.x, start.y) || rect.contains(end.x, end.y)) {
                return true;
            }
            if (lineIntersectsRect(start, end, rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the segment against each of the rect's four edges. A segment lying wholly inside the
     * rect crosses no edge, so callers also check whether an endpoint is contained.
     */
    private static boolean lineIntersectsRect(PointF a, PointF b, RectF rect) {
        PointF lt = new PointF(rect.left, rect.top);
        PointF rt = new PointF(rect.right, rect.top);
        PointF rb = new PointF(rect.right, rect.bottom);
        PointF lb = new PointF(rect.left, rect.bottom);
        return linesIntersect(a, b, lt, rt)
                || linesIntersect(a, b, rt, rb)
                || linesIntersect(a, b, rb, lb)
                || linesIntersect(a, b, lb, lt);
    }

    /**
     * Two segments cross when each one's endpoints lie on opposite sides of the other, judged by
     * orientation. Because ccw uses a strict comparison, collinear and merely touching cases count
     * as no crossing.
     */
    private static boolean linesIntersect(PointF p1, PointF p2, PointF p3, PointF p4) {
        return ccw(p1, p3, p4) != ccw(p2, p3, p4)
                && ccw(p1, p2, p3) != ccw(p1, p2, p4);
    }

    /**
     * Sign of the cross product of b minus a and c minus a. Only whether two calls agree matters
     * here, not which turn direction true means.
     */
    private static boolean ccw(PointF a, PointF b, PointF c) {
        return (c.y - a.y) * (b.x - a.x) > (b.y - a.y) * (c.x - a.x);
    }

    /**
     * Builds a new PointF so changes to the copy's position leave the source alone. The brush
     * footprint is cloned, and the pressure, possibly null, is taken as the same immutable boxed
     * value.
     */
    private static PenPoint clonePenPoint(PenPoint source) {
        PenPoint copy = new PenPoint();
        copy.point = new PointF(source.point.x, source.point.y);
        copy.eventTime = source.eventTime;
        copy.toolType = source.toolType;
        copy.brushRadiusRatio = source.brushRadiusRatio;
        copy.brushFootprint = source.brushFootprint == null ? null : source.brushFootprint.clone();
        if (source.pressure != null) {
            copy.pressure = source.pressure;
        } else {
            copy.pressure = null;
        }
        return copy;
    }

    /**
     * Blends two pen points linearly by t. A missing pressure counts as 1, so 0.2 and null at t =
     * 0.5 give 0.6. Event time is truncated to a long, and the tool type comes from the start
     * point. Brush radius and footprint are blended only when both ends have them; otherwise they
     * stay as a fresh PenPoint has them.
     */
    private static PenPoint interpolatePenPoint(PenPoint from, PenPoint to, float t) {
        PenPoint out = new PenPoint();
        out.point = new PointF(
                from.point.x + (to.point.x - from.point.x) * t,
                from.point.y + (to.point.y - from.point.y) * t);
        float fromPressure = from.pressure != null ? from.pressure : 1f;
        float toPressure = to.pressure != null ? to.pressure : 1f;
        out.pressure = fromPressure + (toPressure - fromPressure) * t;
        out.eventTime = (long) (from.eventTime + (to.eventTime - from.eventTime) * t);
        out.toolType = from.toolType;
        if (from.hasBrushRadius() && to.hasBrushRadius()) {
            out.brushRadiusRatio = from.brushRadiusRatio
                    + (to.brushRadiusRatio - from.brushRadiusRatio) * t;
        }
        if (from.hasBrushFootprint() && to.hasBrushFootprint()) {
            out.brushFootprint = BrushFootprint.interpolate(
                    from.brushFootprint, to.brushFootprint, t);
        }
        return out;
    }

    /**
     * Cuts one trace segment. Samples are tested in world space, but local points are written into
     * the fragment: a cut at ratio t on the world segment is placed at the same ratio on the local
     * one, which lands on the matching spot for transforms that keep ratios along a line, such as
     * affine ones. Intermediate samples are not stored, only outside ends and refined cut points,
     * because the kept stretches of a straight segment need nothing more. Returns whether any end,
     * sample or cut was in an erased area.
     */
    private static boolean appendTraceSegmentBySampling(PenPoint localStart,
                                                        PenPoint localEnd,
                                                        PenPoint worldStart,
                                                        PenPoint worldEnd,
                                                        ErasureRectIndex rectIndex,
                                                        List<PenPoint> currentLocalFragment,
                                                        List<List<PenPoint>> fragments) {
        // Null points or an empty index leave the fragment unchanged and report no hit.
        if (localStart == null || localEnd == null
                || worldStart == null || worldEnd == null
                || localStart.point == null || localEnd.point == null
                || worldStart.point == null || worldEnd.point == null
                || rectIndex == null || !rectIndex.hasRects()) {
            return false;
        }
        boolean startHit = rectIndex.contains(worldStart.point);
        // insideFragment means the last position checked was outside every rect, so the running
        // fragment is open and the next entry into a rect must close it.
        boolean insideFragment = !startHit;
        boolean endHit = rectIndex.contains(worldEnd.point);
        boolean touched = false;
        // Fast path for a segment that reaches no rect: its outside ends are added as they are,
        // with no sampling.
        if (!rectIndex.segmentMayHit(worldStart.point, worldEnd.point)) {
            if (!startHit) {
                addPenPointIfNeeded(currentLocalFragment, localStart);
            } else {
                flushPenFragment(currentLocalFragment, fragments);
            }
            if (!endHit) {
                addPenPointIfNeeded(currentLocalFragment, localEnd);
            }
            return false;
        }
        float worldLen = (float) Math.hypot(worldEnd.point.x - worldStart.point.x,
                worldEnd.point.y - worldStart.point.y);
        // A 50-unit segment uses the 1.2 step, so ceil(50 / 1.2) gives 42 steps. A zero-length
        // segment still gets one step.
        int steps = Math.max(1, (int) Math.ceil(worldLen / resolveTraceSampleStep(worldLen)));
        touched = startHit || endHit;
        // A start inside a rect closes the running fragment, since the erased stretch begins at or
        // before this vertex.
        if (!startHit) {
            addPenPointIfNeeded(currentLocalFragment, localStart);
        } else {
            flushPenFragment(currentLocalFragment, fragments);
        }
        float prevT = 0f;
        boolean prevHit = startHit;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            // The last sample uses worldEnd itself, so interpolation rounding cannot move the
            // final test away from the true end.
            PenPoint worldSample = i == steps ? worldEnd : interpolatePenPoint(worldStart, worldEnd, t);
            boolean sampleIn = rectIndex.contains(worldSample.point);
            boolean sampleOut = !sampleIn;
            if (sampleIn) {
                touched = true;
            }
            // Entering a rect: bisect between the last outside ratio and this one, add the outside
            // cut point, then close the fragment.
            if (insideFragment && sampleIn) {
                float boundaryT = refineTraceTransitionRatio(
                        worldStart, worldEnd, prevT, t, true, rectIndex);
                PenPoint boundaryPoint = interpolatePenPoint(localStart, localEnd, boundaryT);
                addPenPointIfNeeded(currentLocalFragment, boundaryPoint);
                flushPenFragment(currentLocalFragment, fragments);
                touched = true;
            } else if (prevHit && sampleOut) {
                float boundaryT = refineTraceTransitionRatio(
                        worldStart, worldEnd, prevT, t, false, rectIndex);
                PenPoint boundaryPoint = interpolatePenPoint(localStart, localEnd, boundaryT);
                addPenPointIfNeeded(currentLocalFragment, boundaryPoint);
                touched = true;
            }
            // State for the next sample: after this sample, being inside means no fragment is
            // open.
            prevHit = sampleIn;
            insideFragment = sampleOut;
            prevT = t;
        }
        // An outside end is added; an inside end needs nothing, because the fragment was already
        // closed at the entering cut.
        if (!endHit) {
            addPenPointIfNeeded(currentLocalFragment, localEnd);
        }
        return touched;
    }

    /**
     * Prefers the source point list: local points are its clones, and world points are those
     * mapped through the trace's transform matrix, or plain clones when there is no matrix.
     * Without a usable source list, the transformed point list serves as both local and world
     * points. Points with a null position are dropped, and fewer than two remaining gives null.
     */
    private static TraceSplitData resolveTracePointsForSplit(MSGraphicTrace trace) {
        if (trace == null) {
            return null;
        }
        List<PenPoint> sourcePoints = trace.getSourcePointList();
        if (sourcePoints != null && sourcePoints.size() >= 2) {
            List<PenPoint> localPoints = new ArrayList<>(sourcePoints.size());
            for (PenPoint p : sourcePoints) {
                if (p != null && p.point != null) {
                    localPoints.add(clonePenPoint(p));
                }
            }
            if (localPoints.size() < 2) {
                return null;
            }
            Matrix matrix = trace.getTransformMatrix();
            if (matrix == null) {
                List<PenPoint> worldPoints = new ArrayList<>(localPoints.size());
                for (PenPoint p : localPoints) {
                    worldPoints.add(clonePenPoint(p));
                }
                return new TraceSplitData(localPoints, worldPoints);
            }
            float[] pts = new float[localPoints.size() * 2];
            for (int i = 0; i < localPoints.size(); i++) {
                PenPoint p = localPoints.get(i);
                pts[i * 2] = p.point.x;
                pts[i * 2 + 1] = p.point.y;
            }
            // mapPoints rewrites the array in place, so pts holds the world coordinates from here
            // on.
            matrix.mapPoints(pts);
            // World points only carry position and pressure; they are used for hit testing.
            List<PenPoint> worldPoints = new ArrayList<>(localPoints.size());
            for (int i = 0; i < localPoints.size(); i++) {
                PenPoint p = localPoints.get(i);
                PenPoint world = new PenPoint();
                world.point = new PointF(pts[i * 2], pts[i * 2 + 1]);
                world.pressure = p.pressure;
                worldPoints.add(world);
            }
            return new TraceSplitData(localPoints, worldPoints);
        }
        List<PenPoint> transformedPoints = trace.getTransformedPointList();
        if (transformedPoints == null || transformedPoints.size() < 2) {
            return null;
        }
        List<PenPoint> localPoints = new ArrayList<>(transformedPoints.size());
        List<PenPoint> worldPoints = new ArrayList<>(transformedPoints.size());
        for (PenPoint p : transformedPoints) {
            if (p != null && p.point != null) {
                localPoints.add(clonePenPoint(p));
                worldPoints.add(clonePenPoint(p));
            }
        }
        if (localPoints.size() < 2) {
            return null;
        }
        return new TraceSplitData(localPoints, worldPoints);
    }

    /**
     * Holds copies of the non-empty rects plus their union, so points and segments far from every
     * rect are rejected by one comparison. bounds stays null when no rect was kept, and every
     * query then answers false.
     */
    private static final class ErasureRectIndex {
        private final List<RectF> rects = new ArrayList<>();
        private RectF bounds;
        ErasureRectIndex(List<RectF> rects) {
            if (rects == null) {
                return;
            }
            for (RectF rect : rects) {
                if (rect == null || rect.isEmpty()) {
                    continue;
                }
                RectF copy = new RectF(rect);
                this.rects.add(copy);
                if (bounds == null) {
                    bounds = new RectF(copy);
                } else {
                    bounds.union(copy);
                }
            }
        }

        boolean hasRects() {
            return !rects.isEmpty();
        }

        /**
         * Tests only the union, so a rect lying in the gap between two erasure rects passes even
         * if it touches neither; the per-segment tests decide.
         */
        boolean intersects(RectF rect) {
            return rect != null && bounds != null && RectF.intersects(bounds, rect);
        }

        /**
         * Checks the union before the per-rect loop, so points outside it cost one test. Edge
         * rules follow RectF.contains.
         */
        boolean contains(PointF point) {
            if (point == null || bounds == null || !bounds.contains(point.x, point.y)) {
                return false;
            }
            for (RectF rect : rects) {
                if (rect.contains(point.x, point.y)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Rejects by bounding box, first against the union and then against each rect. A remaining
         * rect counts as hit when it contains either endpoint or the segment crosses one of its
         * edges. Example: a segment from (0,0) to (10,0) and a rect from 20 to 30 in x are
         * rejected by the box test alone.
         */
        boolean segmentMayHit(PointF start, PointF end) {
            if (start == null || end == null || bounds == null) {
                return false;
            }
            float segLeft = Math.min(start.x, end.x);
            float segRight = Math.max(start.x, end.x);
            float segTop = Math.min(start.y, end.y);
            float segBottom = Math.max(start.y, end.y);
            if (segRight < bounds.left || segLeft > bounds.right
                    || segBottom < bounds.top || segTop > bounds.bottom) {
                return false;
            }
            for (RectF rect : rects) {
                if (rect.right < segLeft || rect.left > segRight
                        || rect.bottom < segTop || rect.top > segBottom) {
                    continue;
                }
                if (rect.contains(start.x, start.y) || rect.contains(end.x, end.y)
                        || lineIntersectsRect(start, end, rect)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Bisects between two ratios, one known outside and one known inside, and always returns the
     * ratio on the outside side, so a kept fragment never reaches into a rect. With
     * outsideToInside true, lo stays outside and is returned. With false, the caller passes the
     * inside ratio first, so lo stays inside and hi, the outside side, is returned. Example: a
     * bracket from 0.4 to 0.5 narrows to width 0.1 / 256 after 8 rounds.
     */
    private static float refineTraceTransitionRatio(PenPoint worldStart,
                                                    PenPoint worldEnd,
                                                    float tLowOutside,
                                                    float tHighInside,
                                                    boolean outsideToInside,
                                                    ErasureRectIndex rectIndex) {
        float lo = tLowOutside;
        float hi = tHighInside;
        for (int i = 0; i < TRACE_BOUNDARY_REFINE_STEPS; i++) {
            float mid = (lo + hi) * 0.5f;
            PenPoint midPoint = interpolatePenPoint(worldStart, worldEnd, mid);
            boolean inside = rectIndex.contains(midPoint.point);
            if (!inside == outsideToInside) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return outsideToInside ? lo : hi;
    }

    /**
     * Longer segments get a coarser step to limit the sample count. A 20-unit segment uses 0.8 for
     * 25 steps; a 200-unit segment uses 2.0 for 100 steps.
     */
    private static float resolveTraceSampleStep(float worldLen) {
        if (worldLen <= 20f) {
            return TRACE_SAMPLE_STEP_SHORT;
        }
        if (worldLen <= 120f) {
            return TRACE_SAMPLE_STEP_MEDIUM;
        }
        return TRACE_SAMPLE_STEP_LONG;
    }

    private static List<PenPoint> stabilizeTraceFragmentForPen(List<PenPoint> fragment,
                                                               PenPoint sourceFirst,
                                                               PenPoint sourceLast) {
        if (fragment == null || fragment.size() < 2) {
            return fragment;
        }
        List<PenPoint> out = new ArrayList<>(fragment.size() + 4);
        for (PenPoint p : fragment) {
            out.add(clonePenPoint(p));
        }
        PenPoint currentFirst = out.get(0);
        PenPoint currentLast = out.get(out.size() - 1);
        boolean reuseStart = isNearPenPoint(
                currentFirst, sourceFirst, TRACE_SOURCE_ENDPOINT_EPS);
        boolean reuseEnd = isNearPenPoint(
                currentLast, sourceLast, TRACE_SOURCE_ENDPOINT_EPS);
        if (!reuseStart) {
            insertTraceWarmupAtStart(out);
        }
        if (!reuseEnd) {
            insertTraceWarmupAtEnd(out);
        }
        return out;
    }

    private static void insertTraceWarmupAtStart(List<PenPoint> points) {
        if (points == null || points.size() < 2) {
            return;
        }
        PenPoint p0 = points.get(0);
        PenPoint p1 = points.get(1);
        if (p0 == null || p1 == null || p0.point == null || p1.point == null) {
            return;
        }
        float len = distance(p0.point, p1.point);
        if (len < TRACE_EDGE_STABILIZE_MIN_LEN) {
            return;
        }
        PenPoint a = interpolatePenPoint(p0, p1, TRACE_EDGE_STABILIZE_T1);
        PenPoint b = interpolatePenPoint(p0, p1, TRACE_EDGE_STABILIZE_T2);
        points.add(1, a);
        points.add(2, b);
    }

    private static void insertTraceWarmupAtEnd(List<PenPoint> points) {
        if (points == null || points.size() < 2) {
            return;
        }
        int size = points.size();
        PenPoint pn1 = points.get(size - 2);
        PenPoint pn = points.get(size - 1);
        if (pn1 == null || pn == null || pn1.point == null || pn.point == null) {
            return;
        }
        float len = distance(pn1.point, pn.point);
        if (len < TRACE_EDGE_STABILIZE_MIN_LEN) {
            return;
        }
        PenPoint a = interpolatePenPoint(pn1, pn, TRACE_EDGE_STABILIZE_T1);
        PenPoint b = interpolatePenPoint(pn1, pn, TRACE_EDGE_STABILIZE_T2);
        points.add(size - 1, a);
        points.add(size, b);
    }

    private static boolean isNearPenPoint(PenPoint a, PenPoint b, float eps) {
        if (a == null || b == null || a.point == null || b.point == null) {
            return false;
        }
        float dx = a.point.x - b.point.x;
        float dy = a.point.y - b.point.y;
        return dx * dx + dy * dy <= eps * eps;
    }

    private static float distance(PointF a, PointF b) {
        if (a == null || b == null) {
            return 0f;
        }
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * The first point is always added; later ones are added only if at least
     * TRACE_MIN_POINT_DISTANCE from the last kept point. Points are cloned, so fragments never
     * share PenPoint objects with the lists they came from.
     */
    private static void addPenPointIfNeeded(List<PenPoint> points, PenPoint candidate) {
        if (candidate == null || candidate.point == null) {
            return;
        }
        if (points.isEmpty()) {
            points.add(clonePenPoint(candidate));
            return;
        }
        PenPoint last = points.get(points.size() - 1);
        float dx = last.point.x - candidate.point.x;
        float dy = last.point.y - candidate.point.y;
        if (dx * dx + dy * dy >= TRACE_MIN_POINT_DISTANCE * TRACE_MIN_POINT_DISTANCE) {
            points.add(clonePenPoint(candidate));
        }
    }

    /**
     * Samples a shape segment every SEGMENT_SAMPLE_STEP units, including both ends. An inside
     * sample closes the running fragment, and an outside sample is added to it. Example: a 5-unit
     * segment takes ceil(2.5) = 3 steps and tests t = 0, 1/3, 2/3 and 1. There is no boundary
     * refinement, so cuts sit on samples. Returns whether any sample was inside.
     */
    private static boolean appendSegmentBySampling(PointF start,
                                                   PointF end,
                                                   List<RectF> erasureRects,
                                                   List<PointF> currentFragment,
                                                   List<List<PointF>> fragments) {
        if (start == null || end == null) {
            return false;
        }
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float segLen = (float) Math.hypot(dx, dy);
        int steps = Math.max(1, (int) Math.ceil(segLen / SEGMENT_SAMPLE_STEP));
        boolean touched = false;
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            PointF p = new PointF(start.x + dx * t, start.y + dy * t);
            if (isInAnyErasureRect(p, erasureRects)) {
                touched = true;
                flushPointFragment(currentFragment, fragments);
            } else {
                addPointIfNeeded(currentFragment, p);
            }
        }
        return touched;
    }

    /**
     * The first point is always added; later ones are added only if at least MIN_POINT_DISTANCE
     * from the last kept point. New PointF objects keep fragments independent of the sampled
     * values.
     */
    private static void addPointIfNeeded(List<PointF> points, PointF p) {
        if (p == null) {
            return;
        }
        if (points.isEmpty()) {
            points.add(new PointF(p.x, p.y));
            return;
        }
        PointF last = points.get(points.size() - 1);
        float dx = last.x - p.x;
        float dy = last.y - p.y;
        if (dx * dx + dy * dy >= MIN_POINT_DISTANCE * MIN_POINT_DISTANCE) {
            points.add(new PointF(p.x, p.y));
        }
    }

    /**
     * Pairs the index-aligned local and world point lists that resolveTracePointsForSplit builds
     * for one trace.
     */
    private static final class TraceSplitData {
        final List<PenPoint> localPoints;
        final List<PenPoint> worldPoints;

        TraceSplitData(List<PenPoint> localPoints, List<PenPoint> worldPoints) {
            this.localPoints = localPoints;
            this.worldPoints = worldPoints;
        }
    }

    // Number of samples used to approximate circles and ellipses as strokes.
    private static final int CURVE_SAMPLE = 72;
}
