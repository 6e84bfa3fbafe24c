package com.gartanix.mswhiteboardsdk.fragment

import android.util.Log
import com.gartanix.mswbframework.GlobalDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay

/**
 * Waits until the drawer size is ready, then applies the screen-mode canvas update
 * on the main thread.
 */
internal suspend fun WhiteboardFragment.waitForScreenModeCanvasSizeUpdate(
    globalDataManager: GlobalDataManager,
    remoteW: Int,
    remoteH: Int
) {
    // Polls every 50 ms with no timeout; delay suspends between checks, so cancelling the
    // coroutine ends the wait.
    while (!globalDataManager.isSizeReady()) {
        Log.i(TAG, "等待画布尺寸更新")
        delay(50)
    }
    // The drawer update always runs on the main thread.
    withContext(Dispatchers.Main) {
        applyScreenModeCanvasUpdate(remoteW, remoteH, globalDataManager)
    }
}
