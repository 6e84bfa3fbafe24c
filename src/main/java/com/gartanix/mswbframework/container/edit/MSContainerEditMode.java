/*
 * Modes an edit session can hold; sessions start in STRUCTURE and reset to it.
 */
package com.gartanix.mswbframework.container.edit;

public enum MSContainerEditMode {
    NONE,
    STRUCTURE,
    ROW,
    COLUMN,
    WHOLE_TABLE,
    CONTENT_DRAG_TARGET
}
