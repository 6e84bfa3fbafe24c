/*
 * A slide-to-confirm control that draws a rounded track with centred text and a bitmap thumb,
 * which the user drags from the left padding to the track's right end. A drag starts only on an
 * ACTION_DOWN inside the thumb's box. Each ACTION_MOVE then clamps and redraws the thumb, and
 * invokes the completion listener when the thumb sits at the right end. The thumb stays where it
 * was released until reset moves it back. Track size, text and thumb image come from
 * SlideToClearView attributes, with a mipmap thumb as the fallback.
 */
package com.gartanix.mswhiteboardsdk.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.content.Context
import com.gartanix.mswhiteboardsdk.R
import kotlin.math.max
import kotlin.math.min

class SlideToConfirmClearView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var slideText: String = "滑动清屏"
    /**
     * Half the thumb bitmap's width; hit tests and drawing also use it as half the thumb's height.
     */
    private var thumbRadius: Float = 0f
    private var trackHeight: Float = 0f
    private var trackWidth: Float = 0f

    /**
     * Left edge of the thumb bitmap, not its centre.
     */
    private var thumbX: Float = paddingLeft.toFloat()
    private var isDragging: Boolean = false
    /**
     * Set in onDraw, so touch hit tests use the centre from the last draw.
     */
    private var thumbCenterY: Float = 0f
    private var slideCompleteListener: (() -> Unit)? = null

    private var thumb: Bitmap? = null

    init {
        trackPaint.color = Color.GRAY
        trackPaint.style = Paint.Style.FILL

        textPaint.color = Color.WHITE
        textPaint.textSize = 48f
        textPaint.textAlign = Paint.Align.CENTER

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideToClearView)

        val thumbDrawable = typedArray.getDrawable(R.styleable.SlideToClearView_thumbSrc)
        if (thumbDrawable != null) {
            thumb = (thumbDrawable as BitmapDrawable).bitmap
            // The radius comes from the bitmap width, whichever source supplied the bitmap.
            thumb?.let { bitmap ->
                thumbRadius = bitmap.width / 2f
            }
        } else {
            thumb = BitmapFactory.decodeResource(resources, R.mipmap.erase_panel_thumb)
            thumb?.let { bitmap ->
                thumbRadius = bitmap.width / 2f
            }
        }

        // Track height defaults to the thumb bitmap's height when the attribute is unset; a
        // trackWidth of 0 means the track runs to width - paddingRight.
        trackHeight = typedArray.getDimension(R.styleable.SlideToClearView_trackHeight, thumb!!.height.toFloat())
        trackWidth = typedArray.getDimension(R.styleable.SlideToClearView_trackWidth, 0f)
        slideText = typedArray.getString(R.styleable.SlideToClearView_slideText) ?: slideText
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val trackY = height / 2f

        val trackLeft = paddingLeft.toFloat()
        // A positive trackWidth fixes the right end relative to the left padding; otherwise the
        // track fills the padded width.
        val trackRight = if (trackWidth > 0) trackLeft + trackWidth else (width - paddingRight).toFloat()

        // Corner radii of half the track height turn both ends into semicircles.
        canvas.drawRoundRect(
            trackLeft,
            trackY - trackHeight / 2,
            trackRight,
            trackY + trackHeight / 2,
            trackHeight / 2,
            trackHeight / 2,
            trackPaint
        )

        // Shifting the baseline by half of ascent plus descent centres the glyphs on the track:
        // ascent -40 and descent 10 give textY = trackY + 15.
        val textY = trackY - (textPaint.descent() + textPaint.ascent()) / 2
        // The text is centred on the whole view width, not on the track.
        canvas.drawText(slideText, width / 2f, textY, textPaint)

        thumbCenterY = trackY
        thumb?.let {
            canvas.drawBitmap(it, thumbX, thumbCenterY - thumbRadius, null)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The hit box spans the bitmap's width and thumbRadius above and below the centre;
                // touches outside it fall through to super.
                if (event.x >= thumbX && event.x <= thumbX + thumb!!.width &&
                    event.y >= thumbCenterY - thumbRadius && event.y <= thumbCenterY + thumbRadius
                ) {
                    isDragging = true
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    // Keeps the finger at the thumb's centre while holding the left edge between
                    // paddingLeft and the track's right end - thumb width. For example, width 600
                    // with no padding, no track width and a 96 px thumb gives 0 to 504.
                    val trackRight = if (trackWidth > 0) paddingLeft + trackWidth else (width - paddingRight).toFloat()
                    val maxThumbX = trackRight - thumb!!.width
                    thumbX = max(
                        paddingLeft.toFloat(),
                        min(event.x - thumbRadius, maxThumbX)
                    )
                    invalidate()

                    // Fires on every move that ends at maxThumbX, so the listener can be called
                    // several times during one drag.
                    if (thumbX >= maxThumbX) {
                        slideCompleteListener?.invoke()
                    }
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                // The thumb is not moved back here; it stays put until reset.
                isDragging = false
                return true
            }
        }
        // Reached for a DOWN outside the thumb, a MOVE with no drag in progress, and any other
        // action.
        return super.onTouchEvent(event)
    }

    fun setOnSlideCompleteListener(listener: () -> Unit) {
        slideCompleteListener = listener
    }

    /** Puts the thumb back at its start so the view can be slid again. */
    fun reset() {
        isDragging = false
        thumbX = paddingLeft.toFloat()
        invalidate()
    }
}
