/*
 * Overlay that tints given cells of one or more tables and offers no controls. The constructor
 * copies a table-to-cell-ids map in its iteration order, skipping null tables and null or empty id
 * lists. draw() looks up each cell's bounds, maps them through the owning table's transform and
 * paints a translucent fill with a blue outline. hitTest() answers NONE for every point.
 */
package com.gartanix.mswbframework.container.edit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.table.MSGraphicTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MSTableDropTargetDecoration implements MSContainerSelectionDecoration {
    private final Map<MSGraphicTable, List<String>> targets = new LinkedHashMap<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MSTableDropTargetDecoration(Map<MSGraphicTable, ? extends Collection<String>> targetCells) {
        if (targetCells != null) {
            for (Map.Entry<MSGraphicTable, ? extends Collection<String>> entry : targetCells.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                    continue;
                }
                // Each id list is copied and wrapped, so later edits to the caller's collections
                // do not change what is drawn.
                targets.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
            }
        }
        fillPaint.setStyle(Paint.Style.FILL);
        // Alpha 42 of 255 gives about 16% opacity, in the same blue as the 3 px stroke.
        fillPaint.setColor(Color.argb(42, 7, 125, 255));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setColor(Color.rgb(7, 125, 255));
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        for (Map.Entry<MSGraphicTable, List<String>> entry : targets.entrySet()) {
            MSGraphicTable table = entry.getKey();
            for (String cellId : entry.getValue()) {
                RectF bounds = table.getNodeBounds(cellId);
                // Cells the table cannot resolve give null bounds and are skipped.
                if (bounds == null) {
                    continue;
                }
                Matrix matrix = table.getTransformMatrix();
                if (matrix != null) {
                    // Matrix.mapRect rewrites bounds in place with the axis-aligned box of the
                    // transformed rect.
                    matrix.mapRect(bounds);
                }
                canvas.drawRect(bounds, fillPaint);
                canvas.drawRect(bounds, strokePaint);
            }
        }
    }

    @Override
    public RectF getBounds() {
        RectF bounds = null;
        // Unions each table's getBound() rect as returned, so whole tables are covered rather than
        // only the target cells; with no table bounds the result is an empty RectF, never null.
        for (MSGraphicTable table : targets.keySet()) {
            RectF tableBounds = table.getBound();
            if (tableBounds == null) {
                continue;
            }
            if (bounds == null) {
                // Copying the first rect keeps union() from changing that table's own bounds
                // object.
                bounds = new RectF(tableBounds);
            } else {
                bounds.union(tableBounds);
            }
        }
        return bounds == null ? new RectF() : bounds;
    }

    @Override
    public MSContainerControlHit hitTest(PointF screenPoint) {
        return MSContainerControlHit.none();
    }
}
