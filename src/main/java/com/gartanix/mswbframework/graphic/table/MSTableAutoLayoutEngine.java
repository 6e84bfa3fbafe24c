/*
 * Computes a new table layout in which every row and column is large enough for its bound graphics
 * plus padding, together with the world-space move each of those graphics needs. World bounds are
 * mapped into table-local space through the inverse transform and united per cell. Each row height
 * and column width is then grown from the state's base cell size. The laid-out state is compared
 * with the old state to get each cell's structural shift, and a minimal extra shift is added per
 * cell to bring its content inside the padded cell. These local moves are finally turned into
 * world vectors, and both results are returned in one Result.
 */
package com.gartanix.mswbframework.graphic.table;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.container.MSContainerBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grows table dimensions so every bound graphic stays fully inside its cell.
 * <p>
 * The engine keeps shared row and column boundaries aligned, derives the required cell size in the
 * table's untransformed coordinate system, and computes only the translation needed by each bound graphic.
 */
public final class MSTableAutoLayoutEngine {
    /**
     * Local-unit gap kept on every side, so a cell needs content size + 40 in each dimension.
     */
    public static final float CONTENT_PADDING = 20f;

    private MSTableAutoLayoutEngine() {
    }

    /**
     * @param graphicBoundsInWorld optional full graphic bounds keyed by graphic id in world coordinates
     */
    public static Result layout(
            MSGraphicTable table,
            MSTableState oldState,
            MSTableState requestedState,
            Map<String, RectF> graphicBoundsInWorld) {
        // Only the bounds map may be null; it is then treated as having no graphics.
        if (table == null || oldState == null || requestedState == null) {
            throw new IllegalArgumentException("table and states are required");
        }

        // Keeps only the graphics bound in the requested state that have supplied bounds.
        Map<String, RectF> localBounds = toLocalBounds(
                table,
                requestedState,
                graphicBoundsInWorld);
        Map<String, RectF> cellContentBounds = collectContentBounds(
                requestedState,
                localBounds);

        // Each height starts from the state's base cell height rather than the row's current
        // height, so a row shrinks back once its content leaves. Example: a 300-unit-tall content
        // union against a base of 200 gives max(200, 340) = 340.
        List<MSTableRow> rows = new ArrayList<>(requestedState.getRows().size());
        for (int row = 0; row < requestedState.getRows().size(); row++) {
            MSTableRow source = requestedState.getRows().get(row);
            float height = requestedState.getCellHeight();
            for (MSTableCellNode cell : requestedState.getCells()) {
                if (!source.getRowId().equals(cell.getRowId())) {
                    continue;
                }
                RectF content = cellContentBounds.get(cell.getNodeId());
                if (content != null) {
                    height = Math.max(height, content.height() + CONTENT_PADDING * 2f);
                }
            }
            rows.add(source.withHeight(height));
        }

        // Widths follow the same rule as heights: the base cell width, grown to the widest content
        // in the column plus padding.
        List<MSTableColumn> columns = new ArrayList<>(requestedState.getColumns().size());
        for (int column = 0; column < requestedState.getColumns().size(); column++) {
            MSTableColumn source = requestedState.getColumns().get(column);
            float width = requestedState.getCellWidth();
            for (MSTableCellNode cell : requestedState.getCells()) {
                if (!source.getColumnId().equals(cell.getColumnId())) {
                    continue;
                }
                RectF content = cellContentBounds.get(cell.getNodeId());
                if (content != null) {
                    width = Math.max(width, content.width() + CONTENT_PADDING * 2f);
                }
            }
            columns.add(source.withWidth(width));
        }

        // The bindings carry over unchanged; only the row and column sizes are new.
        MSTableState laidOutState = requestedState.withLayout(rows, columns, requestedState.getBindings());
        // Moves are measured against the laid-out state so that graphics land in the final cell
        // positions.
        Map<String, PointF> localTranslations = calculateTranslations(
                oldState,
                laidOutState,
                localBounds);
        return new Result(laidOutState, toWorldTranslations(table, localTranslations));
    }

    private static Map<String, RectF> toLocalBounds(
            MSGraphicTable table,
            MSTableState state,
            Map<String, RectF> graphicBoundsInWorld) {
        Map<String, RectF> result = new LinkedHashMap<>();
        // With no bounds the result is empty, so every row and column returns to its base size and
        // no translations are produced.
        if (graphicBoundsInWorld == null || graphicBoundsInWorld.isEmpty()) {
            return result;
        }
        Matrix inverse = new Matrix();
        Matrix transform = table.getTransformMatrix();
        // A transform that cannot be inverted also yields an empty map, giving the same outcome as
        // having no graphics.
        if (transform != null && !transform.isIdentity() && !transform.invert(inverse)) {
            return result;
        }
        for (MSContainerBinding binding : state.getBindings()) {
            RectF worldBounds = graphicBoundsInWorld.get(binding.getGraphicId());
            if (worldBounds == null) {
                continue;
            }
            // Copies the rectangle before mapping so that the caller's bounds are not changed.
            RectF localBounds = new RectF(worldBounds);
            if (transform != null && !transform.isIdentity()) {
                inverse.mapRect(localBounds);
            }
            result.put(binding.getGraphicId(), localBounds);
        }
        return result;
    }

