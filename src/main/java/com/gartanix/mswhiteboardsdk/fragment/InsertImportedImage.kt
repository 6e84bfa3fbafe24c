/*
 * Forwards an imported image to the fragment's insertImportedImage.
 */
package com.gartanix.mswhiteboardsdk.fragment

internal suspend fun insertImported(fragment: WhiteboardLocalFragment, imported: WhiteboardLocalFragment.ImportedImageFile) {
    fragment.insertImportedImage(imported)
}
