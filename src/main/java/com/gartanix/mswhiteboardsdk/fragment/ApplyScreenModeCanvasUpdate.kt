/*
 * Sets the surface drawer's graphics frame to the remote width and height for screen-mode sharing,
 * then stores those dimensions in the global data manager.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer

/**
 * Applies canvas size update for screen-mode share and records the remote dimensions
 * into [globalDataManager].
 */
internal fun WhiteboardFragment.applyScreenModeCanvasUpdate(
    remoteW: Int,
    remoteH: Int,
    globalDataManager: GlobalDataManager
) {
    Log.i(TAG, "画布尺寸更新成功，开始更新图形信息 等待redraw onWhiteboardCanvasUpdated4ScreenMode ")
    val mSurfaceViewWhiteboard = surfaceViewWhiteboard
    val updateCanvasDrawer = mSurfaceViewWhiteboard.drawer
    // Only an MSAbstraceSurfaceViewDrawer gets the frame update. With a null or other drawer, the
    // remote size is still recorded below.
    if (updateCanvasDrawer != null && updateCanvasDrawer is MSAbstraceSurfaceViewDrawer) {
        updateCanvasDrawer.updateGraphicsFrame(remoteW, remoteH)
    }
    globalDataManager.setRemoteOriginDrawerWidth(remoteW)
    globalDataManager.setRemoteOriginDrawerHeight(remoteH)
}