    private static Map<String, RectF> collectContentBounds(
            MSTableState state,
            Map<String, RectF> localBounds) {
        Map<String, RectF> result = new LinkedHashMap<>();
        // Unites the local bounds of every graphic bound to the same node; graphics without bounds
        // do not count.
        for (MSContainerBinding binding : state.getBindings()) {
            RectF graphicBounds = localBounds.get(binding.getGraphicId());
            if (graphicBounds == null) {
                continue;
            }
            RectF contentBounds = result.get(binding.getNodeId());
            if (contentBounds == null) {
                result.put(binding.getNodeId(), new RectF(graphicBounds));
            } else {
                contentBounds.union(graphicBounds);
            }
        }
        return result;
    }

    private static Map<String, PointF> calculateTranslations(
            MSTableState oldState,
            MSTableState newState,
            Map<String, RectF> localBounds) {
        // Groups graphics by cell so that each cell's graphics move as one block and keep their
        // arrangement relative to each other.
        Map<String, List<MSContainerBinding>> bindingsByCell = new LinkedHashMap<>();
        for (MSContainerBinding binding : newState.getBindings()) {
            if (localBounds.containsKey(binding.getGraphicId())) {
                bindingsByCell.computeIfAbsent(binding.getNodeId(), ignored -> new ArrayList<>())
                        .add(binding);
            }
        }

        Map<String, PointF> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<MSContainerBinding>> entry : bindingsByCell.entrySet()) {
            // A node that is missing from the new state gets no translation at all.
            RectF targetBounds = MSTableLayoutEngine.getCellBounds(newState, entry.getKey());
            if (targetBounds == null) {
                continue;
            }
            Map<String, PointF> structuralMoves = new LinkedHashMap<>();
            RectF movingContent = null;
            for (MSContainerBinding binding : entry.getValue()) {
                // The structural move is the shift of the cell's top-left corner between the old
                // and new state; the content union is taken after applying that shift.
                PointF structuralMove = structuralTranslation(oldState, newState, binding);
                structuralMoves.put(binding.getGraphicId(), structuralMove);
                RectF shifted = new RectF(localBounds.get(binding.getGraphicId()));
                shifted.offset(structuralMove.x, structuralMove.y);
                if (movingContent == null) {
                    movingContent = shifted;
                } else {
                    movingContent.union(shifted);
                }
            }
            if (movingContent == null) {
                continue;
            }
            // Example: a cell spanning x 0..340 pads to 20..320, so content at 10..110 needs an
            // extra +10 and content at 300..350 needs -30.
            RectF paddedTarget = new RectF(targetBounds);
            paddedTarget.inset(CONTENT_PADDING, CONTENT_PADDING);
            float extraX = minimalTranslation(
                    movingContent.left,
                    movingContent.right,
                    paddedTarget.left,
                    paddedTarget.right);
            float extraY = minimalTranslation(
                    movingContent.top,
                    movingContent.bottom,
                    paddedTarget.top,
                    paddedTarget.bottom);
            // Every graphic in the cell receives the same extra shift on top of its own structural
            // move.
            for (MSContainerBinding binding : entry.getValue()) {
                PointF structuralMove = structuralMoves.get(binding.getGraphicId());
                result.put(
                        binding.getGraphicId(),
                        new PointF(structuralMove.x + extraX, structuralMove.y + extraY));
            }
        }
        return result;
    }

    private static PointF structuralTranslation(
            MSTableState oldState,
            MSTableState newState,
            MSContainerBinding binding) {
        RectF oldBounds = MSTableLayoutEngine.getCellBounds(oldState, binding.getNodeId());
        RectF newBounds = MSTableLayoutEngine.getCellBounds(newState, binding.getNodeId());
        // If the cell is missing in either state, the structural move is zero.
        return oldBounds != null && newBounds != null
                ? new PointF(newBounds.left - oldBounds.left, newBounds.top - oldBounds.top)
                : new PointF();
    }

    private static Map<String, PointF> toWorldTranslations(
            MSGraphicTable table,
            Map<String, PointF> localTranslations) {
        Map<String, PointF> result = new LinkedHashMap<>();
        Matrix transform = table.getTransformMatrix();
        for (Map.Entry<String, PointF> entry : localTranslations.entrySet()) {
            float[] vector = new float[]{entry.getValue().x, entry.getValue().y};
            if (transform != null) {
                // mapVectors applies scale, rotation and skew but not translation, which is what a
                // displacement needs.
                transform.mapVectors(vector);
            }
            result.put(entry.getKey(), new PointF(vector[0], vector[1]));
        }
        return result;
    }

    private static float minimalTranslation(
            float contentStart,
            float contentEnd,
            float targetStart,
            float targetEnd) {
        // The start edge is checked first, so content larger than the target has its start aligned
        // and overflows at the end.
        if (contentStart < targetStart) {
            return targetStart - contentStart;
        }
        if (contentEnd > targetEnd) {
            return targetEnd - contentEnd;
        }
        return 0f;
    }

    /**
     * Pairs the laid-out state with per-graphic world translations keyed by graphic id.
     */
    public static final class Result {
        private final MSTableState state;
        private final Map<String, PointF> translations;

        private Result(MSTableState state, Map<String, PointF> translations) {
            this.state = state;
            // Keeps an unmodifiable copy that preserves insertion order, so later changes to the
            // source map do not show.
            this.translations = Collections.unmodifiableMap(new LinkedHashMap<>(translations));
        }

        public MSTableState getState() {
            return state;
        }

        public Map<String, PointF> getTranslations() {
            return translations;
        }
    }
}
