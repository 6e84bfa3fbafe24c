/*
 * Renders a table as a stroked grid and answers hit tests against it, with every query reading the
 * MSTableState held in one field that initialize, onApplyContainerState and restoreContainerId
 * replace. Geometry is delegated to MSTableLayoutEngine, which works in untransformed table
 * coordinates. Incoming world points and tolerances are therefore mapped back through the inverse
 * of the graphic's transform before testing, while getBound maps the table rectangle forward into
 * world space. Drawing builds one path from the outer rectangle and the interior row and column
 * lines, and strokes it with a paint that is refreshed from the state's style whenever a state is
 * applied.
 */
package com.gartanix.mswbframework.graphic.table;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.container.MSContainerBinding;
import com.gartanix.mswbframework.graphic.container.MSContainerHitResult;
import com.gartanix.mswbframework.graphic.container.MSContainerNode;
import com.gartanix.mswbframework.graphic.container.MSGraphicContainer;

import java.util.List;
import java.util.Map;

/**
 * Editable table graphic.
 * <p>
 * A graphic table owns the rows, columns, cells, and cell-graphic bindings of one table object.
 * Selection uses the ordinary graphic bounds from getBound(), while structural hit testing detects
 * touches on the row and column lines of the grid.
 */
public class MSGraphicTable extends MSGraphicContainer<MSTableState> {
    /**
     * World-unit inset applied to the bound corners by intersect(Region), capped there at a fifth
     * of the smaller side so that small tables still get usable probe points.
     */
    private static final float LASSO_CONTAINMENT_TOLERANCE = 16f;
    /**
     * Minimum world-unit touch distance for structural hits; the hit tests use the larger of this
     * and twice the line width, then convert it to table-local units.
     */
    private static final float STRUCTURE_TOUCH_TOLERANCE = 24f;

    /**
     * Default cell size used by the placeholder state built before initialize is called.
     */
    public static final float DEFAULT_CELL_WIDTH = 320f;
    public static final float DEFAULT_CELL_HEIGHT = 200f;

    /**
     * Stroke paint shared by every draw call; its colour and width are reset from the state's
     * style by updatePaint.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Placeholder one-by-one state at the origin. onApplyContainerState also treats the graphic id
     * "pending_table" as unassigned, so this graphic will accept a state for any container.
     */
    private MSTableState state = MSTableState.create(
            "pending_table",
            1,
            1,
            0f,
            0f,
            DEFAULT_CELL_WIDTH,
            DEFAULT_CELL_HEIGHT);

    /**
     * Configures the paint from the placeholder state so that drawing works even before
     * initialize.
     */
    public MSGraphicTable() {
        updatePaint();
    }

    /**
     * Sets the graphic id from the state before applying it, so the ownership check in
     * onApplyContainerState compares equal ids and passes; a null state is rejected.
     */
    public void initialize(MSTableState initialState) {
        if (initialState == null) {
            throw new IllegalArgumentException("state must not be null");
        }
        setId(initialState.getContainerId());
        onApplyContainerState(initialState);
    }

    /**
     * Returns the live state object rather than a copy.
     */
    @Override
    public MSTableState snapshotContainerState() {
        return state;
    }

    @Override
    public List<MSTableCellNode> getNodes() {
        return state.getCells();
    }

    @Override
    public MSContainerNode getNode(String nodeId) {
        return state.getCell(nodeId);
    }

    @Override
    public MSContainerBinding getBinding(String graphicId) {
        return state.getBinding(graphicId);
    }

    @Override
    public List<MSContainerBinding> getBindings() {
        return state.getBindings();
    }

    /**
     * A null point, or a point farther than the threshold from every grid line, yields none(). For
     * example, a line width of 20 gives max(24, 40) = 40 world units, which becomes 20 local units
     * under a uniform scale of 2.
     */
    @Override
    public MSContainerHitResult hitTestStructure(PointF point) {
        if (point == null) {
            return MSContainerHitResult.none();
        }
        PointF localPoint = toLocalPoint(point);
        float threshold = toLocalTolerance(Math.max(STRUCTURE_TOUCH_TOLERANCE, state.getStyle().getLineWidth() * 2f));
        return MSTableLayoutEngine.isNearStructureLine(state, localPoint, threshold)
                ? MSContainerHitResult.structure()
                : MSContainerHitResult.none();
    }

