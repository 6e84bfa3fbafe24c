/*
 * Draws the selection overlay for one table and resolves presses on it, reading the mode, selected
 * ids and highlighted ids from the shared session. draw(), getBounds() and hitTest() each take a
 * fresh table state snapshot and rebuild every rect from it, so they follow the current rows and
 * columns without caching. Around the table sit a round whole-table control at the top-left, one
 * bar above each column and one bar left of each row. A ROW or COLUMN selection adds a three-item
 * menu beside the selected bar. The four paints are shared and recolored before each shape.
 */
package com.gartanix.mswbframework.container.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.R;
import com.gartanix.mswbframework.graphic.table.MSGraphicTable;
import com.gartanix.mswbframework.graphic.table.MSTableColumn;
import com.gartanix.mswbframework.graphic.table.MSTableLayoutEngine;
import com.gartanix.mswbframework.graphic.table.MSTableRow;
import com.gartanix.mswbframework.graphic.table.MSTableState;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格容器选择装饰层。
 *
 * <p>表格局部布局先通过目标图元变换矩阵映射到屏幕坐标，整表、行、列控制点和操作菜单
 * 再在屏幕坐标中按固定视觉尺寸计算位置。</p>
 */
public final class MSTableSelectionDecoration implements MSContainerSelectionDecoration {
    /**
     * Pixels added around every control before a hit test, and the padding applied to getBounds().
     */
    private static final float HIT_SLOP = 6f;
    /**
     * Space between the table edge and the row bars, column bars and whole-table control.
     */
    private static final float CONTROL_GAP = 8f;
    /**
     * Depth of the row and column bars and side of the whole-table control square, whose circle
     * therefore has a 22 px radius.
     */
    private static final float CONTROL_THICKNESS = 44f;
    private static final float CONTROL_RADIUS = 5f;
    /**
     * Height of each menu item; items are spaced by MENU_GAP, which also separates the menu from
     * its bar.
     */
    private static final float MENU_HEIGHT = 38f;
    private static final float MENU_GAP = 8f;
    /**
     * Lower limit only; the width grows to the widest of the three labels plus 32 px.
     */
    private static final float MIN_MENU_WIDTH = 144f;
    private static final float CONTROL_ITEM_GAP = 6f;

    private final Context context;
    private final MSGraphicTable table;
    private final MSContainerEditSession session;
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wholeTablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint menuTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MSTableSelectionDecoration(Context context,
                                      MSGraphicTable table,
                                      MSContainerEditSession session) {
        if (context == null || table == null || session == null) {
            throw new IllegalArgumentException("context, table and session are required");
        }
        // Binds the decoration to this table's own session, because selected ids are looked up
        // among this table's rows and columns.
        if (!table.getId().equals(session.getContainerId())) {
            throw new IllegalArgumentException("session belongs to another container");
        }
        this.context = context;
        this.table = table;
        this.session = session;

        controlPaint.setStyle(Paint.Style.FILL);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2f);

        wholeTablePaint.setStyle(Paint.Style.FILL);

