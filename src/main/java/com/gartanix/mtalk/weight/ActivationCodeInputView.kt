/*
 * Shows a 16-slot activation code from a StringBuilder that the view owns itself, with no EditText
 * involved. Callers change it through inputChar, deleteLastChar and clear, and each change
 * triggers a redraw. onDraw paints four groups of four rounded boxes from that buffer.
 * onCodeComplete fires when the sixteenth character is added.
 */
package com.gartanix.mtalk.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.toColorInt

/**
 * @Description 激活码
 */
class ActivationCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val TOTAL_COUNT = 16  // 设置最大输入数量为16个字符
    private val GROUP_SIZE = 4    // 每4个字符分一组
    private val NORMAL_SPACE = 8f
    // 组与组之间的间距（单位像素）
    private val GROUP_SPACE = 24f
    private val CORNER_RADIUS = 8f
    private val TEXT_SIZE = 48f
    private val ITEM_PADDING = 4f
    private var itemWidth = 0f
    /**
     * The only source of the characters shown. It changes only through the public methods below.
     */
    private val inputSb = StringBuilder()

    /**
     * Receives the full code. It is invoked only from inputChar, at the moment the length reaches
     * 16.
     */
    var onCodeComplete: ((String) -> Unit)? = null

    private val normalBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = "#40FFFFFF".toColorInt()
        style = Paint.Style.FILL
    }

    private val activeBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = "#B0C4DE".toColorInt()
        style = Paint.Style.FILL
    }

    private val filledBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = "#60FFFFFF".toColorInt()
        style = Paint.Style.FILL
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = TEXT_SIZE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 总间距 = 普通间隔*(总数-组数) + 组间距*(组数-1)
        val totalSpacing = NORMAL_SPACE * (TOTAL_COUNT - TOTAL_COUNT / GROUP_SIZE)+ GROUP_SPACE * (TOTAL_COUNT / GROUP_SIZE - 1)

        // For a 1000px width and no padding, each box is (1000 - 168) / 16 = 52 wide, and the view
        // becomes 62 tall (52 * 1.2, truncated).
        itemWidth = (measuredWidth - totalSpacing - paddingLeft - paddingRight) / TOTAL_COUNT
        val height = (itemWidth * 1.2f).toInt()
        // The height offered by the parent is replaced here, so the layout's height setting does
        // not decide this view's size.
        setMeasuredDimension(measuredWidth, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var currentX = paddingLeft.toFloat()
        val itemHeight = height.toFloat()

        for (i in 0 until TOTAL_COUNT) {
            // Boxes are inset vertically by the padding plus ITEM_PADDING. Horizontally, only the
            // left padding applies.
            val rect = RectF(
                currentX,
                paddingTop + ITEM_PADDING,
                currentX + itemWidth,
                itemHeight - paddingBottom - ITEM_PADDING
            )

            val bgPaint = when {
                i == inputSb.length -> activeBgPaint
                i < inputSb.length -> filledBgPaint
                else -> normalBgPaint
            }

            canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, bgPaint)

            if (i < inputSb.length) {
                canvas.drawText(
                    inputSb[i].toString(),
                    currentX + itemWidth / 2,
                    itemHeight / 2 + textPaint.textSize / 3,
                    textPaint
                )
            }

            currentX += itemWidth
            // 以4位为一组，组间大间距
            currentX += if ((i + 1) % GROUP_SIZE == 0) GROUP_SPACE else NORMAL_SPACE
        }
    }

    fun inputChar(c: Char) {
        // Nothing is filtered here, so any character passed in is shown.
        if (inputSb.length >= TOTAL_COUNT) return

        val upperChar = c.toString().uppercase()
        inputSb.append(upperChar)
        invalidate()

        // This is checked after each append. Deleting the last character and typing it again fires
        // the callback a second time.
        if (inputSb.length == TOTAL_COUNT) {
            onCodeComplete?.invoke(inputSb.toString())
        }
    }

    fun deleteLastChar() {
        if (inputSb.isEmpty()) return
        inputSb.deleteCharAt(inputSb.length - 1)
        invalidate()
    }

    fun clear() {
        inputSb.clear()
        invalidate()
    }

    fun getInputCode(): String = inputSb.toString()
}
