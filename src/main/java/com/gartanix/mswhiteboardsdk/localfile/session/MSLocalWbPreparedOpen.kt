/*
 * Groups, as one immutable value, the source file reference with its whiteboard snapshot and a
 * page manager.
 */
package com.gartanix.mswhiteboardsdk.localfile.session

import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot

data class MSLocalWbPreparedOpen(
    val source: MSFileReference,
    val snapshot: MSWbSnapshot,
    val pageManager: MSPageManager,
)
