/*
 * Draws a pie-style progress indicator: a thin gray circle outline with a blue filled wedge
 * growing clockwise from the top. setProgress stores a fraction and redraws. Both shapes are inset
 * 10 px from the smaller side's radius.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * A fraction where 1 is the full circle. It is not clamped, so values above 1 ask for a sweep
     * beyond 360 degrees.
     */
    private var progress: Float = 0f
    private val rect = RectF()

    init {
        progressPaint.color = Color.BLUE
        progressPaint.style = Paint.Style.FILL

        backgroundPaint.color = Color.GRAY
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeWidth = 1f
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()  // refresh view after update progress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()
        val radius = Math.min(width, height) / 2f
        val centerX = width / 2f
        val centerY = height / 2f

        canvas.drawCircle(centerX, centerY, radius - 10, backgroundPaint)

        // For example, 0.25 gives a 90-degree wedge.
        val sweepAngle = 360 * progress

        rect.set(centerX - radius + 10, centerY - radius + 10, centerX + radius - 10, centerY + radius - 10)
        // A start angle of -90 places it at twelve o'clock. useCenter true closes the arc to the
        // centre, which makes it a filled wedge.
        canvas.drawArc(rect, -90f, sweepAngle, true, progressPaint)
    }
}
