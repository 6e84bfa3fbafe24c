/*
 * Draws a row of 16 rounded cells in four groups of four and holds up to 16 typed characters that
 * fill them in order. Callers push characters through input and delete, and each change
 * invalidates the view so onDraw repaints from the shared code buffer. onMeasure must run before
 * onDraw because it works out the cell width that onDraw uses to place every cell. When input
 * brings the buffer to exactly 16 characters, onFull receives the whole code.
 */
package com.gartanix.mtalk.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.gartanix.mtalk.R

class ActivationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val TOTAL = 16
    private val GROUP = 4

    private val NORMAL_SPACE = resources.getDimension(R.dimen.xm2)
    private val GROUP_SPACE = resources.getDimension(R.dimen.xm32)
    private val RADIUS = resources.getDimension(R.dimen.xm4)
    private val TEXT_SIZE = resources.getDimension(R.dimen.xm56)

    /**
     * Entered characters in order; its length is also the index of the highlighted cell, so when
     * it holds 16 characters no cell is highlighted.
     */
    private val code = StringBuilder()

    /**
     * Called from input with the complete code each time the buffer reaches 16 characters, so
     * deleting and retyping the last character fires it again.
     */
    var onFull: ((String) -> Unit)? = null

    private val paintNormal = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1AFFFFFF")
        style = Paint.Style.FILL
    }

    private val paintActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#80FFFFFF")
        style = Paint.Style.FILL
    }

    private val paintFilled = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1AFFFFFF")
        style = Paint.Style.FILL
    }

    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = TEXT_SIZE
        textAlign = Paint.Align.CENTER
    }

    private val rectF = RectF()
    private var itemW = 0f

    override fun onMeasure(w: Int, h: Int) {
        super.onMeasure(w, h)

        // Sum of the 15 gaps between 16 cells: 12 normal gaps inside the groups plus 3 wider gaps
        // between the four groups.
        val totalSpace =
            (NORMAL_SPACE * (TOTAL - TOTAL / GROUP)) +
                    (GROUP_SPACE * (TOTAL / GROUP - 1))

        itemW =
            ((measuredWidth - totalSpace - paddingLeft - paddingRight)
                    / TOTAL)

        Log.e("DevTestTemp","onMeasure $measuredWidth")
    }

    override fun onDraw(canvas: Canvas) {
        var x = paddingLeft.toFloat()
        val h = height.toFloat()

        for (i in 0 until TOTAL) {

            rectF.set(x, 0f, x + itemW, h)

            val active = i == code.length
            val filled = i < code.length

            val paint = when {
                active -> paintActive
                filled -> paintFilled
                else -> paintNormal
            }

            canvas.drawRoundRect(rectF, RADIUS, RADIUS, paint)
            if (filled) {
                val s: String = code[i].toString()
                // The x value is the cell centre because the paint is centre-aligned, and the y
                // value is a baseline, so adding a third of the text size to the mid-height pushes
                // the glyph down until it looks vertically centred.
                canvas.drawText(
                    s,
                    x + itemW / 2,
                    h / 2 + paintText.textSize / 3,
                    paintText
                )
            }

            x += itemW

            // wider gap after each complete group
            x += if ((i + 1) % GROUP == 0) {
                GROUP_SPACE
            } else {
                NORMAL_SPACE
            }
        }
    }

    fun input(c: Char) {
        if (code.length >= TOTAL) return
        code.append(c.toString().uppercase())
        invalidate()
        if (code.length == TOTAL) {
            onFull?.invoke(code.toString())
        }
    }

    fun set(string: String) {
        this.code.clear()
    }

    fun delete() {
        if (code.isNotEmpty()) {
            code.deleteCharAt(code.length - 1)
            invalidate()
        }
    }

    fun clear() {
        this.code.clear()
        invalidate()
    }

    fun getCode(): String {
        return code.toString()
    }
}
