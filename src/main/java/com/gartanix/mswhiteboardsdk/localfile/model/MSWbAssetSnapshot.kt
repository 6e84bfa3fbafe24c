/*
 * Describes one stored asset and checks it on construction: each require in init throws
 * IllegalArgumentException, so no instance can have a malformed digest, path, type or size.
 */
package com.gartanix.mswhiteboardsdk.localfile.model

data class MSWbAssetSnapshot(
    val id: String,
    val entryName: String,
    val mimeType: String,
    val byteSize: Long,
    val sha256: String,
) {
    init {
        require(SHA_256.matches(id)) { "Asset ID must be a SHA-256 digest" }
        require(SHA_256.matches(sha256)) { "Asset checksum must be a SHA-256 digest" }
        // Case is ignored here, so an uppercase id still matches a lowercase checksum of the same
        // digest.
        require(id.equals(sha256, ignoreCase = true)) {
            "Asset ID and checksum must match"
        }
        require(entryName.startsWith("assets/") && !entryName.contains("..")) {
            "Asset entry name is invalid"
        }
        require(mimeType.isNotBlank()) { "Asset MIME type cannot be blank" }
        require(byteSize >= 0) { "Asset size cannot be negative" }
    }

    companion object {
        private val SHA_256 = Regex("[0-9a-fA-F]{64}")
    }
}
