/*
 * Draws a hue/saturation colour disc, lets the user pick a colour by touch, and reports that
 * colour with a separate brightness applied. The disc bitmap is built on the first draw that has a
 * nonzero size, always at full HSV value. Brightness is shown by a colour-matrix filter at draw
 * time and applied to the reported colour through adjustColorBrightness. A touch reads the pixel
 * under the finger into originalSelectedColor. setSelectedColor works the other way round,
 * splitting a colour into a brightness and a marker position; a colour set before layout is held
 * in pendingMarkerHsv and placed in onSizeChanged.
 */
package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.sqrt

class ColorPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Receives selectedColor, already brightness-adjusted, after each accepted touch and each
     * setBrightness or setSelectedColor call.
     */
    private var onColorSelectedListener: OnColorSelectedListener? = null
    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        this.onColorSelectedListener = listener
    }

    /**
     * Null until a draw happens with a nonzero size; touches do nothing while it is null.
     */
    private var colorWheelBitmap: Bitmap? = null
    /**
     * Stays 0 until the wheel is built, so before then the touch distance test fails for every
     * point except the exact centre.
     */
    private var colorWheelRadius = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GRAY
        strokeWidth = 4f
    }

    private var selectedColor: Int = Color.WHITE
    private var originalSelectedColor: Int = Color.WHITE // 颜色圆盘上点击时确定的原始颜色
    private var brightness: Float = 1f // 亮度值，范围0-1
    /**
     * Null hides the marker; touches and setSelectedColor set it.
     */
    private var selectedPoint: PointF? = null
    private var pendingMarkerHsv: FloatArray? = null // 布局前设置的颜色，尺寸确定后再定位
    /**
     * During touches this also insets the marker from the rim, so the whole dot stays inside the
     * disc.
     */
    private val dotRadius = 20f

    /**
     * Carries only the brightness filter; the wheel bitmap is drawn through it.
     */
    private val colorFilterPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Fills a square bitmap the size of the smaller view side. Hue comes from the angle around the
     * centre and saturation from the distance. Value is fixed at 1, and pixels past the radius are
     * transparent.
     */
    private fun createColorWheel() {
        val size = min(width, height)
        if (size <= 0) return

        colorWheelBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        colorWheelRadius = size / 2f

        val hsv = FloatArray(3)
        hsv[1] = 1f // 饱和度默认为1
        
        for (y in 0 until size) {
            for (x in 0 until size) {
                val dx = x - colorWheelRadius
                val dy = y - colorWheelRadius
                val distance = sqrt((dx * dx + dy * dy).toDouble())
                if (distance <= colorWheelRadius) {
                    // atan2 gives -π..π, so hue runs 0..360: a pixel straight right of centre gets
                    // hue 180, straight below 270, straight above 90, and straight left 360.
                    val angle = atan2(dy.toDouble(), dx.toDouble()) / Math.PI
                    hsv[0] = ((angle * 180f) + 180f).toFloat()
                    // The rim gets saturation 1 and the centre 0, which is white at value 1.
                    hsv[1] = (distance / colorWheelRadius).toFloat()
                    hsv[2] = 1f // 基础亮度为1
                    
                    colorWheelBitmap!!.setPixel(x, y, Color.HSVToColor(hsv))
                } else {
                    colorWheelBitmap!!.setPixel(x, y, Color.TRANSPARENT)
                }
            }
        }
        
        // 应用亮度调整
        updateColorFilter()
        invalidate()
    }
    
    /**
     * Scales RGB by brightness and leaves alpha alone, so at 0.5 a pure red pixel draws at half
     * intensity while the bitmap itself keeps full value.
     */
    private fun updateColorFilter() {
        val colorMatrix = ColorMatrix()
        colorMatrix.setScale(brightness, brightness, brightness, 1f)
        colorFilterPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only places a marker deferred by setSelectedColor; the wheel bitmap is not rebuilt here.
        pendingMarkerHsv?.let { hsv ->
            pendingMarkerHsv = null
            selectedPoint = markerPoint(hsv)
            invalidate()
        }
    }

    /**
     * Inverts the hue mapping of createColorWheel: hue minus 180 degrees is the angle, and
     * saturation times the radius is the distance from the view centre. Example: hue 270,
     * saturation 0.5 and radius 100 give a point 50 px straight below the centre. Before the wheel
     * exists, the radius comes from the current size.
     */
    private fun markerPoint(hsv: FloatArray): PointF {
        val wheelRadius = if (colorWheelRadius > 0f) colorWheelRadius else min(width, height) / 2f
        val angle = Math.toRadians(hsv[0].toDouble() - 180.0)
        val radius = hsv[1] * wheelRadius
        return PointF(width / 2f + Math.cos(angle).toFloat() * radius, height / 2f + Math.sin(angle).toFloat() * radius)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The wheel is built here because the size is known by the first draw; if the size is
        // still zero, it tries again on the next draw.
        if (colorWheelBitmap == null) createColorWheel()
        
        colorWheelBitmap?.let { bitmap ->
            val left = (width - bitmap.width) / 2f
            val top = (height - bitmap.height) / 2f
            canvas.drawBitmap(bitmap, left, top, colorFilterPaint)
        }
        
        selectedPoint?.let { point ->
            paint.color = selectedColor
            canvas.drawCircle(point.x, point.y, dotRadius, paint)
            canvas.drawCircle(point.x, point.y, dotRadius, borderPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // DOWN is consumed so that MOVE events keep arriving; every other action returns false.
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val dx = event.x - width / 2f
                val dy = event.y - height / 2f
                val distance = sqrt((dx * dx + dy * dy).toDouble())
                // Distance is measured from the view centre, which is also the bitmap centre
                // because the bitmap is drawn centred.
                if (distance <= colorWheelRadius) {
                    colorWheelBitmap?.let { bitmap ->
                        val left = (width - bitmap.width) / 2f
                        val top = (height - bitmap.height) / 2f
                        val color = getValidColorAtTouch(
                            bitmap = bitmap,
                            bitmapLeft = left,
                            bitmapTop = top,
                            touchX = event.x,
                            touchY = event.y,
                            dx = dx,
                            dy = dy,
                            distance = distance
                        )
                        if (color != null) {
                            // The bitmap pixel has value 1, so the stored original is the
                            // full-brightness colour and the current brightness is applied on top.
                            originalSelectedColor = color
                            selectedColor = adjustColorBrightness(originalSelectedColor, brightness)
                            
                            // 确保点不超出圆形边界
                            val maxRadius = colorWheelRadius - dotRadius
                            // Radius 200 and dot 20 give maxRadius 180, so a touch at distance 195
                            // is scaled by 180/195 onto the 180 px circle along the same
                            // direction.
                            selectedPoint = if (distance > maxRadius) {
                                val scale = maxRadius / distance.toFloat()
                                PointF(width / 2f + dx * scale, height / 2f + dy * scale)
                            } else {
                                PointF(event.x, event.y)
                            }
                            
                            onColorSelectedListener?.onColorSelected(selectedColor)
                            invalidate()
                        }
                    }
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Reads the opaque pixel under the touch. If that misses because the integer pixel falls
     * outside the disc or the bitmap, it samples again one pixel inside the rim along the same
     * ray. Returns null when both reads miss, or when the first read fails at the exact centre,
     * where there is no direction to scale along.
     */
    private fun getValidColorAtTouch(
        bitmap: Bitmap,
        bitmapLeft: Float,
        bitmapTop: Float,
        touchX: Float,
        touchY: Float,
        dx: Float,
        dy: Float,
        distance: Double
    ): Int? {
        val localX = (touchX - bitmapLeft).toInt()
        val localY = (touchY - bitmapTop).toInt()
        getOpaqueBitmapColor(bitmap, localX, localY)?.let { return it }

        if (distance == 0.0) {
            return null
        }

        val targetDistance = (colorWheelRadius - 1f).coerceAtLeast(0f)
        // Example: radius 150 and distance 149.8 give scale 149/149.8, which pulls the sample just
        // inside the rim.
        val scale = targetDistance / distance.toFloat()
        val inwardX = width / 2f + dx * scale
        val inwardY = height / 2f + dy * scale
        return getOpaqueBitmapColor(bitmap, (inwardX - bitmapLeft).toInt(), (inwardY - bitmapTop).toInt())
    }

    /**
     * Returns null for coordinates outside the bitmap and for pixels with zero alpha, such as the
     * corners outside the disc.
     */
    private fun getOpaqueBitmapColor(bitmap: Bitmap, x: Int, y: Int): Int? {
        if (x !in 0 until bitmap.width || y !in 0 until bitmap.height) {
            return null
        }

        val color = bitmap.getPixel(x, y)
        return color.takeIf { Color.alpha(it) != Color.TRANSPARENT }
    }

    /**
     * Keeps hue and saturation and replaces the HSV value, so brightness 0 gives black.
     */
    private fun adjustColorBrightness(color: Int, brightness: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] = brightness // 设置亮度
        return Color.HSVToColor(hsv)
    }
    
    fun getSelectedColor(): Int {
        return selectedColor
    }
    
    /**
     * Only the colour and the filter change. The marker stays where it is, because its position
     * depends on hue and saturation alone. The listener is called even when the value is
     * unchanged.
     */
    fun setBrightness(value: Float) {
        brightness = value.coerceIn(0f, 1f)
        
        // 重新计算选中颜色
        selectedColor = adjustColorBrightness(originalSelectedColor, brightness)
        
        // 更新颜色滤镜
        updateColorFilter()
        
        onColorSelectedListener?.onColorSelected(selectedColor)
    }
    
    /**
     * Splits the colour the reverse way a touch builds it: the HSV value becomes brightness and
     * the rest becomes the marker position. Example: HSV (120, 0.5, 0.4) gives brightness 0.4,
     * originalSelectedColor at (120, 0.5, 1) and a marker at half the radius.
     */
    fun setSelectedColor(color: Int) {
        // 获取颜色的HSV值，提取亮度
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        brightness = hsv[2] // 提取亮度
        
        // 计算原始颜色（亮度为1）
        originalSelectedColor = Color.HSVToColor(floatArrayOf(hsv[0], hsv[1], 1f))
        
        selectedColor = color
        
        // 计算颜色在环形上的位置（色相 = 角度 + 180°）
        pendingMarkerHsv = if (width == 0 || height == 0) hsv else null
        selectedPoint = markerPoint(hsv)
        
        // 更新颜色滤镜
        updateColorFilter()
        
        invalidate()
        onColorSelectedListener?.onColorSelected(selectedColor)
    }
}
