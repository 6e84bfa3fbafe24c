/*
 * Holds files chosen for a later copy or move, with isMove telling the two apart.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

data class MSPendingFileTransfer(
    val sources: List<MSFileReference>,
    val isMove: Boolean,
)
