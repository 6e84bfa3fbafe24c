/*
 * Adapts the category filter factory into a plain function from category to filter, so callers can
 * pass it wherever such a function is expected.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategory
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileCategoryFilterFactory
import com.gartanix.mswhiteboardsdk.filemanager.domain.filter.MSFileFilter

internal class CategoryFilterCreator(
    private val factory: MSFileCategoryFilterFactory,
) : (MSFileCategory) -> MSFileFilter {
    override fun invoke(category: MSFileCategory): MSFileFilter = factory.create(category)
}
