/*
 * Shows a 16-character activation code as a row of rounded boxes in four groups of four, drawn
 * over a hidden EditText. The EditText still stores the text and applies the input filters, but
 * its own text and cursor are made invisible. onMeasure sizes each box, and onDraw paints the
 * boxes and characters from the current text. After painting, onDraw reports whether the code is
 * complete and closes the keyboard once all 16 characters are present. input, delete, setCode and
 * clear change the text from code and force a redraw.
 */
package com.gartanix.mtalk.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import com.gartanix.mtalk.R
import com.gartanix.mtalk.util.InputUtil

/**
 * @Description 输入激活码
 */
class ActivationCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    /**
     * Keep TOTAL a multiple of GROUP. Otherwise the gap count in onMeasure stops matching the gaps
     * that onDraw actually advances.
     */
    private val TOTAL = 16//总数
    private val GROUP = 4//组
    private val NORMAL_SPACE = resources.getDimension(R.dimen.xm2)//间距
    private val GROUP_SPACE = resources.getDimension(R.dimen.xm32)//组间距
    private val RADIUS = resources.getDimension(R.dimen.xm4)//圆角
    private val TEXT_SIZE = resources.getDimension(R.dimen.xm56)//字体大小
    /**
     * Width of one box. It is recomputed on every measure pass and read by onDraw.
     */
    private var itemW = 0.0f//各个view宽度
    private val paintNormal = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1AFFFFFF")
        style = Paint.Style.FILL
    }
    private val paintActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#80FFFFFF")
        style = Paint.Style.FILL
    }
    /**
     * Uses the same color value as paintNormal, so filled and empty boxes differ only by the
     * character drawn in them.
     */
    private val paintFilled = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1AFFFFFF")
        style = Paint.Style.FILL
    }
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = TEXT_SIZE
        textAlign = Paint.Align.CENTER
    }
    private val rectF = RectF()

    init {
        initEditTextConfig()
    }

    private var codeCompletedListener: OnCodeCompletedListener? = null

    interface OnCodeCompletedListener {
        fun onCompleted(isCompleted: Boolean)
    }

    fun setOnCodeCompletedListener(listener: OnCodeCompletedListener?) {
        this.codeCompletedListener = listener
    }

    private fun initEditTextConfig() {
        this.apply {
            isCursorVisible = false
            isLongClickable = false
            background = null
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            // The length filter caps the text at 16 characters. The second filter then keeps only
            // the letters and digits of the incoming text, so separators such as dashes are
            // dropped.
            filters = arrayOf(
                InputFilter.LengthFilter(TOTAL), // 长度过滤
                InputFilter { source, start, end, dest, dstart, dend ->
                    val filtered = StringBuilder()
                    for (i in 0 until source.length) {
                        val char = source[i]  // 直接使用索引访问
                        if (char.isLetterOrDigit()) {
                            filtered.append(char)
                        }
                    }
                    filtered  // 返回过滤后的内容（空内容表示拒绝输入）
                }
            )
            // A zero text size and a fully transparent color hide the EditText's own rendering,
            // leaving only the boxes drawn in onDraw.
            textSize = 0f
            setTextColor(0)
            InputUtil.showInput(this)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Sixteen boxes need 12 normal gaps inside the groups (16 - 16/4) and 3 gaps between
        // groups (16/4 - 1).
        val totalSpace = NORMAL_SPACE * (TOTAL - TOTAL / GROUP) + GROUP_SPACE * (TOTAL / GROUP - 1)
        itemW =
            (measuredWidth - totalSpace - paddingLeft - paddingRight) / TOTAL
    }

    override fun onDraw(canvas: Canvas) {
        var currentX = paddingLeft.toFloat()
        val itemHeight = height.toFloat()
        // 获取输入内容并处理格式
        val rawText = text.toString().uppercase()
        for (i in 0 until TOTAL) {
            rectF.set(currentX, 0f, currentX + itemW, itemHeight)
            // The box whose index equals the text length is the next one to fill. With "AB"
            // entered, boxes 0 and 1 show characters and box 2 is highlighted. At 16 characters no
            // box is highlighted.
            val isCurrent = i == rawText.length
            val hasChar = i < rawText.length

            val paint = when {
                isCurrent -> paintActive
                hasChar -> paintFilled
                else -> paintNormal
            }
            canvas.drawRoundRect(rectF, RADIUS, RADIUS, paint)

            if (hasChar) {
                val charStr = rawText[i].toString()
                // The baseline sits at the vertical middle plus a third of the text size, which
                // roughly centres capital letters in the box.
                canvas.drawText(
                    charStr,
                    currentX + itemW / 2f,
                    itemHeight / 2f + paintText.textSize / 3,
                    paintText
                )
            }

            currentX += itemW
            // A group gap follows the boxes at indices 3, 7, 11 and 15. The extra advance after
            // the last box is never used.
            currentX += if ((i + 1) % GROUP == 0) GROUP_SPACE else NORMAL_SPACE
        }
        // This runs on every redraw, so the listener may receive the same value many times in a
        // row.
        codeCompletedListener?.onCompleted(rawText.length == TOTAL)
        if(rawText.length == TOTAL){
            InputUtil.hideInput(context,this)
        }
    }

    fun input(c: Char) {
        // Once the code is full, further input is ignored. Shorter text still goes through the
        // filters when setText is called below.
        if (text.length >= TOTAL) return
        setText(text.toString() + c.toString().uppercase())
        setSelection(text.length) // 移动光标
        invalidate()
    }

    fun clear() {
        text = null
        invalidate()
    }

    fun delete() {
        val currentText = text.toString()
        if (currentText.isNotEmpty()) {
            // Removes only the last character, then moves the selection back to the end.
            setText(currentText.substring(0, currentText.length - 1))
            setSelection(text.length)
            invalidate()
        }
    }

    /**
     * Applies the same cleaning as the filters, but up front: uppercase, letters and digits only,
     * first 16 kept. For example, "ab-cd-12" becomes "ABCD12".
     */
    fun setCode(string: String) {
        var text = string.uppercase()
        val filtered = StringBuilder()
        for (index in text.indices) {
            val char = text[index]  // 直接使用索引访问
            if (char.isLetterOrDigit()) {
                filtered.append(char)
            }
        }
        text = filtered.toString()
        text = text.take(TOTAL)
        setText(text)
        setSelection(text.length)
        invalidate()
    }

    /**
     * Uppercases on read, because the input filters do not change case.
     */
    fun getCode(): String = text.toString().uppercase()
}
