/*
 * Builds an ID from a millisecond timestamp, eight random UUID characters and the device's Android
 * ID, prefixed WB_.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object IdUtils {

    @SuppressLint("HardwareIds")
    fun generateUniqueId(context: Context): String {
        // Null becomes unknown_device; only its first 16 characters are kept, and the final regex
        // collapses each run of other characters to one underscore.
        val androidId = Settings.Secure.getString(
            context.contentResolver, "android_id"
        ) ?: "unknown_device"

        val timestamp = SimpleDateFormat(
            "yyyyMMdd_HHmmssSSS", Locale.getDefault()
        ).format(Date())
        val randomPart = UUID.randomUUID().toString().substring(0, 8)

        // 将所有东西合并在一起
        return "WB_${timestamp}_${randomPart}_${androidId.take(16)}"
            .replace(Regex("[^a-zA-Z0-9_]+"), "_")
    }
}
