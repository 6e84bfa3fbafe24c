/*
 * Asks the surface drawer to refresh its canvas size, without storing any remote dimensions.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer

/** Updates the drawer's canvas size after a configuration change. */
internal fun WhiteboardFragment.updateCanvasSizeAfterConfigChange() {
    Log.i(TAG, "画布尺寸更新成功，开始更新pagesize")
    val mSurfaceViewWhiteboard = surfaceViewWhiteboard
    val drawer = mSurfaceViewWhiteboard.drawer
    // A null drawer or one of another type is skipped.
    if (drawer != null && drawer is MSAbstraceSurfaceViewDrawer) {
        drawer.updateCanvasSize()
    }
}
