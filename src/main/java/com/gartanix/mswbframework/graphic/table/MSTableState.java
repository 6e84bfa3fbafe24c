/*
 * Immutable snapshot of a table's layout: its origin, default cell size, ordered rows and columns,
 * one cell node per row and column pair, the bindings that place graphics in cells, and a line
 * style. Every edit, such as inserting or removing a row or column, rebinding or re-identifying,
 * builds a new instance through the single constructor. The constructor copies the lists into
 * unmodifiable ones and checks the structure. Cells are kept in row-major order, and existing
 * cells keep their node IDs across inserts and deletes, so bindings keep pointing at the same
 * cells. Lookups of cells and bindings by ID go through maps built lazily on first use.
 */
package com.gartanix.mswbframework.graphic.table;

import com.gartanix.mswbframework.graphic.container.MSContainerBinding;
import com.gartanix.mswbframework.graphic.container.MSContainerState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MSTableState implements MSContainerState {
    /**
     * Reported through getSchemaVersion as the format of this stored container state.
     */
    public static final int SCHEMA_VERSION = 2;
    private static final long serialVersionUID = 1L;

    private final String containerId;
    private final float left;
    private final float top;
    private final float cellWidth;
    private final float cellHeight;
    private final List<MSTableRow> rows;
    private final List<MSTableColumn> columns;
    private final List<MSTableCellNode> cells;
    private final List<MSContainerBinding> bindings;
    private final MSTableStyle style;
    /**
     * Lookup maps derived from cells and bindings and rebuilt by ensureIndexes. They are
     * transient, so they are null after deserialization until first use.
     */
    private transient Map<String, MSTableCellNode> cellsById;
    private transient Map<String, MSContainerBinding> bindingsByGraphicId;

    /**
     * Null bindings become an empty list and a null style becomes the default style. The left and
     * top values are not checked.
     */
    public MSTableState(
            String containerId,
            float left,
            float top,
            float cellWidth,
            float cellHeight,
            List<MSTableRow> rows,
            List<MSTableColumn> columns,
            List<MSTableCellNode> cells,
            List<MSContainerBinding> bindings,
            MSTableStyle style
    ) {
        if (containerId == null || containerId.trim().isEmpty()) {
            throw new IllegalArgumentException("containerId must not be blank");
        }
        if (cellWidth <= 0 || cellHeight <= 0) {
            throw new IllegalArgumentException("Cell size must be positive");
        }
        if (rows == null || rows.isEmpty() || columns == null || columns.isEmpty()) {
            throw new IllegalArgumentException("Table must contain at least one row and column");
        }
        // The cell count must equal rows times columns; for example, 3 rows and 4 columns need
        // exactly 12 cells.
        if (cells == null || cells.size() != rows.size() * columns.size()) {
            throw new IllegalArgumentException("Cell count must match rows and columns");
        }
        this.containerId = containerId;
        this.left = left;
        this.top = top;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        // Copying detaches the state from the caller's lists, so later changes to those lists do
        // not alter this state.
        this.rows = immutableCopy(rows);
        this.columns = immutableCopy(columns);
        this.cells = immutableCopy(cells);
        this.bindings = bindings == null ? Collections.<MSContainerBinding>emptyList() : immutableCopy(bindings);
        this.style = style == null ? MSTableStyle.defaultStyle() : style;
        // Runs last because it reads the fields assigned above.
        validateStructure();
    }

    /**
     * Builds a fresh table with new random IDs. Rows and columns carry the given cell size
     * explicitly, and cells are created row by row, so a 2 by 3 table lists row 0's three cells
     * before row 1's.
     */
    public static MSTableState create(
            String containerId, int rowCount, int columnCount,
            float left, float top, float cellWidth, float cellHeight
    ) {
        if (rowCount < 1 || columnCount < 1) {
            throw new IllegalArgumentException("Row and column counts must be positive");
        }
        List<MSTableRow> rowList = new ArrayList<>(rowCount);
        List<MSTableColumn> columnList = new ArrayList<>(columnCount);
        for (int i = 0; i < rowCount; i++) {
            rowList.add(new MSTableRow(newId("row"), cellHeight));
        }
        for (int i = 0; i < columnCount; i++) {
            columnList.add(new MSTableColumn(newId("column"), cellWidth));
        }
        List<MSTableCellNode> cellList = new ArrayList<>(rowCount * columnCount);
        for (MSTableRow row : rowList) {
            for (MSTableColumn column : columnList) {
                cellList.add(new MSTableCellNode(newId("cell"), row.getRowId(), column.getColumnId()));
            }
        }
        return new MSTableState(containerId, left, top, cellWidth, cellHeight,
                rowList, columnList, cellList, Collections.<MSContainerBinding>emptyList(), MSTableStyle.defaultStyle());
    }

    @Override
    public int getSchemaVersion() {
        return SCHEMA_VERSION;
    }

    @Override
    public String getContainerId() {
        return containerId;
    }

    @Override
    public List<MSContainerBinding> getBindings() {
        return bindings;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getCellWidth() {
        return cellWidth;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    /**
     * rowIndex must be inside the rows list, otherwise List.get throws.
     */
    public float getRowHeight(int rowIndex) {
        float rowHeight = rows.get(rowIndex).getHeight();
        // Rows without a positive height use the default cell height.
        return rowHeight > 0f ? rowHeight : cellHeight;
    }

    public float getColumnWidth(int columnIndex) {
        float columnWidth = columns.get(columnIndex).getWidth();
        // Columns without a positive width use the default cell width.
        return columnWidth > 0f ? columnWidth : cellWidth;
    }

    public List<MSTableRow> getRows() {
        return rows;
    }

    public List<MSTableColumn> getColumns() {
        return columns;
    }

    public List<MSTableCellNode> getCells() {
        return cells;
    }

    public MSTableStyle getStyle() {
        return style;
    }

    /**
     * Looks up a cell by its node ID and returns null for an unknown ID.
     */
    public MSTableCellNode getCell(String nodeId) {
        ensureIndexes();
        return cellsById.get(nodeId);
    }

    /**
     * Returns null when the graphic is not bound in this table.
     */
    public MSContainerBinding getBinding(String graphicId) {
        ensureIndexes();
        return bindingsByGraphicId.get(graphicId);
    }

    /**
     * The new bindings must reference existing cells and name each graphic once, or the
     * constructor throws.
     */
    public MSTableState withBindings(List<MSContainerBinding> newBindings) {
        return new MSTableState(containerId, left, top, cellWidth, cellHeight, rows, columns, cells, newBindings, style);
    }

    public MSTableState withContainerId(String newContainerId) {
        return new MSTableState(newContainerId, left, top, cellWidth, cellHeight, rows, columns, cells, bindings, style);
    }

    /**
     * Produces an independent table with new row, column and cell IDs. Each old ID is mapped to
     * its replacement, so cells keep their row and column and bindings keep their cell. A binding
     * whose graphic has no entry in graphicIdMap is dropped rather than causing a failure. Sizes
     * and style carry over unchanged.
     */
    public MSTableState deepCopy(String newContainerId, Map<String, String> graphicIdMap) {
        if (graphicIdMap == null) {
            throw new IllegalArgumentException("graphicIdMap must not be null");
        }
        Map<String, String> rowIdMap = new HashMap<>();
        Map<String, String> columnIdMap = new HashMap<>();
        Map<String, String> cellIdMap = new HashMap<>();
        List<MSTableRow> newRows = new ArrayList<>(rows.size());
        List<MSTableColumn> newColumns = new ArrayList<>(columns.size());
        List<MSTableCellNode> newCells = new ArrayList<>(cells.size());
        List<MSContainerBinding> newBindings = new ArrayList<>(bindings.size());
        for (MSTableRow row : rows) {
            String rowId = newId("row");
            rowIdMap.put(row.getRowId(), rowId);
            newRows.add(new MSTableRow(rowId, row.getHeight()));
        }
        for (MSTableColumn column : columns) {
            String columnId = newId("column");
            columnIdMap.put(column.getColumnId(), columnId);
            newColumns.add(new MSTableColumn(columnId, column.getWidth()));
        }
        for (MSTableCellNode cell : cells) {
            String nodeId = newId("cell");
            cellIdMap.put(cell.getNodeId(), nodeId);
            newCells.add(new MSTableCellNode(nodeId, rowIdMap.get(cell.getRowId()), columnIdMap.get(cell.getColumnId())));
        }
        for (MSContainerBinding binding : bindings) {
            String graphicId = graphicIdMap.get(binding.getGraphicId());
            String nodeId = cellIdMap.get(binding.getNodeId());
            if (graphicId != null && nodeId != null) {
                newBindings.add(new MSContainerBinding(graphicId, nodeId));
            }
        }
        return new MSTableState(newContainerId, left, top, cellWidth, cellHeight,
                newRows, newColumns, newCells, newBindings, style);
    }

    /**
     * Keeps the current cells, so the new rows and columns must cover every row and column ID
     * those cells reference, with matching counts, or construction fails.
     */
    public MSTableState withLayout(
            List<MSTableRow> newRows,
            List<MSTableColumn> newColumns,
            List<MSContainerBinding> newBindings
    ) {
        return new MSTableState(containerId, left, top, cellWidth, cellHeight,
                newRows, newColumns, cells, newBindings, style);
    }

    /**
     * index may equal the row count, which appends the row at the bottom. The new row gets the
     * default cell height.
     */
    public MSTableState insertRow(int index) {
        if (index < 0 || index > rows.size()) {
            throw new IndexOutOfBoundsException("Invalid row index");
        }
        List<MSTableRow> newRows = new ArrayList<>(rows);
        newRows.add(index, new MSTableRow(newId("row"), cellHeight));
        List<MSTableCellNode> newCells = new ArrayList<>(newRows.size() * columns.size());
        // Rebuilds the cell list in row-major order and reuses existing cell nodes, so their IDs
        // and any bindings survive. Only the inserted row's cells get new IDs.
        for (MSTableRow row : newRows) {
            for (MSTableColumn column : columns) {
                MSTableCellNode existing = getCell(row.getRowId(), column.getColumnId());
                newCells.add(existing == null
                        ? new MSTableCellNode(newId("cell"), row.getRowId(), column.getColumnId())
                        : existing);
            }
        }
        // Bindings carry over unchanged because no cell was removed.
        return new MSTableState(
                containerId, left, top, cellWidth, cellHeight, newRows, columns, newCells, bindings, style);
    }

    /**
     * Works like insertRow along the other axis: index may equal the column count, and each row
     * gets one new cell at the inserted position.
     */
    public MSTableState insertColumn(int index) {
        if (index < 0 || index > columns.size()) {
            throw new IndexOutOfBoundsException("Invalid column index");
        }
        List<MSTableColumn> newColumns = new ArrayList<>(columns);
        newColumns.add(index, new MSTableColumn(newId("column"), cellWidth));
        List<MSTableCellNode> newCells = new ArrayList<>(rows.size() * newColumns.size());
        for (MSTableRow row : rows) {
            for (MSTableColumn column : newColumns) {
                MSTableCellNode existing = getCell(row.getRowId(), column.getColumnId());
                newCells.add(existing == null
                        ? new MSTableCellNode(newId("cell"), row.getRowId(), column.getColumnId())
                        : existing);
            }
        }
        return new MSTableState(
                containerId, left, top, cellWidth, cellHeight, rows, newColumns, newCells, bindings, style);
    }

    /**
     * Needs at least two rows and a known ID. A null ID fails the lookup and throws
     * IllegalArgumentException.
     */
    public MSTableState removeRow(String rowId) {
        if (rows.size() <= 1) {
            throw new IllegalStateException("Table must retain at least one row");
        }
        if (indexOfRow(rowId) < 0) {
            throw new IllegalArgumentException("Unknown row ID");
        }
        List<MSTableRow> newRows = new ArrayList<>();
        for (MSTableRow row : rows) {
            if (!rowId.equals(row.getRowId())) {
                newRows.add(row);
            }
        }
        // Passing null for the column means only the cells of this row are removed.
        return withoutStructure(newRows, columns, rowId, null);
    }

    public MSTableState removeColumn(String columnId) {
        if (columns.size() <= 1) {
            throw new IllegalStateException("Table must retain at least one column");
        }
        if (indexOfColumn(columnId) < 0) {
            throw new IllegalArgumentException("Unknown column ID");
        }
        List<MSTableColumn> newColumns = new ArrayList<>();
        for (MSTableColumn column : columns) {
            if (!columnId.equals(column.getColumnId())) {
                newColumns.add(column);
            }
        }
        return withoutStructure(rows, newColumns, null, columnId);
    }

    /**
     * Linear search by ID that returns -1 when the ID is absent, including for null.
     */
    public int indexOfRow(String rowId) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getRowId().equals(rowId)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfColumn(String columnId) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getColumnId().equals(columnId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear scan of the cell list that returns null if no cell joins the given row and column.
     */
    public MSTableCellNode getCell(String rowId, String columnId) {
        for (MSTableCellNode cell : cells) {
            if (cell.getRowId().equals(rowId) && cell.getColumnId().equals(columnId)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Filters cells in their existing order, so row-major order is kept.
     */
    private MSTableState withoutStructure(
            List<MSTableRow> newRows,
            List<MSTableColumn> newColumns,
            String removedRowId,
            String removedColumnId
    ) {
        List<MSTableCellNode> newCells = new ArrayList<>();
        Map<String, Boolean> retainedCellIds = new HashMap<>();
        for (MSTableCellNode cell : cells) {
            boolean removedRow = removedRowId != null && removedRowId.equals(cell.getRowId());
            boolean removedColumn = removedColumnId != null && removedColumnId.equals(cell.getColumnId());
            if (!removedRow && !removedColumn) {
                newCells.add(cell);
                retainedCellIds.put(cell.getNodeId(), true);
            }
        }
        // Bindings to cells that were removed are dropped.
        List<MSContainerBinding> newBindings = new ArrayList<>();
        for (MSContainerBinding binding : bindings) {
            // A dropped binding leaves its graphic unbound, and the mutation factory records that
            // as a removal.
            if (retainedCellIds.containsKey(binding.getNodeId())) {
                newBindings.add(binding);
            }
        }
        return new MSTableState(containerId, left, top, cellWidth, cellHeight,
                newRows, newColumns, newCells, newBindings, style);
    }

    /**
     * Rejects duplicate row, column, cell or bound graphic IDs, cells that name a row or column
     * not in the table, and bindings that name a cell not in the table. A cell may hold several
     * graphics, but each graphic is bound at most once.
     */
    private void validateStructure() {
        Map<String, Boolean> rowIds = new HashMap<>();
        Map<String, Boolean> columnIds = new HashMap<>();
        for (MSTableRow row : rows) {
            if (rowIds.put(row.getRowId(), true) != null) {
                throw new IllegalArgumentException("Duplicate row ID");
            }
        }
        for (MSTableColumn column : columns) {
            if (columnIds.put(column.getColumnId(), true) != null) {
                throw new IllegalArgumentException("Duplicate column ID");
            }
        }
        Map<String, Boolean> nodeIds = new HashMap<>();
        for (MSTableCellNode cell : cells) {
            if (!rowIds.containsKey(cell.getRowId()) || !columnIds.containsKey(cell.getColumnId())) {
                throw new IllegalArgumentException("Cell references unknown row or column");
            }
            if (nodeIds.put(cell.getNodeId(), true) != null) {
                throw new IllegalArgumentException("Duplicate cell ID");
            }
        }
        Map<String, Boolean> graphicIds = new HashMap<>();
        for (MSContainerBinding binding : bindings) {
            if (!nodeIds.containsKey(binding.getNodeId())) {
                throw new IllegalArgumentException("Binding references unknown cell");
            }
            if (graphicIds.put(binding.getGraphicId(), true) != null) {
                throw new IllegalArgumentException("Duplicate graphic binding");
            }
        }
    }

    // Lazily builds the lookup maps, which are not serialized.
    private synchronized void ensureIndexes() {
        // Both maps are built together, so if either is missing both are rebuilt.
        if (cellsById != null && bindingsByGraphicId != null) {
            return;
        }
        Map<String, MSTableCellNode> newCellsById = new HashMap<>();
        Map<String, MSContainerBinding> newBindingsByGraphicId = new HashMap<>();
        for (MSTableCellNode cell : cells) {
            newCellsById.put(cell.getNodeId(), cell);
        }
        for (MSContainerBinding binding : bindings) {
            newBindingsByGraphicId.put(binding.getGraphicId(), binding);
        }
        // The fields are assigned only after both maps are filled.
        cellsById = newCellsById;
        bindingsByGraphicId = newBindingsByGraphicId;
    }

    /**
     * Returns the prefix, an underscore and a random UUID; for example, "row_" followed by a
     * 36-character UUID.
     */
    private static String newId(String prefix) {
        return prefix + "_" + UUID.randomUUID().toString();
    }

    /**
     * Copies first and then wraps, so the result does not depend on the source and rejects
     * modification.
     */
    private static <T> List<T> immutableCopy(List<T> source) {
        return Collections.unmodifiableList(new ArrayList<>(source));
    }
}
