/*
 * Returns the current time as milliseconds since the Unix epoch.
 */
package com.gartanix.mswhiteboardsdk.utils

import java.time.Instant

class TimeUtils {
    companion object {
        fun getEpochMilliTS() = Instant.now().toEpochMilli()
    }
}
