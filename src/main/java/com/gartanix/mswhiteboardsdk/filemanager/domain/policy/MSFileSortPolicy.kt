/*
 * Orders file entries for listing. sort builds one primary-strength collator per call and compares
 * each pair in three steps: the directory split, then the chosen field through applyDirection or
 * compareNullableLong, then stableId.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileEntry

import java.text.Collator
import java.util.Locale

/**
 * A locale-aware entry comparator. Names are compared at primary collator strength, directories
 * can be listed before files, and ties fall back to the stable id so sorting is deterministic.
 * Missing dates or sizes are always sorted last.
 */
data class MSFileSortPolicy(
    val field: MSFileSortField = MSFileSortField.NAME,
    val direction: MSFileSortDirection = MSFileSortDirection.ASCENDING,
    val directoriesFirst: Boolean = true,
    val locale: Locale = Locale.getDefault(),
) {
    fun sort(entries: List<MSFileEntry>): List<MSFileEntry> {
        val collator = Collator.getInstance(locale).apply { strength = Collator.PRIMARY }
        return entries.sortedWith { first, second ->
            if (directoriesFirst && first.reference.isDirectory != second.reference.isDirectory) {
                // Directory grouping ignores direction, so directories stay ahead of files even
                // when sorting DESCENDING.
                return@sortedWith if (first.reference.isDirectory) -1 else 1
            }

            val primaryComparison = when (field) {
                MSFileSortField.NAME -> {
                    val comparison = collator.compare(
                        first.reference.displayName,
                        second.reference.displayName,
                    )
                    // At primary strength "report" and "Report" compare as 0, so such names fall
                    // through to the stableId tie-break.
                    applyDirection(comparison)
                }
                MSFileSortField.DATE -> compareNullableLong(
                    first.reference.lastModified,
                    second.reference.lastModified,
                )
                MSFileSortField.SIZE -> compareNullableLong(
                    first.reference.size,
                    second.reference.size,
                )
            }

            // The stableId tie-break is never reversed, so entries with equal keys keep the same
            // relative order in both directions.
            primaryComparison.takeIf { it != 0 }
                ?: first.reference.stableId.compareTo(second.reference.stableId)
        }
    }

    /**
     * Nulls are placed before direction is applied, so sizes 5, null, 9 sorted DESCENDING become
     * 9, 5, null.
     */
    private fun compareNullableLong(first: Long?, second: Long?): Int = when {
        first == null && second == null -> 0
        first == null -> 1
        second == null -> -1
        else -> applyDirection(first.compareTo(second))
    }

    /**
     * Shared by the name comparison and the non-null date and size comparisons.
     */
    private fun applyDirection(comparison: Int): Int =
        if (direction == MSFileSortDirection.ASCENDING) comparison else -comparison
}
