package com.gartanix.mswhiteboardsdk.localfile

import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot

/**
 * Restored local whiteboard content.
 */
data class MSWbOpenResult(
    val snapshot: MSWbSnapshot,
    val pageManager: MSPageManager,
)
