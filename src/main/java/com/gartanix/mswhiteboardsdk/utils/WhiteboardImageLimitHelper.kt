/*
 * Wraps the page's picture-count limit check, counts the pictures among selected graphics, and
 * shows the limit-reached toast.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.content.Context

import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswhiteboardsdk.R

/**
 * Shared image-count limit helpers.
 */
object WhiteboardImageLimitHelper {
    fun canAddRuntimeNormalPics(page: MSPage?, additionalCount: Int): Boolean {
        // With no page, no limit is applied and the add is allowed.
        if (page == null) return true
        return page.canAddRuntimeNormalPics(additionalCount)
    }

    fun getSelectedPicCountForCopy(graphics: List<MSGraphic>?): Int {
        if (graphics.isNullOrEmpty()) return 0
        // Only picture-type graphics count; a null or empty list gives 0.
        return graphics.count { it.type == MSGraphicType.TYPE_PIC }
    }

    fun showLimitReachedToast(context: Context?) {
        // A null context shows nothing; otherwise the toast uses the application context.
        context ?: return
        Toaster.showToast(
            context.applicationContext,
            context.getString(R.string.whiteboard_image_limit_reached)
        )
    }
}
