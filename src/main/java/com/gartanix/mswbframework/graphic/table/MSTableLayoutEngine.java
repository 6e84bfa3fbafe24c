/*
 * Derives table geometry in untransformed coordinates from an MSTableState's left and top edges,
 * row heights and column widths. Row and column starts are prefix sums of those sizes, and cell
 * rectangles, table bounds and point-to-cell lookups are all built on them. Proximity tests treat
 * each grid line, the outer edges included, as a band twice the tolerance thick. A segment is
 * tested against each band by parametric clipping. Because a start is recomputed inside the loops
 * over lines, a hit test costs time roughly quadratic in the number of rows or columns.
 */
package com.gartanix.mswbframework.graphic.table;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Calculates axis-aligned cell geometry from table state.
 * <p>
 * Cell rectangles are addressed by row and column ids. Bounds are derived from the current row
 * heights and column widths. The engine also provides hit tests for cells, structural lines, and
 * line-segment intersection with structural lines.
 */
public final class MSTableLayoutEngine {
    private MSTableLayoutEngine() {
    }

    /**
     * The right and bottom edges are the starts of the column and row one past the last, that is,
     * left plus all widths and top plus all heights.
     */
    public static RectF getTableBounds(MSTableState state) {
        return new RectF(
                state.getLeft(),
                state.getTop(),
                getColumnStart(state, state.getColumns().size()),
                getRowStart(state, state.getRows().size()));
    }

    /**
     * Returns null for an unknown node; an out-of-range row or column index also yields null
     * through the overload.
     */
    public static RectF getCellBounds(MSTableState state, String nodeId) {
        MSTableCellNode cell = state.getCell(nodeId);
        if (cell == null) {
            return null;
        }
        return getCellBounds(
                state,
                state.indexOfRow(cell.getRowId()),
                state.indexOfColumn(cell.getColumnId()));
    }

