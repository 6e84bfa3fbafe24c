/*
 * Refreshes the surface drawer's canvas size and records the remote width and height in the global
 * data manager.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer

/**
 * Applies canvas size update on the main thread and records the remote dimensions
 * into [globalDataManager].
 */
internal fun WhiteboardFragment.applyWhiteboardCanvasUpdate(
    globalDataManager: GlobalDataManager,
    remoteW: Int,
    remoteH: Int
) {
    Log.i(TAG, "画布尺寸更新成功，开始更新图形信息 等待redraw onWhiteboardCanvasUpdated")
    val mSurfaceViewWhiteboard = surfaceViewWhiteboard
    val updateCanvasDrawer = mSurfaceViewWhiteboard.drawer
    if (updateCanvasDrawer != null && updateCanvasDrawer is MSAbstraceSurfaceViewDrawer) {
        // Unlike the screen-mode variant, the remote size is not passed to the drawer; it only
        // recomputes its own canvas size.
        updateCanvasDrawer.updateCanvasSize()
    }
    // These values are stored even when the drawer was null or of another type.
    globalDataManager.setRemoteOriginDrawerWidth(remoteW)
    globalDataManager.setRemoteOriginDrawerHeight(remoteH)
}
