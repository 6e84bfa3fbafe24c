package com.gartanix.mswhiteboardsdk.filemanager.domain.model

/** A single entry of a directory listing. */
data class MSFileEntry(
    val reference: MSFileReference
)
