/*
 * Draws a pen icon on a 48-unit square grid, rotated 45° and scaled to the drawable's bounds. draw
 * sets up the canvas transform and then builds three closed shapes in one reused Path: tip, white
 * body and tail. Each shape is filled with its colour and outlined by drawPath. setAlpha is not
 * applied to paints directly. It is stored and then multiplied into each fill colour's own alpha
 * at draw time. setColorFilter reaches all three paints.
 */
package com.gartanix.mswhiteboardsdk.view.actionview

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * Draws a pen icon whose tip uses the small-pen color and whose tail uses the big-pen color,
 * with an optional erasure mark on the tail.
 */
internal class DualColorPenDrawable(
    private val smallPenColor: Int,
    private val bigPenColor: Int,
    private val bigPenErasureEnabled: Boolean
) : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = OUTLINE_COLOR
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    private val erasureMarkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = OUTLINE_COLOR
        style = Paint.Style.STROKE
        strokeWidth = ERASURE_MARK_STROKE_WIDTH
        strokeCap = Paint.Cap.ROUND
    }

    private val path = Path()
    /**
     * 0..255, applied on the next draw.
     */
    private var drawableAlpha = 255

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val boundsWidth = bounds.width()
        val boundsHeight = bounds.height()
        // Empty bounds draw nothing.
        if (boundsWidth <= 0 || boundsHeight <= 0) return

        // Pixels per grid unit, taken from the shorter side so the icon keeps its shape. For
        // example, 96×72 bounds give 1.5, so the actual scale is 1.5 × 1.32 = 1.98.
        val unit = minOf(boundsWidth, boundsHeight) / VIEW_PORT_SIZE

        // The stroke is drawn under the canvas scale, so this width is in grid units and grows
        // with the icon.
        strokePaint.strokeWidth = 2.7f
        strokePaint.alpha = drawableAlpha
        fillPaint.alpha = drawableAlpha
        erasureMarkPaint.alpha = drawableAlpha

        canvas.save()
        // Read bottom-up, the steps move the grid centre (24, 24) to the origin, scale it, rotate
        // it, and then place it at the bounds' centre. The vertical offset is applied before
        // scaling, so it is in plain pixels.
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY() + VERTICAL_OFFSET_PX)
        canvas.rotate(-45f)
        canvas.scale(unit * ICON_SCALE, unit * ICON_SCALE)
        canvas.translate(-VIEW_PORT_SIZE / 2f, -VIEW_PORT_SIZE / 2f)

        // The body and tail are drawn after the tip, so their outlines lie on top where the shapes
        // meet.
        drawTip(canvas)
        drawBody(canvas)
        drawTail(canvas)
        canvas.restore()
    }

    private fun drawTip(canvas: Canvas) {
        path.reset()
        // The tip narrows from the 10.5..14 band between TAIL_TOP and TAIL_BOTTOM down to a point
        // at (1.5, 24).
        path.moveTo(1.5f, 24.0f)
        path.lineTo(10.5f, TAIL_TOP)
        path.lineTo(14.0f, TAIL_TOP)
        path.lineTo(14.0f, TAIL_BOTTOM)
        path.lineTo(10.5f, TAIL_BOTTOM)
        path.close()
        drawPath(canvas, smallPenColor)
    }

    private fun drawBody(canvas: Canvas) {
        path.reset()
        path.moveTo(14.0f, TAIL_TOP)
        path.lineTo(TAIL_LEFT, TAIL_TOP)
        path.lineTo(TAIL_LEFT, TAIL_BOTTOM)
        path.lineTo(14.0f, TAIL_BOTTOM)
        path.close()
        drawPath(canvas, BODY_COLOR)
    }

    private fun drawTail(canvas: Canvas) {
        path.reset()
        path.moveTo(TAIL_LEFT, TAIL_TOP)
        path.lineTo(TAIL_RIGHT, TAIL_TOP)
        path.lineTo(TAIL_RIGHT, TAIL_BOTTOM)
        path.lineTo(TAIL_LEFT, TAIL_BOTTOM)
        path.close()
        drawPath(canvas, bigPenColor)
        if (bigPenErasureEnabled) {
            drawErasureMark(canvas)
        }
    }

    private fun drawErasureMark(canvas: Canvas) {
        // The midpoint of the tail: (39 + 48.5) / 2 across and (15.5 + 32.5) / 2 down.
        val centerX = 43.75f
        val centerY = 24.0f
        canvas.drawLine(
            centerX - ERASURE_MARK_HALF_SIZE,
            centerY,
            centerX + ERASURE_MARK_HALF_SIZE,
            centerY,
            erasureMarkPaint
        )
        canvas.drawLine(
            centerX,
            centerY - ERASURE_MARK_HALF_SIZE,
            centerX,
            centerY + ERASURE_MARK_HALF_SIZE,
            erasureMarkPaint
        )
    }

    private fun drawPath(canvas: Canvas, @ColorInt fillColor: Int) {
        fillPaint.color = fillColor
        // This must come after setting color, which replaces the alpha. For example, colour alpha
        // 255 with drawableAlpha 128 gives 128, and colour alpha 128 with drawableAlpha 128 gives
        // 64.
        fillPaint.alpha = (fillColor ushr 24) * drawableAlpha / 255
        canvas.drawPath(path, fillPaint)
        canvas.drawPath(path, strokePaint)
    }

    override fun setAlpha(alpha: Int) {
        drawableAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        erasureMarkPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Parts of the bounds are left unpainted, so the drawable can't report itself opaque.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = VIEW_PORT_SIZE.toInt()

    override fun getIntrinsicHeight(): Int = VIEW_PORT_SIZE.toInt()

    private companion object {
        const val VIEW_PORT_SIZE = 48.0f
        const val ERASURE_MARK_HALF_SIZE = 2.6f
        const val ERASURE_MARK_STROKE_WIDTH = 1.7f
        const val ICON_SCALE = 1.32f
        const val VERTICAL_OFFSET_PX = 4.0f

        const val TAIL_LEFT = 39.0f
        const val TAIL_TOP = 15.5f
        const val TAIL_RIGHT = 48.5f
        const val TAIL_BOTTOM = 32.5f

        @ColorInt
        const val BODY_COLOR = 0xFFFFFFFF.toInt()
        @ColorInt
        const val OUTLINE_COLOR = 0xFF2F3A3D.toInt()
    }
}
