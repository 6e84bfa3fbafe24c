/*
 * Waits, polling every 16 ms, until the drawer's canvas is ready, then puts the drawer into the
 * foreground and runs the fragment's resume block on the main thread; if the scope is cancelled,
 * neither step runs.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.awaitCanvasAndEnterForeground(
    drawer: MSWhiteboardDrawer,
    fragment: WhiteboardLocalFragment
) {
    // The cast throws ClassCastException for any drawer that is not an
    // MSAbstraceSurfaceViewDrawer.
    val canvasDrawer = drawer as MSAbstraceSurfaceViewDrawer
    while (isActive && !canvasDrawer.isCanvasReady) {
        delay(16)
    }
    if (!isActive) return

    canvasDrawer.enterForeground()
    withContext(Dispatchers.Main.immediate) {
        fragment.onResumeMainBlock()
    }
}
