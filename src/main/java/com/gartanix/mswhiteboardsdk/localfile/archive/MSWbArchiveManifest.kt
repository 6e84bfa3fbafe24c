/*
 * Holds archive description values as an immutable record that compares and hashes by all twelve
 * fields.
 */
package com.gartanix.mswhiteboardsdk.localfile.archive

/**
 * Construction checks nothing, so counts, index and hash text keep whatever values callers pass.
 */
data class MSWbArchiveManifest(
    val magic: String,
    val formatVersion: Int,
    val minReaderVersion: Int,
    val documentId: String,
    val capturedAtEpochMillis: Long,
    val canvasWidth: Int,
    val canvasHeight: Int,
    val pageCount: Int,
    val assetCount: Int,
    val activePageIndex: Int,
    val boardEntry: String,
    val boardSha256: String
)