    public static RectF getCellBounds(MSTableState state, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= state.getRows().size()
                || columnIndex < 0 || columnIndex >= state.getColumns().size()) {
            return null;
        }
        float left = getColumnStart(state, columnIndex);
        float top = getRowStart(state, rowIndex);
        return new RectF(
                left,
                top,
                left + state.getColumnWidth(columnIndex),
                top + state.getRowHeight(rowIndex));
    }

    /**
     * The index is clamped to the range 0..size, and passing size gives the table's right edge.
     * Example: left 10 with widths 100 and 150 gives start(2) = 260.
     */
    public static float getColumnStart(MSTableState state, int columnIndex) {
        float result = state.getLeft();
        int end = Math.min(Math.max(columnIndex, 0), state.getColumns().size());
        for (int index = 0; index < end; index++) {
            result += state.getColumnWidth(index);
        }
        return result;
    }

    public static float getRowStart(MSTableState state, int rowIndex) {
        float result = state.getTop();
        int end = Math.min(Math.max(rowIndex, 0), state.getRows().size());
        for (int index = 0; index < end; index++) {
            result += state.getRowHeight(index);
        }
        return result;
    }

    public static MSTableCellNode findCellAt(MSTableState state, PointF point) {
        // RectF.contains excludes the right and bottom edges, so a point exactly on them finds no
        // cell.
        if (point == null || !getTableBounds(state).contains(point.x, point.y)) {
            return null;
        }
        int rowIndex = findRowIndex(state, point.y);
        int columnIndex = findColumnIndex(state, point.x);
        if (rowIndex < 0 || columnIndex < 0) {
            return null;
        }
        return state.getCell(
                state.getRows().get(rowIndex).getRowId(),
                state.getColumns().get(columnIndex).getColumnId());
    }

    /**
     * First rejects points outside the table bounds grown by the tolerance, then checks every
     * vertical line from 0 to size inclusive, then every horizontal line.
     */
    public static boolean isNearStructureLine(
            MSTableState state,
            PointF point,
            float tolerance) {
        if (point == null) {
            return false;
        }
        RectF inflated = new RectF(getTableBounds(state));
        inflated.inset(-tolerance, -tolerance);
        if (!inflated.contains(point.x, point.y)) {
            return false;
        }
        for (int column = 0; column <= state.getColumns().size(); column++) {
            float x = getColumnStart(state, column);
            if (Math.abs(point.x - x) <= tolerance
                    && point.y >= state.getTop() - tolerance
                    && point.y <= getRowStart(state, state.getRows().size()) + tolerance) {
                return true;
            }
        }
        for (int row = 0; row <= state.getRows().size(); row++) {
            float y = getRowStart(state, row);
            if (Math.abs(point.y - y) <= tolerance
                    && point.x >= state.getLeft() - tolerance
                    && point.x <= getColumnStart(state, state.getColumns().size()) + tolerance) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSegmentNearStructureLine(
            MSTableState state,
            PointF first,
            PointF second,
            float tolerance) {
        if (first == null || second == null) {
            return false;
        }
        return isSegmentNearStructureLine(
                state,
                first.x,
                first.y,
                second.x,
                second.y,
                tolerance);
    }

    /**
     * Each line becomes a band 2 × tolerance wide that spans the table grown by the tolerance; the
     * segment hits if it touches any band.
     */
    static boolean isSegmentNearStructureLine(
            MSTableState state,
            float startX,
            float startY,
            float endX,
            float endY,
            float tolerance) {
        float left = state.getLeft();
        float top = state.getTop();
        float right = getColumnStart(state, state.getColumns().size());
        float bottom = getRowStart(state, state.getRows().size());
        for (int column = 0; column <= state.getColumns().size(); column++) {
            float x = getColumnStart(state, column);
            if (segmentIntersectsRect(
                    startX,
                    startY,
                    endX,
                    endY,
                    x - tolerance,
                    top - tolerance,
                    x + tolerance,
                    bottom + tolerance)) {
                return true;
            }
        }
        for (int row = 0; row <= state.getRows().size(); row++) {
            float y = getRowStart(state, row);
            if (segmentIntersectsRect(
                    startX,
                    startY,
                    endX,
                    endY,
                    left - tolerance,
                    y - tolerance,
                    right + tolerance,
                    y + tolerance)) {
                return true;
            }
        }
        return false;
    }

    private static boolean segmentIntersectsRect(
            float startX,
            float startY,
            float endX,
            float endY,
            float left,
            float top,
            float right,
            float bottom) {
        // If either end point lies inside the band, the result is true without clipping.
        if (startX >= left && startX <= right && startY >= top && startY <= bottom
                || endX >= left && endX <= right && endY >= top && endY <= bottom) {
            return true;
        }
        // Clips the parametric segment against the four edges, narrowing the parameter range from
        // [0, 1]; if the range becomes empty, the segment misses.
        float deltaX = endX - startX;
        float deltaY = endY - startY;
        float[] interval = new float[]{0f, 1f};
        return clip(-deltaX, startX - left, interval)
                && clip(deltaX, right - startX, interval)
                && clip(-deltaY, startY - top, interval)
                && clip(deltaY, bottom - startY, interval);
    }

    /**
     * A p of zero means the segment runs parallel to that edge, so it stays in only when q >= 0. A
     * negative p raises the lower bound, and a positive p lowers the upper bound.
     */
    private static boolean clip(float p, float q, float[] interval) {
        if (p == 0f) {
            return q >= 0f;
        }
        float ratio = q / p;
        if (p < 0f) {
            if (ratio > interval[1]) {
                return false;
            }
            if (ratio > interval[0]) {
                interval[0] = ratio;
            }
        } else {
            if (ratio < interval[0]) {
                return false;
            }
            if (ratio < interval[1]) {
                interval[1] = ratio;
            }
        }
        return true;
    }

    /**
     * Returns the first row whose bottom lies below y, or -1 past the last row. Example: top 0
     * with heights 200 and 200 puts y = 250 in row 1.
     */
    private static int findRowIndex(MSTableState state, float y) {
        float start = state.getTop();
        for (int index = 0; index < state.getRows().size(); index++) {
            start += state.getRowHeight(index);
            if (y < start) {
                return index;
            }
        }
        return -1;
    }

    private static int findColumnIndex(MSTableState state, float x) {
        float start = state.getLeft();
        for (int index = 0; index < state.getColumns().size(); index++) {
            start += state.getColumnWidth(index);
            if (x < start) {
                return index;
            }
        }
        return -1;
    }
}
