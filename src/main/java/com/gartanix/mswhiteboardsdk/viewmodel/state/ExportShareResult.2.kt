package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswbframework.page.MSPage
import com.gartanix.mswhiteboardsdk.interfaces.ShareOperationResult

/**
 * Forwards type and pages to shareExporter unchanged and returns its result.
 */
suspend fun WhiteboardViewModel.exportShareResult(
    type: Int,
    pages: List<MSPage>
): ShareOperationResult = shareExporter.exportAndUpload(type, pages)
