package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A filled circle inside a grey ring, showing the colour of the selected graphics.
 */
class HollowCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val ringWidth = 2 * resources.displayMetrics.density
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E1E3E6")
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val outer = minOf(width, height) / 2f - ringWidth
        canvas.drawCircle(cx, cy, outer, ringPaint)
        // The fill leaves a gap of one ring width inside the ring.
        canvas.drawCircle(cx, cy, outer - 2 * ringWidth, fillPaint)
    }

    fun setFillColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }
}
