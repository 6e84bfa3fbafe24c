package com.gartanix.mswhiteboardsdk.fragment

import android.os.SystemClock
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Polls until the drawer's canvas is ready and its message queue has stayed idle for syretorQueueStableMs. */
suspend fun CoroutineScope.awaitSyretorReady(
    fragment: WhiteboardLocalFragment
): Boolean {
    // Zero means no ready streak has started yet.
    var stableSinceMs = 0L
    while (isActive) {
        val drawer = fragment.surfaceViewWhiteboard.drawer as? MSAbstraceSurfaceViewDrawer
        val ready = drawer != null &&
            drawer.isCanvasReady() &&
            drawer.width > 0 &&
            drawer.height > 0 &&
            drawer.isMessageQueueIdle()
        val now = SystemClock.elapsedRealtime()
        if (ready) {
            if (stableSinceMs == 0L) stableSinceMs = now
            // With syretorQueueStableMs at 200 and 16 ms between polls, about 13 ready polls in
            // a row are needed after the first.
            if (now - stableSinceMs >= fragment.syretorQueueStableMs) {
                return true
            }
        } else {
            // Any poll that is not ready restarts the window, so the idle stretch must be
            // continuous.
            stableSinceMs = 0L
        }
        delay(16L)
    }
    return false
}
