/*
 * Structural row and column edits that the table mutation factory can apply.
 */
package com.gartanix.mswbframework.graphic.table;

public enum MSTableStructureOperation {
    INSERT_ROW_BEFORE,
    INSERT_ROW_AFTER,
    DELETE_ROW,
    INSERT_COLUMN_BEFORE,
    INSERT_COLUMN_AFTER,
    DELETE_COLUMN,
}
