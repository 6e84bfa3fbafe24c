/*
 * Shows the text of a string resource, named by a custom attribute, with three kinds of markup
 * applied. Text wrapped in double parentheses loses the parentheses and is coloured teal. A
 * "{{...}}" run is drawn as a vertically centred icon. Every line gets a hanging indent as wide as
 * "1. ". getPositionsAndRemoveBrackets produces the cleaned text and the colour ranges, setText
 * adds the icon and colour spans, and indentation adds the margins and installs the result.
 * Because onLayout calls setText each time, the spans are rebuilt after every layout pass with the
 * current text size.
 */
package com.gartanix.viiscreen

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

class SpannableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {
    private var stringId: Int
    /**
     * originalStart/originalEnd index the raw string including brackets; newStart/newEnd index the
     * bracket-free content in the cleaned string, and only the new pair is used for colouring.
     */
    data class TagPosition(val originalStart: Int, val originalEnd: Int, val content: String,val newStart:Int, val newEnd:Int)


    companion object {
        /**
         * The lazy .*? ends each match at the nearest "))", so "((a)) x ((b))" yields two matches
         * rather than one spanning both.
         */
        private val DOUBLE_BRACKET_PATTERN = Pattern.compile("\\(\\(.*?\\)\\)")
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpannableTextView)
        // Falls back to -1 when the attribute is absent. setText then leaves the text as it is.
        stringId = typedArray.getResourceId(R.styleable.SpannableTextView_spannableResId, -1)
        typedArray.recycle()
        setText()
    }

    class MultiLineCenterImageSpan : ImageSpan {
        private val mLineHeight: Int
        private var mImgSize = 0

        constructor(drawable: Drawable?, lineHeight: Int, imgSize: Int) : super(drawable!!) {
            mLineHeight = lineHeight
            mImgSize = imgSize
        }

        /**
         * Reports mImgSize as the span's width, and lifts the line's ascent to half of mLineHeight
         * with zero descent so the icon fits the line.
         */
        override fun getSize(paint: Paint,
                             text: CharSequence,
                             start: Int,
                             end: Int,
                             fm: Paint.FontMetricsInt?): Int {
            fm?.apply {
                ascent = -mLineHeight / 2
                descent = 0
                top = ascent
                bottom = descent
            }
            return mImgSize
        }

        override fun draw(canvas: Canvas,
                          text: CharSequence,
                          start: Int,
                          end: Int,
                          x: Float,
                          top: Int,
                          y: Int,
                          bottom: Int,
                          paint: Paint) {
            val drawable = drawable ?: return
            canvas.save()
            // Centres the drawable inside mLineHeight below the line top; e.g. top 10, mLineHeight
            // 24, intrinsic height 20 gives a shift of 10 + 2 = 12.
            val transY = top + (mLineHeight - drawable.intrinsicHeight) / 2
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    private fun setText() {
        if (stringId == -1) return
        val content: String = resources.getString(stringId)
        val (sourceString, positions) = getPositionsAndRemoveBrackets(content)
        val ss = SpannableString(sourceString)
        // These indices are taken in the cleaned text, after the double parentheses were removed;
        // for "a{{x}}b", start is 1 and end is 4 + 2 = 6, covering "{{x}}".
        val start = sourceString.indexOf("{{")
        val end = sourceString.indexOf("}}") + 2
        if (start >= 0) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_rooms_multi_screen)
            val dw = resources.getDimensionPixelSize(R.dimen.xm24)
            val dh = resources.getDimensionPixelSize(R.dimen.xm23)
            drawable?.setBounds(0, 0, dw, dh)
            val imageSpan = MultiLineCenterImageSpan(drawable!!, dw, dw)
            ss.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        val color = resources.getColor(R.color.teal, null)
        // A new span object is created for each range, because setting the same span object again
        // would move it instead of adding a second one.
        for (position in positions) {
            val colorSpan = ForegroundColorSpan(color)
            ss.setSpan(colorSpan,position.newStart,position.newEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        indentation(sourceString,ss)
    }

    /**
     * Rebuilding here picks up the current textSize, so the indent width tracks the size actually
     * in use.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        setText()
        Log.e("DevTest","onLayout TextSize ${this.textSize}")
    }

    private fun indentation(content:String,ss:SpannableString){
        val lines = content.split("\n")
        // LeadingMarginSpan.Standard(0, indication) leaves a paragraph's first line flush and
        // shifts its wrapped lines by the width of "1. ", so they align after a list number. The
        // span covers only the first character of each line, which is enough because a paragraph
        // span applies to the whole paragraph. minOf stops a trailing empty line from producing an
        // end past the text length.
        val indication = calculateIndentByTargetText(this,"1. ")
        var startIndex = 0
        for (line in lines) {
            ss.setSpan(
                LeadingMarginSpan.Standard(0, indication),
                startIndex, minOf(startIndex + 1, content.length),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            startIndex += line.length + 1 // +1 是换行符
        }
        setText(ss)
    }

    private fun calculateIndentByTargetText(textView: TextView, targetText: String): Int {
        val paint = Paint().apply {
            textSize = textView.textSize
            typeface = textView.typeface
        }
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 23.6 becomes 24.
        return (paint.measureText(targetText) + 0.5f).toInt()
    }

    /**
     * Worked case: for "ab((cd))e((f))", the first match is 2..8 with content "cd", giving new
     * range 2..4 and the text "abcde((f))". The second match is 9..14 with content "f"; because
     * offset is 4, its new range is 5..6, and the final text is "abcdef".
     */
    fun getPositionsAndRemoveBrackets(
        text: String
    ): Pair<String, List<TagPosition>> {
        if (TextUtils.isEmpty(text)) return Pair("", emptyList())

        val positions = mutableListOf<TagPosition>()
        val cleanedText = StringBuilder(text) // 可变字符串用于构建新文本
        val matcher = DOUBLE_BRACKET_PATTERN.matcher(text)

        // Each earlier match removed four characters, its "((" and "))", so raw indices are
        // shifted left by offset.
        var offset = 0 // 记录因删除标签导致的偏移量
        while (matcher.find()) {
            val originalStart = matcher.start()
            val originalEnd = matcher.end()
            val content = text.substring(originalStart + 2, originalEnd - 2)

            // 计算删除后的新位置
            val newStart = (originalStart - offset)
            val newEnd = (newStart + content.length)

            // 从 cleanedText 中删除 "((" 和 "))"（注意索引偏移）
            // 删除 "(("
            cleanedText.delete(newStart, newStart + 2)
            // 删除 "))"（新起始位置 + 内容长度）
            cleanedText.delete(originalEnd - offset - 4, originalEnd - offset - 2)

            offset += 4
            positions.add(TagPosition(originalStart, originalEnd, content,newStart,newEnd))
        }
        val result = cleanedText.toString()

        return Pair(result, positions)
    }
}
