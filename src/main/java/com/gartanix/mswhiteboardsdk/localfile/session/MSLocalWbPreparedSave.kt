/*
 * Carries the data a save uses: the document id, a captured revision number, a suggested file name
 * and the content to write.
 */
package com.gartanix.mswhiteboardsdk.localfile.session

import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileWriteContent

data class MSLocalWbPreparedSave(
    val documentId: String,
    val capturedRevision: Long,
    val suggestedFileName: String,
    val writeContent: MSFileWriteContent,
)
