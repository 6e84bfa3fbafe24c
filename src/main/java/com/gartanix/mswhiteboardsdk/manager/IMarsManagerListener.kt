/*
 * Callbacks a host implements to receive whiteboard status, canvas and graphics updates, history
 * batches tagged with a CGITask.FetchType, action messages, server status and flush counts.
 */
package com.gartanix.mswhiteboardsdk.manager

import com.gartanix.mars.CGITask

interface IMarsManagerListener {
    fun onWBStatusInitial()

    fun onWhiteboardStatusCheck(): Boolean

    fun onWhiteboardGraphicsFrameUpdated(map: Map<String, Any>?)

    fun onWhiteboardCanvasUpdated(size: Map<String, Any>?)

    fun onHistoryMessageAccepted(
        statu: Map<String, Any>?,
        list: List<Map<String, Any>>,
        fetchType: CGITask.FetchType
    )

    /**
     * Callers that omit isCacheMsg pass false; an override cannot declare its own default.
     */
    fun onMarsMessageActionChanged(action: String, contentMap: Map<String, Any?>, isCacheMsg: Boolean = false)

    fun onServerConnectStatus(status: MarsServerStatus)

    fun onHistoryGateFlushCompleted(flushedCount: Int)

    fun fetchLatestActionTimestamp(): Long
}
