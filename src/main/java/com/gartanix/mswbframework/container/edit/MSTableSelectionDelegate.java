/*
 * Turns a press into selection changes or operation requests for one table. It builds its own
 * decoration for hit testing and writes results into the shared session. Whole-table, row and
 * column hits replace the selection and then run the invalidation callback, while insert and
 * delete hits go only to the listener. Any hit returns true, NONE returns false.
 */
package com.gartanix.mswbframework.container.edit;

import android.content.Context;
import android.graphics.PointF;

import com.gartanix.mswbframework.graphic.table.MSGraphicTable;

import java.util.Collections;

/**
 * 表格容器选择、控制命中和操作菜单的委托。
 */
public final class MSTableSelectionDelegate implements MSContainerSelectionDelegate {
    /**
     * Receives insert and delete hits, each carrying the first selected row or column id.
     */
    public interface OperationListener {
        void onOperation(MSContainerControlHit hit);
    }

    private final MSContainerEditSession session;
    private final MSTableSelectionDecoration decoration;
    private final Runnable invalidationCallback;
    private final OperationListener operationListener;

    public MSTableSelectionDelegate(Context context,
                                    MSGraphicTable table,
                                    MSContainerEditSession session,
                                    Runnable invalidationCallback,
                                    OperationListener operationListener) {
        // No null checks here; the decoration built below rejects a null context, table or
        // session, and a session belonging to another table.
        this.session = session;
        this.decoration = new MSTableSelectionDecoration(context, table, session);
        this.invalidationCallback = invalidationCallback;
        this.operationListener = operationListener;
    }

    @Override
    public boolean onControlDown(PointF screenPoint) {
        MSContainerControlHit hit = decoration.hitTest(screenPoint);
        switch (hit.getType()) {
            case WHOLE_TABLE:
                // Whole-table mode stores no ids, so no operation menu appears.
                session.select(MSContainerEditMode.WHOLE_TABLE, Collections.<String>emptyList());
                break;
            case ROW:
                session.select(MSContainerEditMode.ROW, Collections.singletonList(hit.getStructureId()));
                break;
            case COLUMN:
                session.select(MSContainerEditMode.COLUMN, Collections.singletonList(hit.getStructureId()));
                break;
            case INSERT_BEFORE:
            case INSERT_AFTER:
            case DELETE:
                if (operationListener != null) {
                    operationListener.onOperation(hit);
                }
                // Operation hits return before the redraw request and leave the session unchanged.
                return true;
            case NONE:
            default:
                return false;
        }
        if (invalidationCallback != null) {
            invalidationCallback.run();
        }
        return true;
    }
}
