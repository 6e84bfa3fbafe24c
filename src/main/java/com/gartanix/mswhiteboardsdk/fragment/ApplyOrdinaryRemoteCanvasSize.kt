/*
 * Polls every 50 ms until the drawer's width and height equal the target remote size and the
 * global size is ready, then asks the drawer to refit its graphics frame to the request's width
 * and height. The loop ends without doing anything once the coroutine is cancelled, the request
 * stops being current in remoteCanvasUpdateState, whiteboard callbacks are not ready, or the
 * drawer is not an MSAbstraceSurfaceViewDrawer.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import java.util.function.BooleanSupplier
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private suspend fun WhiteboardFragment.applyOrdinaryRemoteCanvasSize(
        request: RemoteCanvasUpdateState.Request,
        globalDataManager: GlobalDataManager,
        targetRemoteSize: Pair<Int, Int>
    ) {
        while (
            coroutineContext.isActive &&
            remoteCanvasUpdateState.isCurrent(request) &&
            isWhiteboardCallbackReady()
        ) {
            val drawer = surfaceViewWhiteboard.drawer as? MSAbstraceSurfaceViewDrawer ?: return
            if (
                globalDataManager.isSizeReady &&
                drawer.width == targetRemoteSize.first &&
                drawer.height == targetRemoteSize.second
            ) {
                // The supplier lets the drawer check whether this request is still current, and
                // the runnable marks this request complete.
                drawer.updateGraphicsFrameForRemoteCanvas(
                    request.width,
                    request.height,
                    BooleanSupplier { remoteCanvasUpdateState.isCurrent(request) },
                    Runnable { remoteCanvasUpdateState.complete(request) },
                )
                return
            }
            delay(50)
        }
    }
