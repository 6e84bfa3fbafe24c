/*
 * Draws a fixed 8-by-12 grid of rounded cells and lets the user drag across it to pick a table
 * size in rows and columns. Touch events go to updateSelection, which maps the pointer to a cell,
 * stores the counts, updates the accessibility text, notifies the listener and requests a redraw.
 * onDraw then highlights the top-left block up to those counts. Both paths compute the cell size
 * from the current view size in the same way, so the drawn cells and the touch areas line up.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.gartanix.mswhiteboardsdk.R
import kotlin.math.floor

class TableSizeGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val MAX_ROWS = 8
        const val MAX_COLUMNS = 12
    }

    /**
     * Both are 0 until the first touch, so no cell is highlighted at first; after any touch on a
     * laid-out view each is at least 1.
     */
    private var selectedRows = 0
    private var selectedColumns = 0

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density.coerceAtLeast(1f)
    }

    private val cellRect = RectF()
    private val gap = resources.getDimension(R.dimen.xm3)
    private val cornerRadius = resources.getDimension(R.dimen.xm2)

    private var selectionListener: ((Int, Int) -> Unit)? = null

    init {
        isClickable = true
        isFocusable = true
    }

    fun setOnSizeSelectedListener(listener: (Int, Int) -> Unit) {
        this.selectionListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Cells share the space left after the gaps between them; e.g. width 600 and gap 10 give
        // (600 - 110) / 12 ≈ 40.8 per cell.
        val cellWidth = (width - gap * (MAX_COLUMNS - 1)) / MAX_COLUMNS
        val cellHeight = (height - gap * (MAX_ROWS - 1)) / MAX_ROWS

        // Skips drawing when the view is too small to fit the gaps, for example before it has been
        // laid out.
        if (cellWidth <= 0f || cellHeight <= 0f) return

        for (row in 0 until MAX_ROWS) {
            for (col in 0 until MAX_COLUMNS) {
                val left = col * (cellWidth + gap)
                val top = row * (cellHeight + gap)
                cellRect.set(left, top, left + cellWidth, top + cellHeight)

                val isSelected = row < selectedRows && col < selectedColumns
                fillPaint.color = if (isSelected) Color.parseColor("#077DFF") else Color.parseColor("#F5F6F8")
                borderPaint.color = if (isSelected) Color.parseColor("#077DFF") else Color.parseColor("#E1E5EA")

                canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, fillPaint)
                canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, borderPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Keeps a scrolling parent from taking over the drag; the hold is released on
                // cancel or in performClick.
                parent?.requestDisallowInterceptTouchEvent(true)
                updateSelection(event.x, event.y)
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
            MotionEvent.ACTION_UP -> {
                updateSelection(event.x, event.y)
                performClick()
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        super.performClick()
        parent?.requestDisallowInterceptTouchEvent(false)
        return true
    }

    private fun updateSelection(x: Float, y: Float) {
        val cellWidth = (width - gap * (MAX_COLUMNS - 1)) / MAX_COLUMNS
        val cellHeight = (height - gap * (MAX_ROWS - 1)) / MAX_ROWS

        if (cellWidth <= 0f || cellHeight <= 0f) return

        // A cell and the gap after it form one step, so a point in a gap counts toward the cell
        // before it; with 40.8 cells and 10 gaps, x = 100 gives floor(100 / 50.8) + 1 = 2 columns.
        val column = floor(x.coerceIn(0f, width - 1f) / (cellWidth + gap)).toInt() + 1
        val row = floor(y.coerceIn(0f, height - 1f) / (cellHeight + gap)).toInt() + 1

        val sanitizedColumns = column.coerceIn(1, MAX_COLUMNS)
        val sanitizedRows = row.coerceIn(1, MAX_ROWS)

        // The listener, description and redraw run only when the size changes, so moving within
        // one cell sends no repeated calls.
        if (sanitizedRows == selectedRows && sanitizedColumns == selectedColumns) return

        selectedRows = sanitizedRows
        selectedColumns = sanitizedColumns
        contentDescription = resources.getString(R.string.table_size_format, selectedRows, selectedColumns)
        selectionListener?.invoke(selectedRows, selectedColumns)
        invalidate()
    }

}
