/*
 * Predicate that keeps every category except ALL, usable directly as a filter function argument.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory

internal object NotAllCategoryPredicate : (MSFileCategory) -> Boolean {
    override fun invoke(category: MSFileCategory): Boolean = category != MSFileCategory.ALL
}
