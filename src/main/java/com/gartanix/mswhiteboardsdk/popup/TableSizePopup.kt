/*
 * Shows a popup with a grid where the user picks a table size, and returns the chosen rows and
 * columns through onConfirm. The confirm button starts disabled and dimmed. The grid's selection
 * callback stores the size, updates the title and enables the button. A confirm tap passes the
 * stored size to onConfirm and then dismisses the popup.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.widget.TextView
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.TableSizeGridView

class TableSizePopup(
    context: Context,
    private val onConfirm: (rows: Int, columns: Int) -> Unit
) : BaseBubbleAttachPopupView(context) {
    /**
     * Zero means no size has been picked yet.
     */
    private var selectedRows = 0
    private var selectedColumns = 0

    override fun getImplLayoutId(): Int = R.layout.popup_table_size

    override fun getPopupWidth(): Int = resources.getDimension(R.dimen.xm340).toInt()

    override fun getPopupHeight(): Int = resources.getDimension(R.dimen.xm270).toInt()

    override fun onCreate() {
        super.onCreate()
        val title = findViewById<TextView>(R.id.table_size_title)
        val confirm = findViewById<TextView>(R.id.table_size_confirm)
        val grid = findViewById<TableSizeGridView>(R.id.table_size_grid)
        confirm.isEnabled = false
        confirm.alpha = 0.4f
        grid.setOnSizeSelectedListener { rows, columns ->
            selectedRows = rows
            selectedColumns = columns
            title.text = resources.getString(R.string.table_size_format, rows, columns)
            confirm.isEnabled = true
            confirm.alpha = 1f
        }
        confirm.setOnClickListener {
            // Guards against confirming before the grid has reported a positive size.
            if (selectedRows <= 0 || selectedColumns <= 0) return@setOnClickListener
            onConfirm(selectedRows, selectedColumns)
            dismiss()
        }
    }
}