    @Override
    public boolean hitTestStructureSegment(PointF first, PointF second) {
        if (first == null || second == null) {
            return false;
        }
        // Uses the same threshold as hitTestStructure. The two ends are mapped separately, which
        // is enough because an affine transform maps a straight segment to a straight segment.
        float threshold = toLocalTolerance(Math.max(STRUCTURE_TOUCH_TOLERANCE, state.getStyle().getLineWidth() * 2f));
        return MSTableLayoutEngine.isSegmentNearStructureLine(
                state,
                toLocalPoint(first),
                toLocalPoint(second),
                threshold);
    }

    @Override
    public MSTableCellNode findNodeAt(PointF point) {
        // A null point stays null through toLocalPoint, and findCellAt returns null for it.
        return MSTableLayoutEngine.findCellAt(state, toLocalPoint(point));
    }

    @Override
    public RectF getNodeBounds(String nodeId) {
        // Returns untransformed table-local bounds, or null for an unknown node id.
        return MSTableLayoutEngine.getCellBounds(state, nodeId);
    }

    @Override
    protected Class<MSTableState> getContainerStateClass() {
        return MSTableState.class;
    }

    @Override
    protected MSTableState copyStateWithBindings(List<MSContainerBinding> bindings) {
        // Builds the new state from the current one, replacing only the bindings.
        return state.withBindings(bindings);
    }

    @Override
    public MSGraphicTable cloneWithGraphicIdMap(Map<String, String> graphicIdMap) {
        // The clone id combines this id, "_c_", a generated id and the millisecond clock modulo
        // 100.
        String cloneId = getId() + "_c_" + generateCloneGraphicId() + (System.currentTimeMillis() % 100);
        MSGraphicTable clone = new MSGraphicTable();
        // The deep copy already carries cloneId, so the clone's initialize sets a matching id and
        // passes the ownership check.
        MSTableState copiedState = state.deepCopy(cloneId, graphicIdMap);
        clone.initialize(copiedState);
        // The matrices are copied into new Matrix objects so that the clone and the original never
        // share a mutable transform.
        Matrix transform = getTransformMatrix();
        if (transform != null) {
            clone.setTransformMatrix(new Matrix(transform));
        }
        Matrix relative = getRelativeMatrix();
        if (relative != null) {
            clone.setRelativeMatrix(new Matrix(relative));
        }
        clone.setOriginLayerSize(getOriginLayerSize());
        clone.setOriginDrawerSize(getOriginDrawerSize());
        clone.setLayer(getLayer());
        clone.transformEnd();
        return clone;
    }

    /**
     * Replaces the container id of this graphic and its state without changing table content.
     */
    public void restoreContainerId(String containerId) {
        // Blank ids are rejected; the state and the graphic id are updated together so they stay
        // equal.
        if (containerId == null || containerId.trim().isEmpty()) {
            throw new IllegalArgumentException("containerId must not be blank");
        }
        state = state.withContainerId(containerId);
        setId(containerId);
    }

    @Override
    protected void onApplyContainerState(MSTableState newState) {
        // Throws only when this graphic already has a real id that differs from the incoming
        // state's id; an empty id or the placeholder id accepts any state.
        if (!getId().isEmpty()
                && !getId().equals("pending_table")
                && !getId().equals(newState.getContainerId())) {
            throw new IllegalArgumentException("Table state belongs to another container");
        }
        state = newState;
        // Refreshes the paint so that line colour and width follow the new style.
        updatePaint();
    }

    @Override
    public RectF getBound() {
        // getTableBounds returns a fresh RectF, so mapping it in place leaves the state untouched.
        // Under rotation, mapRect yields the axis-aligned box that encloses the rotated table.
        RectF bounds = MSTableLayoutEngine.getTableBounds(state);
        Matrix transform = getTransformMatrix();
        if (transform != null) {
            transform.mapRect(bounds);
        }
        return bounds;
    }

    @Override
    public int getType() {
        return MSGraphicType.TYPE_TABLE;
    }

    @Override
    public boolean canBeRecterasure() {
        return false;
    }

    @Override
    public boolean intersect(PointF startPt, PointF endPt) {
        // True only when an end point lies inside the world bounds; a segment that crosses the
        // table with both ends outside returns false.
        RectF bounds = getBound();
        return startPt != null && bounds.contains(startPt.x, startPt.y)
                || endPt != null && bounds.contains(endPt.x, endPt.y);
    }

