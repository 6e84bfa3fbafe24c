/*
 * Bundles a local whiteboard document's id, file reference and dirty and busy flags; by default
 * both are null and both flags false.
 */
package com.gartanix.mswhiteboardsdk.localfile.session

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

data class MSLocalWbDocumentState(
    val documentId: String? = null,
    val file: MSFileReference? = null,
    val isDirty: Boolean = false,
    val isBusy: Boolean = false,
)
