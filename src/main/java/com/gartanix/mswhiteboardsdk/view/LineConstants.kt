package com.gartanix.mswhiteboardsdk.view

import android.app.Application

import com.gartanix.mswhiteboardsdk.R

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.properties.Delegates

/**
 * Stroke widths in pixels from dimension resources. init must run before any read, since reading
 * an unset value throws IllegalStateException.
 */
object LineConstants {

    var strokeSizeOne:Int by Delegates.notNull()   //对应 xm6
    var strokeSizeTwo:Int by Delegates.notNull()   //对应 xm7
    var strokeSizeThree:Int by Delegates.notNull()  //对应 xm10
    var strokeSizeFour:Int by Delegates.notNull()  //对应 xm12
    var strokeSizeFive:Int by Delegates.notNull()  //对应 xm15

    fun init(application:Application) {
        // toInt truncates, e.g. 6.75 px becomes 6.
        strokeSizeOne = application.resources.getDimension(R.dimen.xm6).toInt()
        strokeSizeTwo = application.resources.getDimension(R.dimen.xm7).toInt()
        strokeSizeThree = application.resources.getDimension(R.dimen.xm10).toInt()
        strokeSizeFour = application.resources.getDimension(R.dimen.xm12).toInt()
        strokeSizeFive = application.resources.getDimension(R.dimen.xm15).toInt()
        displayWidth = application.resources.displayMetrics.widthPixels
        displayHeight = application.resources.displayMetrics.heightPixels
    }

    // Stroke codes are device independent: 2..6 stand for strokeSizeOne..strokeSizeFive.
    private const val MIN_CODE = 2
    private var displayWidth = 0
    private var displayHeight = 0

    private fun sizes() = intArrayOf(strokeSizeOne, strokeSizeTwo, strokeSizeThree, strokeSizeFour, strokeSizeFive)

    /** The code of the stroke size nearest to px; on a tie the smaller size wins. */
    fun getCodeByPx(px: Int): Int {
        val sizes = sizes()
        return MIN_CODE + sizes.indices.minByOrNull { abs(sizes[it] - px) }!!
    }

    /** Pixel width of a code; codes outside 2..6 are clamped to the nearest end. */
    fun getPxByCode(code: Int): Int {
        val sizes = sizes()
        return sizes[(code - MIN_CODE).coerceIn(0, sizes.lastIndex)]
    }

    /**
     * Pixel width of a code on a drawer of the given size: the code's width scaled by the drawer's
     * share of the display (the smaller of both ratios). An unknown size leaves it unscaled.
     */
    fun getDimenValue(code: Float, drawerWidth: Int, drawerHeight: Int): Float {
        val px = getPxByCode(code.roundToInt()).toFloat()
        if (drawerWidth <= 0 || drawerHeight <= 0 || displayWidth <= 0 || displayHeight <= 0) return px
        return px * minOf(drawerWidth.toFloat() / displayWidth, drawerHeight.toFloat() / displayHeight)
    }

}
