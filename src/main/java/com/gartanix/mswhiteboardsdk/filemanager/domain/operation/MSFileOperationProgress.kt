/*
 * Holds byte and item progress for a file operation. Construction rejects negative counts, and the
 * totals may be null when unknown.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.operation

data class MSFileOperationProgress(
    val processedBytes: Long,
    val totalBytes: Long? = null,
    val processedItems: Int,
    val totalItems: Int? = null,
    val currentFileName: String? = null
) {
    init {
        require(processedBytes >= 0) { "Processed bytes cannot be negative" }
        totalBytes?.let { require(it >= 0) { "Total bytes cannot be negative" } }
        require(processedItems >= 0) { "Processed item count cannot be negative" }
        totalItems?.let { require(it >= 0) { "Total item count cannot be negative" } }
    }

    /**
     * Null when totalBytes is null or zero, otherwise processed/total clamped to 0..1, so 25 of
     * 100 gives 0.25 and 150 of 100 gives 1.0.
     */
    val fraction: Float?
        get() = totalBytes
            ?.takeIf { it > 0L }
            ?.let { total -> (processedBytes.toDouble() / total).toFloat().coerceIn(0f, 1f) }
}
