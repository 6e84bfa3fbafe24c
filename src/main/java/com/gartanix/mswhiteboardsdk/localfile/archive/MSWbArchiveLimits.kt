/*
 * Holds size and count limits for archive content and checks them when the object is constructed.
 * Any invalid combination throws IllegalArgumentException.
 */
package com.gartanix.mswhiteboardsdk.localfile.archive

/**
 * Defensive resource limits for whiteboard archives.
 */
data class MSWbArchiveLimits(
    val maxEntries: Int = 128,
    val maxPages: Int = 100,
    val maxGraphicsPerPage: Int = 100_000,
    val maxManifestBytes: Long = 64L * 1024L,
    val maxBoardBytes: Long = 64L * 1024L * 1024L,
    val maxAssetBytes: Long = 64L * 1024L * 1024L,
    val maxTotalUncompressedBytes: Long = 256L * 1024L * 1024L,
) {
    init {
        require(maxEntries >= 2) { "Archive must allow at least two entries" }
        // Every per-item limit must be positive, so zero or a negative value fails construction.
        require(maxPages > 0)
        require(maxGraphicsPerPage > 0)
        require(maxManifestBytes > 0L)
        require(maxBoardBytes > 0L)
        require(maxAssetBytes > 0L)
        // The total must fit a maximal manifest, board and asset together. With the defaults, 64
        // KiB plus 64 MiB plus 64 MiB comes to about 128 MiB, which is within 256 MiB.
        require(maxTotalUncompressedBytes >= maxManifestBytes + maxBoardBytes + maxAssetBytes)
    }
}
