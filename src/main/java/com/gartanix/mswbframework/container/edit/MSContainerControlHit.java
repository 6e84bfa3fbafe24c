/*
 * Immutable result of testing a point against container editing controls: a hit type plus, for
 * row, column and operation hits, the id of the row or column it targets. Instances come only from
 * the static factories, and NONE is one shared instance. Every id-carrying factory passes through
 * structural(), so ROW, COLUMN and operation hits always have a non-blank id, while NONE and
 * WHOLE_TABLE have null.
 */
package com.gartanix.mswbframework.container.edit;

public final class MSContainerControlHit {
    public enum Type {
        NONE,
        WHOLE_TABLE,
        ROW,
        COLUMN,
        INSERT_BEFORE,
        INSERT_AFTER,
        DELETE
    }

    private static final MSContainerControlHit NONE =
            new MSContainerControlHit(Type.NONE, null);

    private final Type type;
    private final String structureId;

    private MSContainerControlHit(Type type, String structureId) {
        this.type = type;
        this.structureId = structureId;
    }

    public static MSContainerControlHit none() {
        return NONE;
    }

    public static MSContainerControlHit wholeTable() {
        return new MSContainerControlHit(Type.WHOLE_TABLE, null);
    }

    public static MSContainerControlHit row(String rowId) {
        return structural(Type.ROW, rowId);
    }

    public static MSContainerControlHit column(String columnId) {
        return structural(Type.COLUMN, columnId);
    }

    /**
     * Accepts only the three operation types; any other type, null included, throws before the id
     * is checked.
     */
    public static MSContainerControlHit operation(Type operationType, String structureId) {
        if (operationType != Type.INSERT_BEFORE
                && operationType != Type.INSERT_AFTER
                && operationType != Type.DELETE) {
            throw new IllegalArgumentException("Unsupported operation type");
        }
        return structural(operationType, structureId);
    }

    public Type getType() {
        return type;
    }

    public String getStructureId() {
        return structureId;
    }

    /**
     * WHOLE_TABLE counts as a hit although its id is null.
     */
    public boolean isHit() {
        return type != Type.NONE;
    }

    private static MSContainerControlHit structural(Type type, String structureId) {
        // trim() makes a whitespace-only id count as blank.
        if (structureId == null || structureId.trim().isEmpty()) {
            throw new IllegalArgumentException("structureId must not be blank");
        }
        return new MSContainerControlHit(type, structureId);
    }
}