        menuTextPaint.setTextAlign(Paint.Align.CENTER);
        menuTextPaint.setTextSize(18f);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null || !table.isAvailable()) {
            return;
        }

        // One snapshot for the whole frame keeps every shape laid out from the same rows and
        // columns.
        MSTableState state = table.snapshotContainerState();
        List<String> selectedNodeIds = session.getSelectedNodeIds();

        // Highlights are drawn first so the bars, outline, handles and menu paint over them.
        drawDragTargetHighlight(canvas, state);

        for (int column = 0; column < state.getColumns().size(); column++) {
            MSTableColumn tableColumn = state.getColumns().get(column);
            // A column bar is blue when its id is selected and light grey otherwise; the row loop
            // below uses the same rule.
            controlPaint.setColor(selectedNodeIds.contains(tableColumn.getColumnId())
                    ? Color.rgb(7, 125, 255) : Color.rgb(224, 226, 230));
            canvas.drawRoundRect(getColumnControlRect(state, column),
                    CONTROL_RADIUS,
                    CONTROL_RADIUS,
                    controlPaint);
        }

        for (int row = 0; row < state.getRows().size(); row++) {
            MSTableRow tableRow = state.getRows().get(row);
            controlPaint.setColor(selectedNodeIds.contains(tableRow.getRowId())
                    ? Color.rgb(7, 125, 255) : Color.rgb(224, 226, 230));
            canvas.drawRoundRect(getRowControlRect(state, row),
                    CONTROL_RADIUS,
                    CONTROL_RADIUS,
                    controlPaint);
        }

        // The corner control turns blue only in WHOLE_TABLE mode, which carries no selected ids.
        wholeTablePaint.setColor(session.getMode() == MSContainerEditMode.WHOLE_TABLE
                ? Color.rgb(7, 125, 255) : Color.rgb(224, 226, 230));
        RectF wholeTableRect = getWholeTableControlRect(state);
        // Radius is half of the 44 px width, so the circle fills its square control rect.
        canvas.drawCircle(wholeTableRect.centerX(), wholeTableRect.centerY(),
                wholeTableRect.width() * 0.5f, wholeTablePaint);

        RectF tableBounds = mapRect(MSTableLayoutEngine.getTableBounds(state));
        // The red outline and handles are drawn in every mode, not only when the whole table is
        // selected.
        drawWholeTableSelection(canvas, tableBounds);

        // The menu goes last so it sits above everything else.
        drawOperationMenu(canvas, state);
    }

    /**
     * Reuses controlPaint and gridPaint and leaves gridPaint at 3 px blue; each later step sets
     * the color and width it needs.
     */
    private void drawDragTargetHighlight(Canvas canvas, MSTableState state) {
        Paint fillPaint = this.controlPaint;
        fillPaint.setColor(Color.argb(42, 7, 125, 255));
        for (String cellId : session.getHighlightedNodeIds()) {
            // Looks cells up by id; ids the layout cannot resolve give null and are skipped.
            RectF cellRect = MSTableLayoutEngine.getCellBounds(state, cellId);
            if (cellRect == null) {
                continue;
            }
            RectF mapped = mapRect(cellRect);
            canvas.drawRect(mapped, fillPaint);
            gridPaint.setColor(Color.rgb(7, 125, 255));
            gridPaint.setStrokeWidth(3f);
            canvas.drawRect(mapped, gridPaint);
        }
    }

    private void drawWholeTableSelection(Canvas canvas, RectF tableBounds) {
        Paint outlinePaint = this.gridPaint;
        outlinePaint.setColor(Color.rgb(244, 55, 55));
        outlinePaint.setStrokeWidth(2f);
        canvas.drawRect(tableBounds, outlinePaint);

        Paint handlePaint = this.controlPaint;
        handlePaint.setColor(Color.rgb(244, 55, 55));
        // Half the handle side, so each handle is a 10 px square centred on its anchor.
        float offset = 5f;
        // Eight anchors, clockwise from the top-left: the four corners and the four edge
        // midpoints.
        float[][] handles = {
                {tableBounds.left, tableBounds.top},
                {tableBounds.centerX(), tableBounds.top},
                {tableBounds.right, tableBounds.top},
                {tableBounds.right, tableBounds.centerY()},
                {tableBounds.right, tableBounds.bottom},
                {tableBounds.centerX(), tableBounds.bottom},
                {tableBounds.left, tableBounds.bottom},
                {tableBounds.left, tableBounds.centerY()}
        };

        for (float[] handle : handles) {
            float handleCenterX = handle[0];
            float handleCenterY = handle[1];

            float handleLeft = handleCenterX - offset;
            float handleTop = handleCenterY - offset;
            float handleRight = handleCenterX + offset;
            float handleBottom = handleCenterY + offset;

            canvas.drawRect(handleLeft,
                    handleTop,
                    handleRight,
                    handleBottom,
                    handlePaint);
        }
    }

    private void drawOperationMenu(Canvas canvas, MSTableState state) {
        List<RectF> menuRects = getOperationMenuRects(state);
        // An empty list means there is no selection, the mode is not ROW or COLUMN, or the
        // selected id is no longer in the table.
        if (menuRects.size() != 3) {
            return;
        }

        // Only ROW and COLUMN produce rects, so false here means column labels and the column
        // count.
        boolean row = session.getMode() == MSContainerEditMode.ROW;
        boolean canDelete = row ? state.getRows().size() > 1 : state.getColumns().size() > 1;
        String[] labels = getOperationLabels(row);
        for (int index = 0; index < menuRects.size(); index++) {
            RectF rect = menuRects.get(index);
            // Only delete, index 2, can be disabled: with a single row or column left it is
            // greyed, and hitTest refuses it too.
            boolean enabled = index != 2 || canDelete;
            controlPaint.setColor(enabled ? Color.WHITE : Color.rgb(205, 207, 211));
            canvas.drawRoundRect(rect, 19f, 19f, controlPaint);
            menuTextPaint.setColor(enabled ? Color.rgb(45, 47, 51) : Color.rgb(145, 147, 151));
            Paint.FontMetrics metrics = menuTextPaint.getFontMetrics();
            // Ascent is negative, so shifting by half of ascent plus descent centres the glyphs;
            // e.g. ascent -17 and descent 5 put the baseline 6 px below the centre.
            float baseline = rect.centerY() - (metrics.ascent + metrics.descent) * 0.5f;
            canvas.drawText(labels[index], rect.centerX(), baseline, menuTextPaint);
        }
    }

    @Override
    public RectF getBounds() {
        // Unions the mapped table, the corner control, the last column bar, the last row bar and
        // any menu items, then pads by HIT_SLOP so the areas hitTest accepts fall inside.
        MSTableState state = table.snapshotContainerState();
        RectF bounds = mapRect(MSTableLayoutEngine.getTableBounds(state));
        bounds.union(getWholeTableControlRect(state));
        // Only the last bar of each kind is added; when row-0 cells share a top edge and column-0
        // cells share a left edge, the earlier bars lie between the corner control and that last
        // bar.
        if (!state.getColumns().isEmpty()) {
            bounds.union(getColumnControlRect(state, state.getColumns().size() - 1));
        }
        if (!state.getRows().isEmpty()) {
            bounds.union(getRowControlRect(state, state.getRows().size() - 1));
        }
        for (RectF menuRect : getOperationMenuRects(state)) {
            bounds.union(menuRect);
        }
        bounds.inset(-HIT_SLOP, -HIT_SLOP);
        return bounds;
    }

    @Override
    public MSContainerControlHit hitTest(PointF screenPoint) {
        // Checks run in a fixed order and the first match wins: corner control, menu items, row
        // bars, column bars. Where slop areas overlap this decides the result; a row menu ends 8
        // px left of its bar and both grow by 6 px, so a 4 px strip matches both and resolves to
        // the menu.
        if (screenPoint == null) {
            return MSContainerControlHit.none();
        }
        MSTableState state = table.snapshotContainerState();

        RectF wholeTable = getWholeTableControlRect(state);
        if (containsWithSlop(wholeTable, screenPoint)) {
            return MSContainerControlHit.wholeTable();
        }

        List<RectF> menuRects = getOperationMenuRects(state);
        if (menuRects.size() == 3) {
            List<String> selection = session.getSelectedNodeIds();
            // Operations act on the first selected id only.
            String selectedId = selection.isEmpty() ? null : selection.get(0);
            if (selectedId != null && containsWithSlop(menuRects.get(0), screenPoint)) {
                return MSContainerControlHit.operation(
                        MSContainerControlHit.Type.INSERT_BEFORE, selectedId);
            }
            if (selectedId != null && containsWithSlop(menuRects.get(1), screenPoint)) {
                return MSContainerControlHit.operation(
                        MSContainerControlHit.Type.INSERT_AFTER, selectedId);
            }
            boolean row = session.getMode() == MSContainerEditMode.ROW;
            boolean canDelete = row ? state.getRows().size() > 1 : state.getColumns().size() > 1;
            // A refused delete falls through to the bar checks below.
            if (selectedId != null && canDelete && containsWithSlop(menuRects.get(2), screenPoint)) {
                return MSContainerControlHit.operation(MSContainerControlHit.Type.DELETE, selectedId);
            }
        }

        for (int row = 0; row < state.getRows().size(); row++) {
            if (containsWithSlop(getRowControlRect(state, row), screenPoint)) {
                return MSContainerControlHit.row(state.getRows().get(row).getRowId());
            }
        }
        for (int column = 0; column < state.getColumns().size(); column++) {
            if (containsWithSlop(getColumnControlRect(state, column), screenPoint)) {
                return MSContainerControlHit.column(state.getColumns().get(column).getColumnId());
            }
        }
        return MSContainerControlHit.none();
    }

    private List<RectF> getOperationMenuRects(MSTableState state) {
        List<RectF> rects = new ArrayList<>(3);
        List<String> selection = session.getSelectedNodeIds();
        if (selection.isEmpty()) {
            return rects;
        }

        boolean row = session.getMode() == MSContainerEditMode.ROW;
        String[] labels = getOperationLabels(row);

        // measureText uses the 18 px text size; because the text is centred, the extra 32 px
        // leaves 16 px on each side.
        float menuWidth = MIN_MENU_WIDTH;
        for (String label : labels) {
            menuWidth = Math.max(menuWidth, menuTextPaint.measureText(label) + 32f);
        }
        // In ROW mode the menu stacks left of the selected row's bar with the middle item centred
        // on it; e.g. a bar centred at y=100 gives item tops 35, 81 and 127.
        if (session.getMode() == MSContainerEditMode.ROW) {
            int rowIndex = indexOfRow(state, selection.get(0));
            if (rowIndex < 0) {
                return rects;
            }
            RectF control = getRowControlRect(state, rowIndex);
            float right = control.left - MENU_GAP;
            float centerY = control.centerY();
            for (int index = 0; index < 3; index++) {
                float top = centerY + (index - 1) * (MENU_HEIGHT + MENU_GAP) - MENU_HEIGHT * 0.5f;
                rects.add(new RectF(right - menuWidth, top, right, top + MENU_HEIGHT));
            }
        } else if (session.getMode() == MSContainerEditMode.COLUMN) {
            // In COLUMN mode the menu is centred above the bar and stacks upward from 8 px over
            // it, item 0 topmost; e.g. a bar top of 200 gives item tops 62, 108 and 154.
            int columnIndex = indexOfColumn(state, selection.get(0));
            if (columnIndex < 0) {
                return rects;
            }
            RectF control = getColumnControlRect(state, columnIndex);
            float bottom = control.top - MENU_GAP;
            float left = control.centerX() - menuWidth * 0.5f;
            for (int index = 0; index < 3; index++) {
                float top = bottom - (3 - index) * MENU_HEIGHT - (2 - index) * MENU_GAP;
                rects.add(new RectF(left, top, left + menuWidth, top + MENU_HEIGHT));
            }
        }
        // Other modes, such as WHOLE_TABLE or STRUCTURE, leave the list empty.
        return rects;
    }

    /**
     * Label order matches the menu indices used by hitTest: 0 inserts before (above or left), 1
     * inserts after (below or right), 2 deletes.
     */
    private String[] getOperationLabels(boolean row) {
        return row ? new String[]{
                context.getString(R.string.mswb_table_insert_row_above),
                context.getString(R.string.mswb_table_insert_row_below),
                context.getString(R.string.mswb_table_delete_row)
        } : new String[]{
                context.getString(R.string.mswb_table_insert_column_left),
                context.getString(R.string.mswb_table_insert_column_right),
                context.getString(R.string.mswb_table_delete_column)
        };
    }

    private int indexOfRow(MSTableState state, String rowId) {
        return state.indexOfRow(rowId);
    }

    private int indexOfColumn(MSTableState state, String columnId) {
        return state.indexOfColumn(columnId);
    }

    /**
     * The bar spans the column's row-0 cell and runs from 52 to 8 px above its top edge; the side
     * inset is 3 px, or a quarter of the width for cells under 12 px wide.
     */
    private RectF getColumnControlRect(MSTableState state, int column) {
        RectF cell = mapRect(localCellRect(state, 0, column));
        float inset = Math.min(3f, cell.width() * 0.25f);
        return new RectF(cell.left + inset,
                cell.top - CONTROL_GAP - CONTROL_THICKNESS,
                cell.right - inset,
                cell.top - CONTROL_GAP);
    }

    /**
     * The same shape mirrored to the left of the row's column-0 cell, with the inset taken from
     * its height.
     */
    private RectF getRowControlRect(MSTableState state, int row) {
        RectF cell = mapRect(localCellRect(state, row, 0));
        float inset = Math.min(3f, cell.height() * 0.25f);
        return new RectF(cell.left - CONTROL_GAP - CONTROL_THICKNESS,
                cell.top + inset,
                cell.left - CONTROL_GAP,
                cell.bottom - inset);
    }

    /**
     * A 44 px square whose bottom-right corner lies 8 px above and left of the table's top-left
     * corner, on the same gap line as the bars.
     */
    private RectF getWholeTableControlRect(MSTableState state) {
        RectF tableRect = mapRect(MSTableLayoutEngine.getTableBounds(state));
        float anchorX = tableRect.left - CONTROL_GAP;
        float anchorY = tableRect.top - CONTROL_GAP;
        return new RectF(anchorX - CONTROL_THICKNESS,
                anchorY - CONTROL_THICKNESS,
                anchorX,
                anchorY);
    }

    private RectF localCellRect(MSTableState state, int row, int column) {
        return MSTableLayoutEngine.getCellBounds(state, row, column);
    }

    private RectF mapRect(RectF source) {
        // Copies first because Matrix.mapRect rewrites its argument; under rotation the result is
        // the axis-aligned box around the mapped corners, and a null matrix leaves local
        // coordinates unchanged.
        RectF mapped = new RectF(source);
        Matrix matrix = table.getTransformMatrix();
        if (matrix != null) {
            matrix.mapRect(mapped);
        }
        return mapped;
    }

    private boolean containsWithSlop(RectF rect, PointF point) {
        // Grows a copy by HIT_SLOP on every side, so e.g. a point 5 px left of a bar still hits;
        // RectF.contains still excludes the right and bottom edges.
        RectF slopped = new RectF(rect);
        slopped.inset(-HIT_SLOP, -HIT_SLOP);
        return slopped.contains(point.x, point.y);
    }
}
