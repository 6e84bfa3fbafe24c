/*
 * Previews touch input on a blank surface, either as a smoothed stroke or as a circle that follows
 * a palm, sized from the touch-major axis. onTouchEvent hands each event to handlePenTouch or
 * handlePalmTouch according to interactionMode. Both handlers change the shared path, palm fields
 * and last point, then the view invalidates so onDraw repaints the stroke, the optional circle and
 * the corner label. On ACTION_DOWN a positive touch major is also passed to the listener. THIN_PEN
 * and THICK_PEN are handled identically here.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class PenTouchSenseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class InteractionMode {
        THIN_PEN,
        THICK_PEN,
        PALM_ERASER
    }

    companion object {
        /**
         * The touch major is clamped to 2..36 and mapped linearly onto a stroke width of 4..24.
         */
        private const val PREVIEW_TOUCH_MAJOR_MIN = 2f
        private const val PREVIEW_TOUCH_MAJOR_MAX = 36f
        private const val PREVIEW_LINE_WIDTH_MIN = 4f
        private const val PREVIEW_LINE_WIDTH_MAX = 24f
        private const val PALM_RADIUS_MIN = 10f
        private const val PALM_RADIUS_MAX = 120f
        /**
         * The scaled touch major is treated as a diameter and halved to give the radius.
         */
        private const val PALM_DIAMETER_SCALE = 1.2f
    }

    /**
     * Holds only the current stroke; each ACTION_DOWN resets it.
     */
    private val drawPath = Path()
    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#1B1B1B")
        // This width applies until an ACTION_DOWN reports a positive touch major.
        strokeWidth = 4f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val palmPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FF3C33")
        textSize = 64f
        textAlign = Paint.Align.RIGHT
    }

    private var labelText: String = ""
    private var touchMajorListener: ((Float) -> Unit)? = null
    private var interactionMode: InteractionMode = InteractionMode.THIN_PEN
    private var isPalmVisible = false
    private var palmCenterX = 0f
    private var palmCenterY = 0f
    private var palmRadius = PALM_RADIUS_MIN
    /**
     * The previous touch point, used as the control point for the next curve segment.
     */
    private var lastX = 0f
    private var lastY = 0f

    fun setLabelText(text: String) {
        labelText = text
        invalidate()
    }

    fun setOnTouchMajorListener(listener: ((Float) -> Unit)?) {
        touchMajorListener = listener
    }

    fun setInteractionMode(mode: InteractionMode) {
        // Returning early keeps the current stroke when the mode does not actually change.
        if (interactionMode == mode) return
        interactionMode = mode
        clearDrawPath()
    }

    fun clearDrawPath() {
        drawPath.reset()
        isPalmVisible = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawing order is stroke, then the filled circle over it, then the label on top.
        canvas.drawPath(drawPath, pathPaint)
        if (isPalmVisible) {
            canvas.drawCircle(palmCenterX, palmCenterY, palmRadius, palmPaint)
        }
        if (labelText.isNotBlank()) {
            // With right alignment, x marks the text's right edge, so the label sits 36 px in from
            // the right and its baseline 36 px above the bottom.
            val x = width - 36f
            val y = height - 36f
            canvas.drawText(labelText, x, y, labelPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (interactionMode) {
            InteractionMode.THIN_PEN, InteractionMode.THICK_PEN -> handlePenTouch(event)
            InteractionMode.PALM_ERASER -> handlePalmTouch(event)
        }
        invalidate()
        // Every event is consumed, so MOVE and UP keep coming to this view.
        return true
    }

    private fun handlePenTouch(event: MotionEvent) {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val major = getTouchMajor(event)
                if (major > 0f) {
                    touchMajorListener?.invoke(major)
                    // Example: a touch major of 19 gives progress (19-2)/34 = 0.5 and a width of
                    // 4+0.5*20 = 14.
                    pathPaint.strokeWidth = mapTouchMajorToLineWidth(major)
                }
                drawPath.reset()
                drawPath.moveTo(x, y)
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_MOVE -> {
                // The curve ends at the midpoint, with the previous point as control. From (0,0)
                // to (10,20) this is quadTo(0,0, 5,10), which gives smooth joins.
                val controlX = (lastX + x) / 2f
                val controlY = (lastY + y) / 2f
                drawPath.quadTo(lastX, lastY, controlX, controlY)
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Closes the gap between the last midpoint and the lift-off point.
                drawPath.lineTo(x, y)
            }
        }
    }

    private fun handlePalmTouch(event: MotionEvent) {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val major = getTouchMajor(event)
                if (major > 0f) {
                    touchMajorListener?.invoke(major)
                }
                // Clears any pen stroke left from before the mode switch.
                drawPath.reset()
                updatePalmIndicator(x, y, major)
                isPalmVisible = true
            }

            MotionEvent.ACTION_MOVE -> {
                // A zero touch major on a move still yields the minimum radius.
                updatePalmIndicator(x, y, getTouchMajor(event))
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPalmVisible = false
            }
        }
    }

    private fun updatePalmIndicator(x: Float, y: Float, touchMajor: Float) {
        palmCenterX = x
        palmCenterY = y
        // Examples: a major of 50 gives 50*1.2/2 = 30; 0 is clamped up to 10; 300 gives 180, which
        // is clamped down to 120.
        palmRadius = (touchMajor.coerceAtLeast(0f) * PALM_DIAMETER_SCALE / 2f)
            .coerceIn(PALM_RADIUS_MIN, PALM_RADIUS_MAX)
    }

    private fun getTouchMajor(event: MotionEvent): Float {
        if (event.pointerCount <= 0) return 0f
        // The action index is clamped into the valid pointer range before it is read.
        return event.getTouchMajor(event.actionIndex.coerceIn(0, event.pointerCount - 1))
    }

    private fun mapTouchMajorToLineWidth(touchMajor: Float): Float {
        val progress = ((touchMajor - PREVIEW_TOUCH_MAJOR_MIN) /
            (PREVIEW_TOUCH_MAJOR_MAX - PREVIEW_TOUCH_MAJOR_MIN)).coerceIn(0f, 1f)
        return PREVIEW_LINE_WIDTH_MIN +
            progress * (PREVIEW_LINE_WIDTH_MAX - PREVIEW_LINE_WIDTH_MIN)
    }
}
