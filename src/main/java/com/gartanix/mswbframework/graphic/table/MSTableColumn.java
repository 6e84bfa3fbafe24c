/*
 * Holds one column's id and its width. The width is non-negative, and withWidth returns a new
 * column that goes through the same checks.
 */
package com.gartanix.mswbframework.graphic.table;

import java.io.Serializable;

/** Immutable table column identified by id, with its width. */
public final class MSTableColumn implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String columnId;
    private final float width;

    /**
     * A column built without a width starts at zero.
     */
    public MSTableColumn(String columnId) {
        this(columnId, 0f);
    }

    public MSTableColumn(String columnId, float width) {
        if (columnId == null || columnId.trim().isEmpty()) {
            throw new IllegalArgumentException("columnId must not be blank");
        }
        // A negative width is rejected, so withWidth throws for one too.
        if (width < 0f) {
            throw new IllegalArgumentException("width must not be negative");
        }
        this.columnId = columnId;
        this.width = width;
    }

    public String getColumnId() {
        return columnId;
    }

    public float getWidth() {
        return width;
    }

    public MSTableColumn withWidth(float newWidth) {
        return new MSTableColumn(columnId, newWidth);
    }
}