    @Override
    public boolean intersect(Region region) {
        if (region == null) {
            return false;
        }
        RectF bounds = getBound();
        // The four corners of the bounds, inset by a small tolerance capped at a fifth of the
        // smaller side, must all lie inside the region.
        float tolerance = Math.min(
                LASSO_CONTAINMENT_TOLERANCE,
                Math.min(bounds.width(), bounds.height()) * 0.2f);
        int left = (int) Math.ceil(bounds.left + tolerance);
        int top = (int) Math.ceil(bounds.top + tolerance);
        // The extra -1 moves the right and bottom probes one pixel further inward.
        int right = (int) Math.floor(bounds.right - tolerance) - 1;
        int bottom = (int) Math.floor(bounds.bottom - tolerance) - 1;
        // Clamping stops the probes from crossing over when the inset leaves less than one pixel,
        // which can happen for tiny or empty bounds.
        right = Math.max(left, right);
        bottom = Math.max(top, bottom);
        return region.contains(left, top) && region.contains(right, top)
                && region.contains(left, bottom) && region.contains(right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws in table-local coordinates. The loops start at index 1 because the outer edges
        // already come from the rectangle, so they are not stroked twice.
        RectF bounds = MSTableLayoutEngine.getTableBounds(state);
        Path path = new Path();
        path.addRect(bounds, Path.Direction.CW);
        for (int row = 1; row < state.getRows().size(); row++) {
            float y = MSTableLayoutEngine.getRowStart(state, row);
            path.moveTo(bounds.left, y);
            path.lineTo(bounds.right, y);
        }
        for (int column = 1; column < state.getColumns().size(); column++) {
            float x = MSTableLayoutEngine.getColumnStart(state, column);
            path.moveTo(x, bounds.top);
            path.lineTo(x, bounds.bottom);
        }
        canvas.drawPath(path, linePaint);
    }

    /**
     * Holds no cached resources, since every draw and hit test reads the geometry from the state.
     */
    @Override
    public void reload() {
    }

    @Override
    public void unload() {
    }

    @Override
    public void snapShot(Canvas canvas) {
        drawForOverlay(canvas);
    }

    @Override
    public void updateSizeAfterCanvasSizeChanged(int viewWidth, int viewHeight) {
    }

    @Override
    public void transformEnd() {
    }

    private void updatePaint() {
        // Set on every call; STROKE keeps the grid lines from being filled as areas.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(state.getStyle().getLineColor());
        linePaint.setStrokeWidth(state.getStyle().getLineWidth());
    }

    /**
     * Converts a world point back into untransformed table coordinates using this graphic's
     * transform, so structural hit testing matches the rendered grid.
     */
    private PointF toLocalPoint(PointF point) {
        // Always returns a new PointF for non-null input, so callers may change the result freely.
        if (point == null) {
            return null;
        }
        Matrix transform = getTransformMatrix();
        if (transform == null || transform.isIdentity()) {
            return new PointF(point.x, point.y);
        }
        Matrix inverse = new Matrix();
        // A transform that cannot be inverted, such as one with zero scale, falls back to treating
        // the world point as local.
        if (!transform.invert(inverse)) {
            return new PointF(point.x, point.y);
        }
        float[] values = new float[]{point.x, point.y};
        inverse.mapPoints(values);
        return new PointF(values[0], values[1]);
    }

    /**
     * Converts a world-space tolerance into table-local units using the smaller axis scale.
     */
    private float toLocalTolerance(float screenTolerance) {
        // Each axis scale is the length of the transformed unit vector, so rotation does not
        // distort it; for instance, a 90-degree rotation with scale 2 gives hypot(0, 2) = 2.
        Matrix transform = getTransformMatrix();
        if (transform == null || transform.isIdentity()) {
            return screenTolerance;
        }
        float[] values = new float[9];
        transform.getValues(values);
        float scaleX = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float scaleY = (float) Math.hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]);
        // Taking the smaller scale makes the tolerance larger in local units. For example, scales
        // 2 and 0.5 turn 24 into 48. The 0.001 floor prevents division by zero.
        float scale = Math.max(0.001f, Math.min(scaleX, scaleY));
        return screenTolerance / scale;
    }
}
