/*
 * Lists the callbacks through which a whiteboard view model notifies its host of gesture
 * dispatcher creation, redraws, thumbnails, canvas and screen changes, laser moves, server status,
 * version conflicts and page-manager rebuilds. Only onWhiteboardGraphicsFrameUpdated has a default
 * body, so an implementer must override every other member.
 */
package com.gartanix.mswhiteboardsdk.interfaces

import android.util.Size
import com.gartanix.mswbframework.gesture.MSGestureDispatcher
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswhiteboardsdk.manager.LaserMouseMoveEvent
import com.gartanix.mswhiteboardsdk.manager.MarsServerStatus

interface IWhiteboardViewModelListener {
    fun gestureDispatcherDidGenerate(msGestureDispatcher: MSGestureDispatcher)
    fun onWhiteboardRedraw(): Unit
    fun onThumbnailGenerateSuccess(): Unit
    fun onWhiteboardCanvasUpdated(size: Size): Unit
    fun onScreenSourceChanged(): Unit
    fun onLaserPenAction(event: LaserMouseMoveEvent)

    fun onServerConnectStatus(status: MarsServerStatus)

    fun onVersionConflict(map: Map<String, Any>)

    /**
     * Callers that omit byForce pass false; a Kotlin override keeps this default and cannot
     * declare its own.
     */
    fun onWhiteboardCanvasUpdated4ScreenMode(size: Size, byForce: Boolean = false)

    /**
     * graphicsFrame 更新时回调，携带白板尺寸。默认实现为空。
     */
    fun onWhiteboardGraphicsFrameUpdated(size: Size) {}

    /**
     * The only callback here that returns a value to the view model.
     */
    fun onWhiteboardStatusCheck(): Boolean
    fun onWBStatusInitial(): Unit

    /**
     * 页面管理器由历史数据重建时回调。
     *
     * @param msPageManager 新的页面管理器
     */
    fun onPageManagerChangedFromHistoryData(msPageManager: MSPageManager)
}
