package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Two-tab switch of the pen panel: the left tab is the small pen, the right tab the big pen. Each
 * tab shows a dot in its pen's colour, small on the small pen's tab and large on the big pen's; the
 * selected tab is highlighted. A tap on a tab selects it and reports it, even when it was already
 * selected.
 */
class PenModeSwitchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var leftSelected = true
    private var leftDotColor = Color.BLACK
    private var rightDotColor = Color.BLACK
    private var listener: OnTabSelectedListener? = null

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E1E3E6") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // A grey ring round each dot, so a white pen's dot shows on the white selected tab.
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#80868B")
        strokeWidth = 1.5f * resources.displayMetrics.density
    }
    private val rect = RectF()

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    /** Selects the left (small pen) or right (big pen) tab without reporting it. */
    override fun setSelected(isLeft: Boolean) {
        super.setSelected(isLeft)
        leftSelected = isLeft
        invalidate()
    }

    fun setDotColors(leftColor: Int, rightColor: Int) {
        leftDotColor = leftColor
        rightDotColor = rightColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val half = width / 2f
        rect.set(if (leftSelected) 0f else half, 0f, if (leftSelected) half else width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
        val smallRadius = height / 8f
        dotPaint.color = leftDotColor
        canvas.drawCircle(half / 2f, radius, smallRadius, dotPaint)
        canvas.drawCircle(half / 2f, radius, smallRadius, ringPaint)
        val bigRadius = height / 3f
        dotPaint.color = rightDotColor
        canvas.drawCircle(half * 1.5f, radius, bigRadius, dotPaint)
        canvas.drawCircle(half * 1.5f, radius, bigRadius, ringPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val isLeft = event.x < width / 2f
            setSelected(isLeft)
            listener?.onTabSelected(isLeft)
        }
        return true
    }
}
