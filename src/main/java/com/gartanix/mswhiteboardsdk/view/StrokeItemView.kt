/*
 * Draws a filled black dot that previews one stroke width. The width is fixed when the view is
 * inflated: the size attribute's levels 1 to 5 map to LineConstants values, and strokeWidth
 * returns that same value for the picker to report.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.gartanix.mswhiteboardsdk.R

class StrokeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var strokeSize = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.black)
        style = Paint.Style.STROKE
    }

    init {


        val typeArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.StrokeItemView, 0, 0
        )

        try {
            // A missing size attribute defaults to level 1. A level outside 1 to 5 matches no
            // branch and leaves strokeSize at 0, which gives a zero-radius dot.
            val size = typeArray.getInt(R.styleable.StrokeItemView_size, 1)
            when (size) {
                1 -> strokeSize = LineConstants.strokeSizeOne
                2 -> strokeSize = LineConstants.strokeSizeTwo
                3 -> strokeSize = LineConstants.strokeSizeThree
                4 -> strokeSize = LineConstants.strokeSizeFour
                5 -> strokeSize = LineConstants.strokeSizeFive
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading it throws.
            typeArray.recycle()
        }


    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //draw a small solid black circle in the center of this view
        val centerX = width / 2F
        val centerY = height / 2F
        // Half the width, so the dot's diameter equals the stroke width.
        val radius = strokeSize / 2F

        paint.style = Paint.Style.FILL

        canvas.drawCircle(centerX, centerY, radius, paint)
    }

    val strokeWidth: Int
        get() = strokeSize
}
