/*
 * Draws a 3 by 4 grid of rounded keys from keyList and reports the tapped key's label through
 * onKeyClick. onTouchEvent maps each touch point to a grid index and stores it in pressIndex,
 * which onDraw reads to paint that key in the pressed colour. A key is reported only when the
 * finger lifts inside the view. Empty labels leave their cell blank and never report a click.
 */
package com.gartanix.mtalk.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.gartanix.mtalk.R

class NumKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Row-major labels for the 12 cells, so index row * 3 + col selects the label; the trailing
     * empty string leaves the bottom-right cell blank.
     */
    private val keyList = listOf(
        "1", "2", "3",
        "4", "5", "6",
        "7", "8", "9",
        "0", "DEL", ""
    )

    var onKeyClick: ((String) -> Unit)? = null

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = resources.getDimension(R.dimen.xm30)
        textAlign = Paint.Align.CENTER
    }

    // ---- 颜色配置 ----
    private val normalColor = Color.parseColor("#E8E8E8")
    private val pressColor = Color.parseColor("#5A72C0")

    private val delColor = Color.parseColor("#E8E8E8")      // DEL 普通色
    private val delPressColor = Color.parseColor("#5A72C0") // DEL 按下色

    private val keyRadius = 14f

    /**
     * Index of the key currently under the finger, or -1 when nothing is pressed.
     */
    private var pressIndex = -1

    private val rectF = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        // Uses the exact width when the parent fixes it and the screen width otherwise, then sets
        // the height to 0.8 of it: 1080 px wide gives 864 px high and cells of 360 by 216 px.
        val realWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
            size
        else
            resources.displayMetrics.widthPixels

        val ratio = 0.8f
        setMeasuredDimension(realWidth, (realWidth * ratio).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width / 3f
        val h = height / 4f

        val margin = 10f

        for (row in 0 until 4) {
            for (col in 0 until 3) {
                val index = row * 3 + col
                if (index >= keyList.size) continue

                val key = keyList[index]
                if (key.isBlank()) continue

                // The 10 px margin on every side leaves a 20 px gap between neighbouring keys.
                val left = col * w + margin
                val top = row * h + margin
                val right = (col + 1) * w - margin
                val bottom = (row + 1) * h - margin

                rectF.set(left, top, right, bottom)

                // ---- 背景色 ----
                val pressed = index == pressIndex

                val bgColor = if (pressed) {
                    if (key == "DEL") delPressColor else pressColor
                } else {
                    if (key == "DEL") delColor else normalColor
                }

                bgPaint.color = bgColor
                canvas.drawRoundRect(rectF, keyRadius, keyRadius, bgPaint)

                // ---- 文字 ----
                val textY = top + (h - margin * 2) / 2f + textPaint.textSize / 3
                // left + (w - 2*margin)/2 is the key's horizontal centre; for column 1 with 360 px
                // cells, left is 370 and the text is centred at 540.
                canvas.drawText(key, left + (w - margin * 2) / 2f, textY, textPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val w = width / 3f
        val h = height / 4f

        // Coordinates are clamped, so a touch outside the view maps to the nearest edge key rather
        // than out of range. A release outside the view reports no key.
        val col = (event.x / w).toInt().coerceIn(0, 2)
        val row = (event.y / h).toInt().coerceIn(0, 3)
        val index = row * 3 + col

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressIndex = index
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                pressIndex = index
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                pressIndex = -1
                invalidate()

                val inside = event.x >= 0f && event.x < width && event.y >= 0f && event.y < height
                if (inside && index in keyList.indices) {
                    val key = keyList[index]
                    if (key.isNotBlank()) onKeyClick?.invoke(key)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                pressIndex = -1
                invalidate()
            }
        }

        // Returning true for every event keeps the MOVE, UP and CANCEL events of a gesture coming
        // to this view after its DOWN.
        return true
    }
}
