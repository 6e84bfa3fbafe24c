/*
 * Clears any selection and refreshes the drawer's canvas size, then stores the given size as the
 * remote origin drawer width and height.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.util.Size
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer

private suspend fun WhiteboardFragment.applyCanvasUpdateSize(
        globalDataManager: GlobalDataManager,
        size: Size,
    ) {
        if (!isWhiteboardCallbackReady()) {
            return
        }
        ((surfaceViewWhiteboard.drawer as? MSAbstraceSurfaceViewDrawer)?.apply {
            cancelSelectStatus()
            updateCanvasSize()
        } ?: return)

        globalDataManager.remoteOriginDrawerWidth =  size.width
        globalDataManager.remoteOriginDrawerHeight = size.height
    }
