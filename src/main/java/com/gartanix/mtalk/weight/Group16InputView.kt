/*
 * Draws 16 rounded boxes in four groups of four as a masked input: entered characters show as
 * dots, and the box at the next input position gets an outline. input and delete change the shared
 * buffer, repaint, and report the new text through onTextChanged. onMeasure sets the box width
 * from the measured width and makes the view height 1.1 times that width, and onDraw relies on
 * that width.
 */
package com.gartanix.mtalk.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class Group16InputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val TOTAL_COUNT = 16     // 总格子数
    private val GROUP_SIZE = 4       // 每组数量
    private val NORMAL_SPACE = 6f    // 普通间距
    private val GROUP_SPACE = 18f    // 组间更大间距
    private val CORNER_RADIUS = 12f
    private val DOT_RADIUS = 8f

    private var itemWidth = 0f

    private val inputText = StringBuilder()

    // 背景块画笔
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#F2F3F5")
        style = Paint.Style.FILL
    }

    // 当前选中框描边
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1677FF")
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    // 圆点画笔
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.FILL
    }

    var onTextChanged: ((String) -> Unit)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // With 12 normal gaps and 3 group gaps this is 6*12 + 18*3 = 126 px, so a measured width
        // of 1086 gives boxes 60 px wide and a view height of 66.
        val totalSpace = (NORMAL_SPACE * (TOTAL_COUNT - TOTAL_COUNT / GROUP_SIZE) + GROUP_SPACE * (TOTAL_COUNT / GROUP_SIZE - 1))
        itemWidth = (measuredWidth - totalSpace) / TOTAL_COUNT

        val h = (itemWidth * 1.1f).toInt()
        setMeasuredDimension(measuredWidth, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var x = 0f
        val h = height.toFloat()

        for (i in 0 until TOTAL_COUNT) {
            // 画背景块
            val rect = RectF(x, 4f, x + itemWidth, h - 4f)
            canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, boxPaint)

            // 当前输入位置高亮描边
            if (i == inputText.length) {
                canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, strokePaint)
            }

            // 画圆点
            if (i < inputText.length) {
                val cx = x + itemWidth / 2
                val cy = h / 2
                canvas.drawCircle(cx, cy, DOT_RADIUS, dotPaint)
            }

            x += itemWidth
            // The gap added after the last box is never used because the loop ends there.
            val space = if ((i + 1) % GROUP_SIZE == 0) GROUP_SPACE else NORMAL_SPACE
            x += space
        }
    }

    // 输入一个字符
    fun input(c: Char) {
        if (inputText.length >= TOTAL_COUNT) return
        inputText.append(c)
        invalidate()
        onTextChanged?.invoke(inputText.toString())
    }

    // 删除一个字符
    fun delete() {
        if (inputText.isEmpty()) return
        inputText.deleteCharAt(inputText.length - 1)
        invalidate()
        onTextChanged?.invoke(inputText.toString())
    }

    // 清空所有
    fun clear() {
        // Unlike input and delete, clearing does not call onTextChanged.
        inputText.clear()
        invalidate()
    }

    fun getInputText(): String = inputText.toString()
}
