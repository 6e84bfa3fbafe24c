/*
 * Formats the current moment in the default locale as year-month-day, then 24-hour hour, minute
 * and second, all joined by underscores.
 */
package com.gartanix.commonutils

import android.icu.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeFormat {
    companion object {
        fun getCurrentFormattedTime(): String {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault())
            return dateFormat.format(Date())
        }
    }
}
