package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.action.container.MSActionContainerMutation;
import com.gartanix.mswbframework.action.container.MSActionCreateContainer;
import com.gartanix.mswbframework.generator.MSActionAppGenerator;
import com.gartanix.mswbframework.generator.MSGraphicAppGenerator;
import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.graphic.table.MSGraphicTable;
import com.gartanix.mswbframework.graphic.table.MSTableMutationFactory;
import com.gartanix.mswbframework.graphic.table.MSTableState;
import com.gartanix.mswbframework.graphic.table.MSTableStructureOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableTest {

    /** Inserts a 2x2 table of 100x80 cells at (50, 50), as the SDK's table tool does. */
    private static MSGraphicTable table(Board b) {
        MSGraphicTable table = (MSGraphicTable) MSGraphicAppGenerator.generateGraphic(MSGraphicType.TYPE_TABLE);
        table.initialize(MSTableState.create(table.getId(), 2, 2, 50, 50, 100, 80));
        MSActionCreateContainer create = (MSActionCreateContainer) MSActionAppGenerator.generateAction(b.page(), MSActionType.ACTION_CREATE_CONTAINER, b.user);
        create.initialize(table);
        create.end(null);
        b.idle();
        return table;
    }

    @Test
    public void strokeInACellIsBoundToItAndTheCellGrows() {
        Board b = new Board(new MSGestureDrawTrace());
        MSGraphicTable table = table(b);
        b.drag(60, 90, 170, 90);
        MSGraphic stroke = b.graphics().get(b.graphics().size() - 1);
        assertNotNull(table.getBinding(stroke.getId()));
        float grown = table.snapshotContainerState().getColumnWidth(0);
        assertTrue(grown > 100);
        b.page().getActionManager().undoAction();
        b.idle();
        assertEquals(100, table.snapshotContainerState().getColumnWidth(0), 0.1f);
        b.page().getActionManager().undoAction();
        b.idle();
        assertFalse(table.isAvailable());
    }

    @Test
    public void rowInsertIsUndoable() {
        Board b = new Board(new MSGestureDrawTrace());
        MSGraphicTable table = table(b);
        MSActionContainerMutation insert = (MSActionContainerMutation) MSActionAppGenerator.generateAction(b.page(), MSActionType.ACTION_MUTATE_CONTAINER, b.user);
        insert.initialize(MSTableMutationFactory.create(table, b.page().getGraphicManager(),
                MSTableStructureOperation.INSERT_ROW_AFTER, table.snapshotContainerState().getRows().get(0).getRowId()));
        insert.end(null);
        b.idle();
        assertEquals(3, table.snapshotContainerState().getRows().size());
        b.page().getActionManager().undoAction();
        b.idle();
        assertEquals(2, table.snapshotContainerState().getRows().size());
    }
}
