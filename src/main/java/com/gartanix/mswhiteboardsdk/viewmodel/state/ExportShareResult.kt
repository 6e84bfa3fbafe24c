/*
 * Both view models hand a share type and a page list to their shareExporter and return its result;
 * the local view model calls this from makeShareQRCode on the IO dispatcher.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswhiteboardsdk.interfaces.ShareOperationResult

suspend fun WhiteboardLocalViewModel.exportShareResult(
    type: Int,
    pages: List<MSPage>
): ShareOperationResult {
    return shareExporter.exportAndUpload(type, pages)
}

suspend fun WhiteboardViewModel.exportShareResult(
    type: Int,
    pages: List<MSPage>
): ShareOperationResult = shareExporter.exportAndUpload(type, pages)
