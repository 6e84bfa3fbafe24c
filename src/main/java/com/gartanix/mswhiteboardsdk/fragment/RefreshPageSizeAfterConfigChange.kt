/*
 * Clears any selection and refreshes the drawer's canvas size when whiteboard callbacks are ready;
 * unlike applyCanvasUpdateSize, it records no remote origin size.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer

private suspend fun WhiteboardFragment.refreshPageSizeAfterConfigChange() {
        if (!isWhiteboardCallbackReady()) {
            return
        }
        Log.i(TAG, "画布尺寸更新成功，开始更新pagesize")
        (surfaceViewWhiteboard.drawer as? MSAbstraceSurfaceViewDrawer)?.apply {
            cancelSelectStatus()
            updateCanvasSize()
        }
    }
