/*
 * Draws a white speech bubble: a rounded rectangle with a triangular pointer on either its top or
 * bottom edge. The pointer can be moved sideways from the centre. The drawing area comes from the
 * public mWidth and mHeight, not from the view's measured size, so callers must set them. Both
 * start at 0, which draws nothing visible. Each setter stores its value and calls invalidate() to
 * redraw.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.gartanix.mswhiteboardsdk.R

class BubbleBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    /**
     * Nothing shown here updates these from the layout size.
     */
    var mWidth=0
    var mHeight=0

    private val cornerRadius = context.resources.getDimension(R.dimen.xm8)
    private val triangleWidth = 30f
    private val triangleHeight = 20f
    private var isTriangleOnTop = false
    private var triangleOffsetX = 0f

    fun setTriangleOnTop(isOnTop: Boolean) {
        isTriangleOnTop = isOnTop
        invalidate()
    }

    fun setTriangleOffsetX(offsetX: Float) {
        triangleOffsetX = offsetX
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = mWidth
        val height = mHeight
        val startX = 0f
        // The pointer's 20 px height is taken out of the rectangle. With height 100, a top pointer
        // gives a rectangle from y 20 to 100, and a bottom pointer gives 0 to 80 with its tip at y
        // 100.
        val startY = if (isTriangleOnTop) triangleHeight else 0f
        val endY = if (isTriangleOnTop) height.toFloat() else height - triangleHeight
        val rectF = RectF(startX, startY, width.toFloat(), endY)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        val path = Path()
        // Measured from the centre. With width 200 and offset 40, the tip sits at x 140 and the
        // base spans x 125 to 155.
        val centerX = width / 2f + triangleOffsetX
        if (isTriangleOnTop) {
            path.moveTo(centerX, 0f)
            path.lineTo(centerX - triangleWidth / 2, triangleHeight)
            path.lineTo(centerX + triangleWidth / 2, triangleHeight)
        } else {
            path.moveTo(centerX, height.toFloat())
            path.lineTo(centerX - triangleWidth / 2, height - triangleHeight)
            path.lineTo(centerX + triangleWidth / 2, height - triangleHeight)
        }
        path.close()
        canvas.drawPath(path, paint)
    }

}
