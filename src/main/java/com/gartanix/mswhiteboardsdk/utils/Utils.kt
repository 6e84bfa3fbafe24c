/*
 * Holds stateless helpers for screen size, view coordinates, aspect-fit sizing, role mapping and
 * export file names. The naming helpers chain together. formatViiBoardFileName builds a
 * timestamped name, extractShortCodeFromFileName derives a code from the source name, and
 * appendShortCodeAndSequence inserts both before the extension.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.content.Context.WINDOW_SERVICE
import android.graphics.Point
import android.graphics.PointF
import android.icu.text.SimpleDateFormat
import android.view.View
import android.view.WindowManager

import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswbframework.bean.MSRoleType
import com.gartanix.mswhiteboardsdk.fragment.RoleType

import java.io.IOException
import java.util.Date
import java.util.Locale

object Utils {
    fun getScreenWidth(): Int {
        val windowManager = appContext.getSystemService(WINDOW_SERVICE) as WindowManager
        val outSize = Point()
        // getRealSize reports the full display including system bars, so this can exceed the app
        // window.
        windowManager.defaultDisplay.getRealSize(outSize)
        return outSize.x
    }

    fun getScreenHeight(): Int {
        val windowManager = appContext.getSystemService(WINDOW_SERVICE) as WindowManager
        val outSize = Point()
        windowManager.defaultDisplay.getRealSize(outSize)
        return outSize.y
    }

    fun convertPointToActivityCoordinates(view: View, localX: Float, localY: Float): PointF {
        val location = IntArray(2)
        // Adding the view's on-screen offset makes the result a screen-absolute point.
        view.getLocationOnScreen(location)  // 获取控件在屏幕上的绝对坐标
        val activityX = location[0] + localX
        val activityY = location[1] + localY
        return PointF(activityX, activityY)
    }

    /**
     * 根据远端比例和本地容器尺寸，返回“在容器内保持比例”的目标宽高(px)
     * 纯函数，不持有状态，也不做防抖/延迟
     */
    fun fitScale(remoteW: Int, remoteH: Int, screenW: Int, screenH: Int): Pair<Int, Int> {
        val remoteRatio = remoteW.toFloat() / remoteH.toFloat()
        val screenRatio = screenW.toFloat() / screenH.toFloat()

        var newW = screenW
        var newH = screenH

        // E.g. remote 1920x1080 in a 1000x1000 container: 1.78 > 1.0, so newH = 1000 / 1.78,
        // truncated to 562, giving 1000x562.
        if (remoteRatio > screenRatio) {
            // 远端更宽，先按宽度撑满
            newH = (newW / remoteRatio).toInt()
        } else {
            // 远端更高或相等，按高度撑满
            newW = (newH * remoteRatio).toInt()
        }
        return newW to newH
    }

    fun convertRoleType(roleType: RoleType): MSRoleType {
        // Every role other than Owner maps to Participant.
        return if (roleType == RoleType.Owner) MSRoleType.Owner else MSRoleType.Participant
    }

    /**
     * Formats a ViiBoard file name from the current timestamp, keeping the original extension.
     */
    fun formatViiBoardFileName(originalName: String? = null): String {
        // Two calls in the same second produce the same base name.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val base = "ViiBoard_$timestamp"

        val extension = if (!originalName.isNullOrEmpty()) {
            val dotIndex = originalName.lastIndexOf('.')
            // Only the text from the last dot is kept, so "a.tar.gz" gives ".gz" and a name
            // without a dot gets no extension.
            if (dotIndex != -1) originalName.substring(dotIndex) else ""
        } else {
            ""
        }

        return base + extension
    }

    /**
     * Extracts a short alphanumeric code from an original file name (without extension).
     * - Keeps only letters and digits
     * - Returns "nohash" when no valid characters are found
     */
    @Throws(IOException::class)
    fun extractShortCodeFromFileName(originalName: String?, maxLength: Int = 12): String {
        val nameNoExt = originalName
            ?.substringBeforeLast('.')
            ?.lowercase(Locale.getDefault())
            ?: ""

        // isLetterOrDigit accepts Unicode letters and digits, not only ASCII; e.g. "My
        // Photo-01.PNG" becomes "myphoto01".
        val cleaned = nameNoExt.filter { it.isLetterOrDigit() }
        // A maxLength below 1 is treated as 1.
        return if (cleaned.isEmpty()) "nohash" else cleaned.take(maxLength.coerceAtLeast(1))
    }

    /**
     * Inserts "_<shortCode>_<sequence>" before file extension (if present).
     *
     * Example:
     * - input: "ViiBoard.png", shortCode: "abc123", sequence: 5
     * - output: "ViiBoard_abc123_005.png"
     */
    fun appendShortCodeAndSequence(
        formattedName: String,
        shortCode: String,
        sequence: Int,
        sequenceWidth: Int = 3
    ): String {
        val dotIndex = formattedName.lastIndexOf('.')
        val safeShortCode = shortCode.ifBlank { "nohash" }
        // Sequences below 1 become 1, and numbers wider than the width are not cut, so 1234 stays
        // "1234".
        val seqText = sequence.coerceAtLeast(1).toString().padStart(sequenceWidth.coerceAtLeast(1), '0')

        // Requiring dotIndex > 0 treats a leading dot as part of the name, so ".png" with "abc"
        // and 1 becomes ".png_abc_001".
        return if (dotIndex > 0) {
            val base = formattedName.substring(0, dotIndex)
            val ext = formattedName.substring(dotIndex)
            "${base}_${safeShortCode}_${seqText}$ext"
        } else {
            "${formattedName}_${safeShortCode}_${seqText}"
        }
    }

}
