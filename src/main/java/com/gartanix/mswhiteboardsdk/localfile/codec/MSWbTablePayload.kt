/*
 * Converts table state to a plain map of primitives, lists and nested maps, and rebuilds table
 * state from such a map while repairing whatever it reads. Encoding copies every field in a fixed
 * key order without checks. Decoding reads cell sizes first because row and column defaults depend
 * on them, then rows and columns, then cells checked against those ids, then bindings checked
 * against the final cells, so each stage only trusts what the previous one kept. Missing, blank,
 * mistyped or out-of-range values fall back to defaults or fresh random ids instead of failing.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.graphic.container.MSContainerBinding
import com.gartanix.mswbframework.graphic.table.MSTableCellNode
import com.gartanix.mswbframework.graphic.table.MSTableColumn
import com.gartanix.mswbframework.graphic.table.MSTableRow
import com.gartanix.mswbframework.graphic.table.MSTableState
import com.gartanix.mswbframework.graphic.table.MSTableStyle

/** Table payload shape used to encode and decode table state. */
object MSWbTablePayload {
    private const val KEY_SCHEMA_VERSION = "schemaVersion"
    private const val KEY_CONTAINER_ID = "containerId"
    private const val KEY_LEFT = "left"
    private const val KEY_TOP = "top"
    private const val KEY_CELL_WIDTH = "cellWidth"
    private const val KEY_CELL_HEIGHT = "cellHeight"
    private const val KEY_ROWS = "rows"
    private const val KEY_COLUMNS = "columns"
    private const val KEY_CELLS = "cells"
    private const val KEY_BINDINGS = "bindings"
    private const val KEY_STYLE = "style"

    /**
     * Each row, column, cell and binding becomes its own insertion-ordered map, so both list order
     * and key order follow the state.
     */
    fun encode(state: MSTableState): Map<String, Any?> = linkedMapOf(
        KEY_SCHEMA_VERSION to state.schemaVersion,
        KEY_CONTAINER_ID to state.containerId,
        KEY_LEFT to state.left,
        KEY_TOP to state.top,
        KEY_CELL_WIDTH to state.cellWidth,
        KEY_CELL_HEIGHT to state.cellHeight,
        KEY_ROWS to state.rows.map { row ->
            linkedMapOf("id" to row.rowId, "height" to row.height)
        },
        KEY_COLUMNS to state.columns.map { column ->
            linkedMapOf("id" to column.columnId, "width" to column.width)
        },
        KEY_CELLS to state.cells.map { cell ->
            linkedMapOf("id" to cell.nodeId, "rowId" to cell.rowId, "columnId" to cell.columnId)
        },
        KEY_BINDINGS to state.bindings.map { binding ->
            linkedMapOf("graphicId" to binding.graphicId, "nodeId" to binding.nodeId)
        },
        KEY_STYLE to linkedMapOf(
            "lineColor" to state.style.lineColor,
            "lineWidth" to state.style.lineWidth
        )
    )

    /**
     * Every read uses a safe cast, so a value of the wrong type just selects its fallback. For
     * example, cellWidth given as -5 or as the string "10" becomes 320f.
     */
    fun decode(payload: Map<String, Any?>): MSTableState {
        val cellWidth = payload[KEY_CELL_WIDTH].positiveFloat(320f)
        val cellHeight = payload[KEY_CELL_HEIGHT].positiveFloat(200f)
        val rows = decodeRows(payload[KEY_ROWS], cellHeight)
        val columns = decodeColumns(payload[KEY_COLUMNS], cellWidth)
        val cells = decodeCells(payload[KEY_CELLS], rows, columns)
        val bindings = decodeBindings(payload[KEY_BINDINGS], cells)
        // A style that is absent or not a map leaves both fields to their fallbacks. Any Number is
        // accepted for lineColor and truncated by toInt, so 3.7 becomes 3.
        val styleMap = payload[KEY_STYLE] as? Map<*, *>
        val style = MSTableStyle(
            (styleMap?.get("lineColor") as? Number)?.toInt()
                ?: -13252686,
            styleMap?.get("lineWidth").positiveFloat(MSTableStyle.defaultStyle().lineWidth)
        )
        // A missing or blank container id gets a newly generated table_ UUID id, so decoding the
        // same payload twice can give different ids. left and top accept zero and negatives but
        // not NaN or infinity.
        return MSTableState(
            (payload[KEY_CONTAINER_ID] as? String)?.takeIf { it.isNotBlank() }
                ?: "table_${java.util.UUID.randomUUID()}",
            payload[KEY_LEFT].finiteFloat(0f),
            payload[KEY_TOP].finiteFloat(0f),
            cellWidth,
            cellHeight,
            rows,
            columns,
            cells,
            bindings,
            style
        )
    }

