package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import com.gartanix.mswbframework.GlobalDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Waits until the drawer size is ready, then applies the canvas update on the main thread.
 */
internal suspend fun WhiteboardFragment.waitForCanvasSizeUpdate(
    globalDataManager: GlobalDataManager,
    remoteW: Int,
    remoteH: Int
) {
    // Polls every 50 ms with no timeout; Thread.sleep blocks the current thread between checks.
    while (!globalDataManager.isSizeReady()) {
        Log.i(TAG, "onWhiteboardCanvasUpdated 等待画布尺寸更新")
        Thread.sleep(50)
    }
    // The drawer update always runs on the main thread.
    withContext(Dispatchers.Main) {
        applyWhiteboardCanvasUpdate(globalDataManager, remoteW, remoteH)
    }
}
