/*
 * Builds an undoable record of one row or column insert or delete on a table. create snapshots the
 * table's current state and derives the edited state. It then walks the old bindings and records
 * each bound graphic's state before and after the edit. A graphic whose cell survives is shifted
 * by the distance its cell's centre moved, and a graphic whose cell was deleted is marked unbound
 * in place. The resulting mutation pairs both table states with the two graphic lists, which have
 * the same length and order.
 */
package com.gartanix.mswbframework.graphic.table;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicManager;
import com.gartanix.mswbframework.graphic.container.MSBoundGraphicState;
import com.gartanix.mswbframework.graphic.container.MSContainerBinding;
import com.gartanix.mswbframework.graphic.container.MSContainerMutation;
import com.gartanix.mswbframework.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

public final class MSTableMutationFactory {
    private MSTableMutationFactory() {
    }

    /**
     * targetId is a row ID for row operations and a column ID for column operations. An unknown or
     * null ID throws before any mutation is built. graphicManager resolves binding IDs to live
     * graphics.
     */
    public static MSContainerMutation create(MSGraphicTable table, MSGraphicManager graphicManager, MSTableStructureOperation operation, String targetId) {
        if (table == null || graphicManager == null || operation == null) {
            throw new IllegalArgumentException("table, graphicManager and operation are required");
        }
        MSTableState beforeState = table.snapshotContainerState();
        MSTableState afterState = mutate(beforeState, operation, targetId);
        List<MSBoundGraphicState> beforeStates = new ArrayList<>();
        List<MSBoundGraphicState> afterStates = new ArrayList<>();
        for (MSContainerBinding binding : beforeState.getBindings()) {
            MSGraphic graphic = graphicManager.getGraphicById(binding.getGraphicId());
            // A binding whose graphic no longer exists is skipped in both lists, so the before and
            // after lists stay aligned index for index.
            if (graphic == null) {
                continue;
            }
            beforeStates.add(MSBoundGraphicState.capture(graphic));
            MSContainerBinding afterBinding = afterState.getBinding(binding.getGraphicId());
            // No binding after the edit means the graphic's cell was in the deleted row or column.
            if (afterBinding == null) {
                afterStates.add(stateAfterRemoval(graphic));
            } else {
                afterStates.add(stateAfterCellMove(table, graphic, beforeState, binding.getNodeId(), afterState, afterBinding.getNodeId()));
            }
        }
        return new MSContainerMutation(table.getId(), beforeState, afterState, beforeStates, afterStates);
    }

    private static MSTableState mutate(MSTableState state, MSTableStructureOperation operation, String targetId) {
        switch (operation) {
            // BEFORE inserts at the target's own index, which pushes the target down. AFTER
            // inserts one past it, so a target at index 2 gets the new row at index 3.
            case INSERT_ROW_BEFORE:
                return state.insertRow(requireRowIndex(state, targetId));
            case INSERT_ROW_AFTER:
                return state.insertRow(requireRowIndex(state, targetId) + 1);
            // Deletes pass the ID straight through, because removeRow and removeColumn check the
            // count and the ID themselves.
            case DELETE_ROW:
                return state.removeRow(targetId);
            case INSERT_COLUMN_BEFORE:
                return state.insertColumn(requireColumnIndex(state, targetId));
            case INSERT_COLUMN_AFTER:
                return state.insertColumn(requireColumnIndex(state, targetId) + 1);
            case DELETE_COLUMN:
                return state.removeColumn(targetId);
            default:
                throw new IllegalArgumentException("Unsupported table operation");
        }
    }

    /**
     * The graphic keeps its current matrices and bound but is recorded as unavailable, with an
     * empty container ID.
     */
    private static MSBoundGraphicState stateAfterRemoval(MSGraphic graphic) {
        return new MSBoundGraphicState(
                graphic.getId(),
                false,
                "",
                valuesOf(graphic.getTransformMatrix()),
                valuesOf(graphic.getRelativeMatrix()),
                graphic.getBound());
    }

    /**
     * Moves a graphic by its cell's centre displacement. For example, inserting a row of height 50
     * above a cell of height 50 at the top moves that cell's centre from y 25 to y 75. This gives
     * a local delta of (0, 50) before the table transform is applied.
     */
    private static MSBoundGraphicState stateAfterCellMove(
            MSGraphicTable table,
            MSGraphic graphic,
            MSTableState beforeState,
            String beforeNodeId,
            MSTableState afterState,
            String afterNodeId) {
        android.graphics.RectF beforeBounds = MSTableLayoutEngine.getCellBounds(beforeState, beforeNodeId);
        android.graphics.RectF afterBounds = MSTableLayoutEngine.getCellBounds(afterState, afterNodeId);
        // Offset between the old and new cell centres, mapped into the table's transform.
        float[] delta = new float[]{
                afterBounds.centerX() - beforeBounds.centerX(),
                afterBounds.centerY() - beforeBounds.centerY()
        };
        Matrix parentMatrix = table.getTransformMatrix();
        if (parentMatrix != null) {
            // mapVectors applies the table matrix's scale, rotation and skew but not its
            // translation, which is right for an offset rather than a point.
            parentMatrix.mapVectors(delta);
        }
        // The live graphic's matrix is copied and left untouched, so the shifted values exist only
        // in the returned state.
        Matrix absoluteMatrix = graphic.getTransformMatrix() == null
                ? new Matrix()
                : new Matrix(graphic.getTransformMatrix());
        absoluteMatrix.postTranslate(delta[0], delta[1]);
        // The relative matrix is recomputed from the shifted absolute matrix using the global
        // drawer size, so the two recorded matrices describe the same placement.
        Matrix relativeMatrix = MathUtils.absoluteToRelativeMatrix(
                absoluteMatrix,
                GlobalDataManager.getInstance().getDrawerWidth(),
                GlobalDataManager.getInstance().getDrawerHeight());
        RectF bound = graphic.getBound() == null ? null : new RectF(graphic.getBound());
        if (bound != null) {
            bound.offset(delta[0], delta[1]);
        }
        return new MSBoundGraphicState(
                graphic.getId(),
                graphic.isAvailable(),
                table.getId(),
                valuesOf(absoluteMatrix),
                valuesOf(relativeMatrix),
                bound);
    }

    /**
     * Turns an ID into a position for insertion and throws for an unknown ID instead of passing -1
     * on.
     */
    private static int requireRowIndex(MSTableState state, String rowId) {
        int index = state.indexOfRow(rowId);
        if (index < 0) {
            throw new IllegalArgumentException("Unknown row ID");
        }
        return index;
    }

    private static int requireColumnIndex(MSTableState state, String columnId) {
        int index = state.indexOfColumn(columnId);
        if (index < 0) {
            throw new IllegalArgumentException("Unknown column ID");
        }
        return index;
    }

    /**
     * Returns the nine matrix values; a null matrix yields an identity matrix's values.
     */
    private static float[] valuesOf(Matrix matrix) {
        float[] values = new float[9];
        (matrix == null ? new Matrix() : matrix).getValues(values);
        return values;
    }
}
