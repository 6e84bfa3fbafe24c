/*
 * Paints the whole view in one of two background colors, picked by the isDarkMode XML attribute,
 * then covers it with a grid of small dots in dotColor. The attributes are read once at
 * construction, and the class offers no setter, so the look stays fixed afterwards.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.gartanix.mswhiteboardsdk.R

class DotBackgroundView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 背景颜色
    private var darkBgColor = ColorConstants.darkBgColor
    private var lightBgColor = ColorConstants.lightBgColor
    private var dotColor = ColorConstants.dotColor

    private var isDarkMode = false
    private var displayMode = 0 // 默认项

    init {
        // Attributes are only read when the view is inflated with an AttributeSet; a view built in
        // code stays in light mode.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.BackgroundItemView)
            try {
                isDarkMode = typedArray.getBoolean(R.styleable.BackgroundItemView_isDarkMode, false)
                displayMode = typedArray.getInt(R.styleable.BackgroundItemView_displayMode, 0)
            } catch (e: Exception) {
            } finally {
                typedArray.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val bgColor = if (isDarkMode) darkBgColor else lightBgColor
        canvas?.apply {
            drawColor(bgColor)
            drawDots(this) // 网格点
        }
    }

    private fun drawDots(canvas: Canvas) {
        val paint = Paint().apply {
            color = dotColor
            style = Paint.Style.FILL
        }
        val gap = 20
        // Both ranges include their end: width 100 gives dots at x 0, 20, ..., 100, so the edge
        // dots are half clipped, while width 105 still stops at 100.
        for (x in 0..width step gap) {
            for (y in 0..height step gap) {
                canvas.drawCircle(x.toFloat(), y.toFloat(), 2f, paint)
            }
        }
    }


}
