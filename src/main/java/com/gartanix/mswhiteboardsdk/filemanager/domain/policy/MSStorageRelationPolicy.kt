/*
 * Decides whether one storage locator is the same as another or lies inside it, comparing
 * normalized path strings without touching the file system.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator

import java.io.File

/** Pure lexical relation between storage locators. */
class MSStorageRelationPolicy {
    fun isSameOrDescendant(
        candidate: MSStorageLocator,
        ancestor: MSStorageLocator,
    ): Boolean {
        if (candidate == ancestor) return true
        // Locators other than AbsolutePath relate only when they are equal.
        if (candidate !is MSStorageLocator.AbsolutePath ||
            ancestor !is MSStorageLocator.AbsolutePath
        ) {
            return false
        }

        val normalizedAncestor = normalizePath(ancestor.value)
        val normalizedCandidate = normalizePath(candidate.value)
        if (normalizedCandidate == normalizedAncestor) return true
        // The slash keeps /data/app from matching /data/apps; root "/" already ends in one, so any
        // absolute path counts as its descendant.
        val prefix = if (normalizedAncestor.endsWith("/")) normalizedAncestor else "$normalizedAncestor/"
        return normalizedCandidate.startsWith(prefix)
    }

    private fun normalizePath(value: String): String {
        val normalized = File(value).normalize().path
        return if (normalized.length > 1) normalized.trimEnd('/') else normalized
    }
}
