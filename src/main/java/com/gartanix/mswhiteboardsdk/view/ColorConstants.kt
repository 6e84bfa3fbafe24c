/*
 * Holds process-wide palette colours resolved once from colour resources. Each property uses
 * Delegates.notNull, so reading any of them before init(application) throws IllegalStateException.
 * init must run before the first access, for example when the application starts. The values are
 * read through the Application context and stay fixed until init is called again.
 */
package com.gartanix.mswhiteboardsdk.view

import android.app.Application
import androidx.core.content.ContextCompat
import com.gartanix.mswhiteboardsdk.R
import kotlin.properties.Delegates

object ColorConstants {
    var colorTypeOne by Delegates.notNull<Int>()
    var colorTypeOne_black by Delegates.notNull<Int>()
    var colorTypeTwo by Delegates.notNull<Int>()
    var colorTypeThree by Delegates.notNull<Int>()
    var colorTypeFour by Delegates.notNull<Int>()
    var colorTypeFive by Delegates.notNull<Int>()
    var colorTypeSix by Delegates.notNull<Int>()
    var colorTypeSeven by Delegates.notNull<Int>()
    var colorTypeEight by Delegates.notNull<Int>()
    var colorTypeNine by Delegates.notNull<Int>()
    var darkBgColor by Delegates.notNull<Int>()
    var lightBgColor by Delegates.notNull<Int>()
    var dotColor by Delegates.notNull<Int>()
    /**
     * Fills every property from its colour resource. Calling it again overwrites all of them with
     * freshly resolved values.
     */
    fun  init(application: Application)  {
        colorTypeOne = ContextCompat.getColor(application, R.color.white)
        colorTypeOne_black = ContextCompat.getColor(application, R.color.black)
        colorTypeTwo = ContextCompat.getColor(application, R.color.color939699)
        colorTypeThree = ContextCompat.getColor(application,  R.color.colorE62222)
        colorTypeFour = ContextCompat.getColor(application, R.color.colorFF6A0D)
        colorTypeFive = ContextCompat.getColor(application, R.color.colorF7B500)
        colorTypeSix = ContextCompat.getColor(application, R.color.color00BF50)
        colorTypeSeven = ContextCompat.getColor(application, R.color.color44D7B6)
        colorTypeEight = ContextCompat.getColor(application, R.color.color006FFF)
        colorTypeNine = ContextCompat.getColor(application, R.color.color6236FF)
        darkBgColor = ContextCompat.getColor(application, R.color.darkBg)
        lightBgColor = ContextCompat.getColor(application, R.color.lightBg)
        dotColor = ContextCompat.getColor(application, R.color.dotColor)
    }
}
