package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer

/**
 * The drawer must be an MSAbstraceSurfaceViewDrawer; any other type throws ClassCastException at
 * the first check.
 */
private suspend fun waitCanvasThenEnterForeground(drawer: MSWhiteboardDrawer) {
        // Spin until the canvas is ready, then bring the drawer back to the foreground
        while (!(drawer as MSAbstraceSurfaceViewDrawer).isCanvasReady()) {
        }
        (drawer as MSAbstraceSurfaceViewDrawer).enterForeground()
    }
