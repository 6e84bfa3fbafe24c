/*
 * States what the whiteboard view model exposes to callers: the page count, the thumbnail cache
 * and share QR codes. Long tasks show up in activeOperation, and their outcomes arrive through
 * result callbacks, not through return values.
 */
package com.gartanix.mswhiteboardsdk.interfaces

import com.gartanix.mswhiteboardsdk.bean.SnapshotModel

interface IViewModelInterface {
    /** 当前白板侧长任务窗口状态。 */
    val activeOperation: WhiteboardOperation

    /** 取消分享二维码申请。 */
    fun cancelShareQRCode()

    /**
     * 对外暴露的缩略图缓存。
     */
    fun getSnapshots(): ArrayList<SnapshotModel>

    /** 当前页面数量。 */
    val pageCount: Int

    /** 取消缩略图请求。 */
    fun cancelSnapshotRequest()

    fun clearSnapshots()

    /** 异步请求新的缩略图缓存。 */
    fun requestSnapshots(callback: (SnapshotLoadResult) -> Unit)

    /** 异步生成二维码，并回传分享结果。 */
    fun makeShareQRCode(type: Int, callback: (ShareOperationResult) -> Unit)

}
