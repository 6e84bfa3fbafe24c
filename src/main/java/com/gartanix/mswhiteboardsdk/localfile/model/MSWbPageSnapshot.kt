/*
 * Holds one page's captured state, including its bitmap memory figures and graphics, and checks it
 * when constructed.
 */
package com.gartanix.mswhiteboardsdk.localfile.model

data class MSWbPageSnapshot(
    val id: String,
    val maxBitmapMemoryBytes: Long,
    val currentBitmapMemoryBytes: Long,
    val background: MSWbBackgroundSnapshot?,
    val graphics: List<MSWbGraphicSnapshot>,
    val viewport: MSWbViewportSnapshot? = null
) {
    init {
        require(id.isNotBlank()) { "Page ID cannot be blank" }
        require(maxBitmapMemoryBytes >= 0) { "Maximum bitmap memory cannot be negative" }
        require(currentBitmapMemoryBytes >= 0) { "Current bitmap memory cannot be negative" }
        // Duplicate graphic IDs shrink the set: IDs a, b, a give 2 against a list of 3, so require
        // throws IllegalArgumentException.
        require(graphics.map { it.id }.toSet().size == graphics.size) {
            "Graphic IDs must be unique within a page"
        }
    }
}
