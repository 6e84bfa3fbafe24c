/*
 * Picks the first usable local file from an ordered list of references and labels it with a
 * normalized extension and MIME type. Each reference is turned into a File from either a file: URI
 * or a plain path, checked to be a readable regular file, and only then described.
 */
package com.gartanix.mswhiteboardsdk.localfile.asset

import java.io.File
import java.net.URI

/**
 * 默认本地资产解析器，适用于普通 Java File 与 file: URI。
 * 自定义资产 scheme 请提供自己的 MSWbAssetSourceResolver 实现。
 */
class MSWbFileAssetSourceResolver : MSWbAssetSourceResolver {

    override fun resolve(references: List<String>): MSWbResolvedAssetSource? {
        // Order matters: the first reference that passes wins and later ones are never examined;
        // blank entries are skipped outright.
        references.asSequence()
            .filter { it.isNotBlank() }
            .forEach { reference ->
                val file = toFileOrNull(reference) ?: return@forEach
                if (!file.isFile || !file.canRead()) return@forEach
                // Only extensions of 1 to 10 lowercase letters or digits are kept, so "IMG.JPG"
                // gives "jpg" and image/jpeg, while a name with no extension gives "bin" and
                // application/octet-stream.
                val extension = file.extension.lowercase().takeIf(EXTENSION_PATTERN::matches) ?: "bin"
                return MSWbResolvedAssetSource(
                    file = file,
                    mimeType = mimeType(extension),
                    extension = extension,
                    sourceReference = reference,
                )
            }
        // Reached when no reference qualifies, including for an empty list.
        return null
    }

    /**
     * runCatching turns a malformed URI, or one File(URI) rejects, into null, so that reference is
     * skipped instead of failing the whole lookup.
     */
    private fun toFileOrNull(path: String): File? = runCatching {
        when {
            path.startsWith("file:", ignoreCase = true) -> File(URI(path))
            path.contains("://") -> null
            else -> File(path)
        }
    }.getOrNull()

    private fun mimeType(extension: String): String = when (extension) {
        "jpg", "jpeg" -> "image/jpeg"
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        "bmp" -> "image/bmp"
        else -> "application/octet-stream"
    }

    companion object {
        private val EXTENSION_PATTERN = Regex("[a-z0-9]{1,10}")
    }
}
