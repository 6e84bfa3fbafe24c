/*
 * Captures a whole whiteboard document as its pages and shared assets, stamped with a format
 * version and capture time. Construction fails with IllegalArgumentException unless every rule
 * below holds.
 */
package com.gartanix.mswhiteboardsdk.localfile.model

data class MSWbSnapshot(
    val formatVersion: Int = CURRENT_FORMAT_VERSION,
    val documentId: String,
    val capturedAtEpochMillis: Long,
    val canvas: MSWbCanvasSnapshot,
    val activePageIndex: Int,
    val pages: List<MSWbPageSnapshot>,
    val assets: List<MSWbAssetSnapshot> = emptyList()
) {
    init {
        require(formatVersion > 0) { "Format version must be positive" }
        require(documentId.isNotBlank()) { "Document ID cannot be blank" }
        require(capturedAtEpochMillis >= 0) { "Capture time cannot be negative" }
        require(pages.isNotEmpty()) { "A whiteboard snapshot must contain at least one page" }
        // With three pages, only indices 0 to 2 pass. An empty list already fails at the line
        // above, with the clearer message.
        require(activePageIndex in pages.indices) { "Active page index is out of bounds" }
        require(pages.map { it.id }.toSet().size == pages.size) { "Page IDs must be unique" }
        require(assets.map { it.id }.toSet().size == assets.size) { "Asset IDs must be unique" }
        // Entry names are checked apart from IDs, so two assets with distinct IDs can still fail
        // here.
        require(assets.map { it.entryName }.toSet().size == assets.size) {
            "Asset entry names must be unique"
        }
    }

    companion object {
        const val CURRENT_FORMAT_VERSION = 1
    }
}
