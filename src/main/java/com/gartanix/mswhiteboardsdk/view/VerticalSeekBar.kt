/*
 * A custom vertical slider that draws a track, a progress bar filled from the bottom up to a round
 * thumb, and the current value on the thumb. Touch down and move turn the pointer's height into a
 * value from 0 to maxProgress, with the top as the maximum, and then redraw. onDraw turns the
 * value back into a thumb position.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.max
import kotlin.math.min

class VerticalSeekBar : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var progressPaint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var thumbPaint: Paint
    private lateinit var textPaint: Paint

    /**
     * Both values are raw pixels and are not scaled by screen density.
     */
    private val thumbRadius = 24
    private val progressWidth = 6

    private var maxProgress = 15

    var progress: Int = 1
        private set

    init {
        init()
    }

    private fun init() {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLUE
        }

        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = 20f
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFD3D3D3.toInt()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val height = height
        val centerX = width / 2
        // The value grows upward because thumbY is measured from the bottom; e.g. height 300 and
        // progress 8 of 15 give thumbY 160, so the thumb centre sits at y 140.
        val progressRatio = progress.toDouble() / maxProgress
        val thumbY = (height * progressRatio).toInt()

        // Draw the background line
        canvas.drawRect(
            (centerX - progressWidth / 2).toFloat(),
            0f,
            (centerX + progressWidth / 2).toFloat(),
            height.toFloat(),
            backgroundPaint
        )

        // Draw the progress line
        val clampedThumbY = max(thumbRadius, min(height - thumbRadius, thumbY))
        // The thumb is held one radius inside each end, so the circle is not cut off at 0 or at
        // the maximum.
        canvas.drawRect(
            (centerX - progressWidth / 2).toFloat(),
            (height - clampedThumbY).toFloat(),
            (centerX + progressWidth / 2).toFloat(),
            height.toFloat(),
            progressPaint
        )

        // Draw the thumb
        canvas.drawCircle(
            centerX.toFloat(),
            (height - clampedThumbY).toFloat(),
            thumbRadius.toFloat(),
            thumbPaint
        )

        // Draw the progress number
        val text = progress.toString()
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)

        val textX = (centerX - textBounds.width() / 2).toFloat()
        val textY = (height - clampedThumbY + textBounds.height() / 2).toFloat()

        canvas.drawText(text, textX, textY - textPaint.descent() / 2, textPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val height = height

        val touchY = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The pointer is limited to the range one radius in from each edge, so the ratio
                // runs from 0 at the top to 1 at the bottom; with height 300, y = 150 gives 126 /
                // 252 = 0.5 and progress 15 - 7 = 8, because toInt truncates.
                val deltaY = max(thumbRadius.toFloat(), min(height.toFloat() - thumbRadius, touchY))
                val progressRatio = (deltaY - thumbRadius) / (height - 2 * thumbRadius)
                progress = max(0, min(maxProgress - (maxProgress * progressRatio).toInt(), maxProgress))
                invalidate()
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Changes only the scale; progress and the drawing stay as they are until the next touch or
     * redraw.
     */
    fun setMax(max: Int) {
        maxProgress = max
    }
}