    /**
     * Keeps rows in payload order, drops entries without a non-blank string id, and drops any
     * later repeat of an id, so the first occurrence wins. If nothing survives, a single row with
     * a random id and the default height is returned, so the table has at least one row.
     */
    private fun decodeRows(value: Any?, defaultHeight: Float): List<MSTableRow> {
        val seen = linkedSetOf<String>()
        return value.listOfMaps().mapNotNull { row ->
            val id = row["id"].stringId() ?: return@mapNotNull null
            if (!seen.add(id)) return@mapNotNull null
            MSTableRow(id, row["height"].positiveFloat(defaultHeight))
        }.ifEmpty { listOf(MSTableRow("row_${java.util.UUID.randomUUID()}", defaultHeight)) }
    }

    /**
     * Follows the same rules as decodeRows but uses width. For example, ids a, a, b give columns a
     * and b, and an empty list gives one random column of defaultWidth.
     */
    private fun decodeColumns(value: Any?, defaultWidth: Float): List<MSTableColumn> {
        val seen = linkedSetOf<String>()
        return value.listOfMaps().mapNotNull { column ->
            val id = column["id"].stringId() ?: return@mapNotNull null
            if (!seen.add(id)) return@mapNotNull null
            MSTableColumn(id, column["width"].positiveFloat(defaultWidth))
        }.ifEmpty { listOf(MSTableColumn("column_${java.util.UUID.randomUUID()}", defaultWidth)) }
    }

    /**
     * Returns a full grid of rows.size times columns.size cells in row-major order. With 2 rows, 3
     * columns and one valid saved cell, 5 cells get generated ids.
     */
    private fun decodeCells(value: Any?, rows: List<MSTableRow>, columns: List<MSTableColumn>): List<MSTableCellNode> {
        val rowIds = rows.mapTo(hashSetOf()) { it.rowId }
        val columnIds = columns.mapTo(hashSetOf()) { it.columnId }
        val nodeIds = hashSetOf<String>()
        val byPosition = linkedMapOf<Pair<String, String>, MSTableCellNode>()
        value.listOfMaps().forEach { cell ->
            val nodeId = cell["id"].stringId() ?: return@forEach
            val rowId = cell["rowId"].stringId() ?: return@forEach
            val columnId = cell["columnId"].stringId() ?: return@forEach
            val position = rowId to columnId
            // A saved cell is kept only if its row and column exist, its node id is new and its
            // position is free. Because nodeIds.add runs before the position test, a cell rejected
            // for a taken position still reserves its id, and generated ids avoid it.
            if (rowId !in rowIds || columnId !in columnIds || !nodeIds.add(nodeId) || position in byPosition) return@forEach
            byPosition[position] = MSTableCellNode(nodeId, rowId, columnId)
        }
        // Every row/column position gets a cell; missing ones get a fresh unique id.
        return rows.flatMap { row ->
            columns.map { column ->
                byPosition[row.rowId to column.columnId] ?: MSTableCellNode(nodeIds.uniqueId("cell"), row.rowId, column.columnId)
            }
        }
    }

    /**
     * A binding survives only if it points at a node in the final cell list and its graphicId is
     * unseen. This lets a cell hold several graphics while each graphic binds to at most one cell,
     * in payload order.
     */
    private fun decodeBindings(value: Any?, cells: List<MSTableCellNode>): List<MSContainerBinding> {
        val nodeIds = cells.mapTo(hashSetOf()) { it.nodeId }
        val graphicIds = hashSetOf<String>()
        return value.listOfMaps().mapNotNull { binding ->
            val graphicId = binding["graphicId"].stringId() ?: return@mapNotNull null
            val nodeId = binding["nodeId"].stringId() ?: return@mapNotNull null
            if (nodeId !in nodeIds || !graphicIds.add(graphicId)) return@mapNotNull null
            MSContainerBinding(graphicId, nodeId)
        }
    }

    /**
     * A non-list value gives an empty list, and non-map elements are skipped silently.
     */
    private fun Any?.listOfMaps(): List<Map<*, *>> =
        (this as? List<*>)?.mapNotNull { it as? Map<*, *> }.orEmpty()

    private fun Any?.stringId(): String? = (this as? String)?.takeIf { it.isNotBlank() }

    /**
     * Rejects NaN, infinities, zero and negatives. A Double is narrowed to Float first, so a value
     * too large for Float becomes infinity and takes the fallback.
     */
    private fun Any?.positiveFloat(fallback: Float): Float =
        (this as? Number)?.toFloat()?.takeIf { it.isFinite() && it > 0 } ?: fallback

    private fun Any?.finiteFloat(fallback: Float): Float =
        (this as? Number)?.toFloat()?.takeIf { it.isFinite() } ?: fallback

    /**
     * Loops until the set accepts the id. The accepted id stays in the set, so later calls cannot
     * return it again.
     */
    private fun MutableSet<String>.uniqueId(prefix: String): String {
        var id: String
        do {
            id = "${prefix}_${java.util.UUID.randomUUID()}"
        } while (!add(id))
        return id
    }
}
