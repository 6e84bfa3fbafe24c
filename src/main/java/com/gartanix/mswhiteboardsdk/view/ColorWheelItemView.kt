/*
 * Draws a hue and saturation color disc into a view. The first onDraw after a size change builds a
 * square bitmap pixel by pixel, and every later draw centers that cached bitmap. onSizeChanged
 * drops the bitmap so the next draw rebuilds it at the new size.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ColorWheelItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    /**
     * Pixels kept clear on each side; a 300x200 view gets a 160-pixel bitmap.
     */
    private val padding = 20

    private var colorWheelBitmap: Bitmap? = null
    private var colorWheelRadius = 0f
    private var viewRadius = 0f

    private fun createColorWheel() {
        val size = Math.min(width, height) - padding * 2
        // A view no larger than the padding leaves no room for a bitmap
        if (size <= 0) return
        colorWheelBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(colorWheelBitmap!!)

        colorWheelRadius = size / 2f
        viewRadius = Math.min(width, height) / 2f - padding

        val hsv = floatArrayOf(0f, 1f, 1f)

        for (y in 0 until size) {
            for (x in 0 until size) {
                val dx = x - colorWheelRadius
                val dy = y - colorWheelRadius
                val distance = Math.sqrt((dx * dx + dy * dy).toDouble())
                // Corner pixels outside the circle are skipped and stay transparent.
                if (distance <= colorWheelRadius) {
                    // atan2 yields -180 to 180 degrees, so adding 180 gives a hue from 0 to 360; a
                    // pixel right of center becomes hue 180.
                    val angle = (Math.atan2(dy.toDouble(), dx.toDouble()) / Math.PI * 180 + 180).toFloat()
                    hsv[0] = angle
                    // Saturation rises from 0 (white) at the center to 1 at the rim.
                    hsv[1] = (distance / colorWheelRadius).toFloat()
                    paint.color = Color.HSVToColor(hsv)
                    bitmapCanvas.drawPoint(x.toFloat(), y.toFloat(), paint)
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The rebuild waits for onDraw, where the new width and height are in effect.
        colorWheelBitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (colorWheelBitmap == null) {
            createColorWheel()
        }

        colorWheelBitmap?.let {
            // Draw the color wheel at the center of the view
            val x = (width - it.width) / 2f
            val y = (height - it.height) / 2f
            canvas.drawBitmap(it, x, y, null)
        }
    }
}
