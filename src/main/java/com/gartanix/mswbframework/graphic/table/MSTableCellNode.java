package com.gartanix.mswbframework.graphic.table;

import com.gartanix.mswbframework.graphic.container.MSContainerNode;

/**
 * Immutable coordinate of one table cell.
 * <p>
 * The node stores row and column identities rather than rectangles so cell bounds are calculated
 * from the current row heights and column widths.
 */
public final class MSTableCellNode implements MSContainerNode {
    private static final long serialVersionUID = 1L;
    private final String nodeId;
    private final String rowId;
    private final String columnId;

    /**
     * Each of the three ids must be non-null and non-blank, or IllegalArgumentException is thrown.
     * Cell bounds are never stored, only looked up through these ids.
     */
    public MSTableCellNode(String nodeId, String rowId, String columnId) {
        this.nodeId = requireId(nodeId, "nodeId");
        this.rowId = requireId(rowId, "rowId");
        this.columnId = requireId(columnId, "columnId");
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    public String getRowId() {
        return rowId;
    }

    public String getColumnId() {
        return columnId;
    }

    private static String requireId(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " must not be blank");
        }
        return value;
    }
}
