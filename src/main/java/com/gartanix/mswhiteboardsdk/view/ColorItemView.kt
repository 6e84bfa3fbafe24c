/*
 * A colour swatch view that draws one filled circle. When the colour is pure white, a light gray
 * outline is added. The initial colour comes from the circleColor XML attribute and defaults to
 * black. setColor updates both the stored colour and the paint, then redraws, and getColor returns
 * the stored value.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.gartanix.mswhiteboardsdk.R

class ColorItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E1E3E6")
        style = Paint.Style.STROKE
        // 2 dp converted to pixels.
        strokeWidth = 2 * resources.displayMetrics.density
    }

    private var circleColor: Int = Color.BLACK

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ColorItemView)
            circleColor = typedArray.getColor(R.styleable.ColorItemView_circleColor, Color.BLACK)
            // Recycled after the colour is read, as TypedArray requires.
            typedArray.recycle()
        }
        paint.color = circleColor
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The padding is subtracted once from each side length, so the margin around the circle is
        // half the padding. A 100×80 view with 20 px padding gives radius 30, centred at (50, 40).
        val padding  = getContext().getResources().getDimension(R.dimen.xm10).toInt()
        val adjustedWidth = width - padding
        val adjustedHeight = height - padding

        val radius = Math.min(adjustedWidth, adjustedHeight) / 2f
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, radius, paint)
        // Only draw border if color is white
        if (Color.red(circleColor) == 255 &&
            Color.green(circleColor) == 255 &&
            Color.blue(circleColor) == 255
        ) {
            canvas.drawCircle(cx, cy, radius, borderPaint)
        }
    }

    fun setColor(newColor: Int) {
        circleColor = newColor
        paint.color = newColor
        invalidate()
    }

    fun getColor(): Int {
        return circleColor
    }
}
