/*
 * Immutable table row with a non-blank ID and a height, where a height of 0 makes the table fall
 * back to its default cell height.
 */
package com.gartanix.mswbframework.graphic.table;

import java.io.Serializable;

public final class MSTableRow implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String rowId;
    private final float height;

    public MSTableRow(String rowId) {
        this(rowId, 0f);
    }

    /**
     * A negative height is rejected; 0 is allowed and means use the default.
     */
    public MSTableRow(String rowId, float height) {
        if (rowId == null || rowId.trim().isEmpty()) {
            throw new IllegalArgumentException("rowId must not be blank");
        }
        if (height < 0) {
            throw new IllegalArgumentException("height must not be negative");
        }
        this.rowId = rowId;
        this.height = height;
    }

    public String getRowId() {
        return rowId;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Keeps the same ID, so cells and bindings that reference this row stay valid.
     */
    public MSTableRow withHeight(float height) {
        return new MSTableRow(rowId, height);
    }
}
