package com.gartanix.mswhiteboardsdk.viewmodel.state

import android.util.Size
import com.gartanix.mswbframework.gesture.MSGestureDispatcher
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswhiteboardsdk.manager.MarsServerStatus

/**
 * Whiteboard-related interface
 */
interface IWhiteboardViewModelListener {

    /**
     * The latest changed size of WhiteboardCanvas is informed externally
     */
    fun onWhiteboardCanvasUpdated(size: Size)

    /**
     * The redraw needs to be performed externally.
     */
    fun onWhiteboardRedraw()

    /**
     * Checks the whiteboard status
     */
    fun onWhiteboardStatusCheck(): Boolean

    /**
     * This notification notifies the white board of gesture creation
     */
    fun gestureDispatcherDidGenerate(msGestureDispatcher: MSGestureDispatcher)

    /**
     * The page manager was changed from history data
     */
    fun onPageManagerChangedFromHistoryData(msPageManager: MSPageManager)

    /**
     * Thumbnail generation succeeded
     */
    fun onThumbnailGenerateSuccess()

    /**
     * 白板初始化
     */
    fun onWBStatusInitial()

    /**
     * 服务连接状态回调
     */
    fun onServerConnectStatus(status: MarsServerStatus)
}
