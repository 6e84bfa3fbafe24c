package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer
import com.gartanix.mswbframework.wbdrawer.MSWhiteboardDrawer
import kotlinx.coroutines.delay

/** After a short delay, triggers a redraw of the current page on the surface drawer. */
internal suspend fun WhiteboardFragment.redrawWhiteboardAfterDelay(drawer: MSWhiteboardDrawer) {
    // The selected page is read after the 800 ms wait. The drawer must be an
    // MSAbstraceSurfaceViewDrawer or the cast throws.
    delay(800)
    (drawer as MSAbstraceSurfaceViewDrawer).reDrawer(mViewModel.pageManager.selectedPage)
}
