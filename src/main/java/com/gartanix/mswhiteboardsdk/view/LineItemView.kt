/*
 * Draws a preview of one line style: a diagonal segment through the center, reaching a quarter of
 * the width and height to each side, with arrowheads picked by the ArrowType read from the XML
 * type attribute. drawArrowHead builds each head around its tip and turns it by a fixed angle. The
 * single types mark only the top-left start point.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.gartanix.mswhiteboardsdk.R

/**
 * 箭头选择 ItemView
 */

// 定义自定义 View
class LineItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The type attribute is used directly as an ordinal, so 0 is LINE and 4 is HOLLOW_DOUBLE.
     */
    enum class ArrowType {
        LINE, // 直线
        SOLID_SINGLE, // 实心单箭头
        SOLID_DOUBLE, // 实心双箭头
        HOLLOW_SINGLE, // 空心单箭头
        HOLLOW_DOUBLE // 空心双箭头
    }

    private val paint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, android.R.color.black)
        strokeWidth = 5f
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }

    private val path = Path()

    private var arrowType: ArrowType = ArrowType.LINE // 默认类型为直线

    init {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.ArrowView, 0, 0
        )
        try {
            val typeIndex = a.getInt(R.styleable.ArrowView_type, 0)
            arrowType = ArrowType.values()[typeIndex]
        } finally {
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 确定中心点和线的端点
        val centerX = width / 2f
        val centerY = height / 2f
        // For a 100×60 view the segment runs from (25, 15) to (75, 45).
        val startX = centerX - width * 0.25f
        val startY = centerY - height * 0.25f
        val endX = centerX + width * 0.25f
        val endY = centerY + height * 0.25f

        // 绘制线条
        canvas.drawLine(
            startX, startY, endX, endY , paint
        )

        // 根据箭头类型绘制箭头
        when (arrowType) {
            ArrowType.SOLID_SINGLE -> drawArrowHead(canvas, startX, startY, true)
            ArrowType.SOLID_DOUBLE -> {
                drawArrowHead(canvas, startX, startY, true)
                drawArrowHead(canvas, endX, endY, true, reverse = true)
            }

            ArrowType.HOLLOW_SINGLE -> drawArrowHead(canvas, startX, startY, false)
            ArrowType.HOLLOW_DOUBLE -> {
                drawArrowHead(canvas, startX, startY, false)
                drawArrowHead(canvas, endX, endY, false, reverse = true)
            }

            else -> {}
        }
    }

    /**
     * With reverse set, the head sits on the end point and faces down-right instead of up-left.
     */
    private fun drawArrowHead(canvas: Canvas, x: Float, y: Float, isSolid: Boolean,  reverse: Boolean = false) {
        val arrowLength = 20.0 // 箭头长度
        val angle = Math.toRadians(35.0) // 箭头线与主线的夹角
        val matrix = Matrix()
        // The arms start at ±35° from the x axis and are then rotated about the tip. Because y
        // points down, +45° moves them to 80° and 10°, and -135° moves them to -100° and -170°.
        // Either way they straddle the 45° diagonal, which matches the segment only in a square
        // view.
        matrix.setRotate(if (reverse)  -135f else 45f, x, y)

        val endXArrow1 = x + (arrowLength * Math.cos(angle)).toFloat()
        val endYArrow1 = y + (arrowLength * Math.sin(angle)).toFloat()
        val endXArrow2 = x + (arrowLength * Math.cos(-angle)).toFloat()
        val endYArrow2 = y + (arrowLength * Math.sin(-angle)).toFloat()

        val rotatedPoint1 = floatArrayOf(endXArrow1, endYArrow1)
        matrix.mapPoints(rotatedPoint1)
        val rotatedPoint2 = floatArrayOf(endXArrow2, endYArrow2)
        matrix.mapPoints(rotatedPoint2)

        if (isSolid) {
            // path is a shared field, so it is cleared to keep the previous head's triangle out of
            // this one.
            path.reset()
            if (reverse) { //方向
                // The triangle's apex is pushed one stroke width (5 px on each axis) past the tip,
                // outward along the line, and the paint's default FILL style then fills it.
                path.moveTo(x + paint.strokeWidth, y + paint.strokeWidth)

            } else {
                path.moveTo(x -paint.strokeWidth, y -paint.strokeWidth )
            }
            path.lineTo(rotatedPoint1[0], rotatedPoint1[1])
            path.lineTo(rotatedPoint2[0], rotatedPoint2[1])
            path.close()
            canvas.drawPath(path, paint)
        } else {
            canvas.drawLine(x, y, rotatedPoint1[0], rotatedPoint1[1], paint)
            canvas.drawLine(x, y, rotatedPoint2[0], rotatedPoint2[1], paint)
        }
    }

}
