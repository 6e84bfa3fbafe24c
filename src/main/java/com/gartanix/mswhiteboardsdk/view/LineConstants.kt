package com.gartanix.mswhiteboardsdk.view

import android.app.Application

import com.gartanix.mswhiteboardsdk.R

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
    }

}
