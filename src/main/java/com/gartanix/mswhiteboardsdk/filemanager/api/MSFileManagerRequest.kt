/*
 * Holds the configuration for one file-manager session and checks it as it is built. Its init
 * block rejects a bad combination by throwing IllegalArgumentException, so any instance that
 * exists has already passed these checks. displayedCategories is worked out again from
 * allowedCategories on each read.
 */
package com.gartanix.mswhiteboardsdk.filemanager.api

import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSAcceptAllFileFilter
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileFilter
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileManagerMode
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileSelectionLimit
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSConflictPolicy
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileWriteContent

/**
 * Immutable configuration for one file-manager session.
 */
data class MSFileManagerRequest(
    /** File-manager mode owns the dialog workflow. */
    val mode: MSFileManagerMode,
    /** Initial storage location. */
    val initialLocation: MSStorageLocator? = null,
    /** Initial concrete category, or ALL. */
    val initialCategory: MSFileCategory = MSFileCategory.ALL,
    /** Filtering predicate. */
    val filter: MSFileFilter = MSAcceptAllFileFilter,
    /** Selection cardinality. */
    val selectionLimit: MSFileSelectionLimit = MSFileSelectionLimit.SINGLE,
    /** Suggested filename; required for SAVE_FILE mode. */
    val suggestedFileName: String? = null,
    /** Optional required extension. */
    val requiredExtension: String? = null,
    /** Required for SAVE_FILE mode. */
    val writeContent: MSFileWriteContent? = null,
    /** Save name-conflict strategy. */
    val conflictPolicy: MSConflictPolicy = MSConflictPolicy.ASK,
    /** Whether file operations are allowed. */
    val allowFileOperations: Boolean = false,
    /** Limits the concrete file categories shown; null shows all. */
    val allowedCategories: Set<MSFileCategory>? = null
) {
    init {
        // Any mode other than these four throws at once, before the other checks run.
        require(mode == MSFileManagerMode.BROWSE ||
            mode == MSFileManagerMode.OPEN_FILE ||
            mode == MSFileManagerMode.IMPORT_FILE ||
            mode == MSFileManagerMode.SAVE_FILE
        ) { "This file-manager version does not support destination-only modes" }
        // Other modes skip this check, so their writeContent and suggestedFileName may be null. In
        // SAVE_FILE mode a blank name such as "  " throws.
        if (mode == MSFileManagerMode.SAVE_FILE) {
            requireNotNull(writeContent) { "SAVE_FILE mode requires write content" }
            require(!suggestedFileName.isNullOrBlank()) { "SAVE_FILE mode requires a suggested filename" }
        }
        // When allowedCategories is null, both category checks below are skipped.
        allowedCategories?.let { categories ->
            val concrete = categories.filterTo(mutableSetOf()) { it != MSFileCategory.ALL }
            require(concrete.isNotEmpty()) {
                "allowedCategories requires at least one concrete file category"
            }
            // ALL is always a valid start. Any other initial category must appear in the set left
            // after ALL was removed.
            require(initialCategory == MSFileCategory.ALL || initialCategory in concrete) {
                "initialCategory must be ALL or included in allowedCategories"
            }
        }
    }

    /**
     * Keeps the enum's declared order and always includes ALL, even when allowedCategories leaves
     * it out. When allowedCategories is null, every category is returned.
     */
    val displayedCategories: List<MSFileCategory>
        get() = allowedCategories?.let { allowed ->
            MSFileCategory.values().filter { it == MSFileCategory.ALL || it in allowed }
        } ?: MSFileCategory.values().toList()
}
