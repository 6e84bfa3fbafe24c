/*
 * Builds the file filter for a category. Image, document, video and audio join a MIME-type test
 * and an extension test with OR, so a file passes if either one matches. Whiteboard, archive and
 * APK check the extension alone. Every category except ALL is then wrapped so that directories
 * stay visible. The when covers every constant of MSFileCategory, so adding a category will not
 * compile until it gets a branch here.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

public object MSFileCategoryFilterFactory {

    public fun create(category: MSFileCategory): MSFileFilter {
        val base: MSFileFilter = when (category) {
            // ALL uses the shared accept-all filter, which already admits directories.
            MSFileCategory.ALL -> MSAcceptAllFileFilter

            MSFileCategory.WHITEBOARD -> MSExtensionFileFilter(setOf("wb"))

            // Example: a file with MIME type image/png and an unlisted extension passes through
            // the MIME branch, and a .jpg file with no MIME type passes through the extension
            // branch.
            MSFileCategory.IMAGE ->
                MSOrFileFilter(
                    MSMimeTypeFileFilter(setOf("image/*")),
                    MSExtensionFileFilter(
                        setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif", "svg")
                    )
                )

            MSFileCategory.DOCUMENT ->
                MSOrFileFilter(
                    MSMimeTypeFileFilter(setOf("application/pdf", "text/*")),
                    MSExtensionFileFilter(
                        setOf("pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx")
                    )
                )

            MSFileCategory.VIDEO ->
                MSOrFileFilter(
                    MSMimeTypeFileFilter(setOf("video/*")),
                    MSExtensionFileFilter(
                        setOf("mp4", "mkv", "avi", "mov", "webm", "3gp", "m4v")
                    )
                )

            MSFileCategory.AUDIO ->
                MSOrFileFilter(
                    MSMimeTypeFileFilter(setOf("audio/*")),
                    MSExtensionFileFilter(
                        setOf("mp3", "wav", "aac", "m4a", "flac", "ogg", "wma")
                    )
                )

            MSFileCategory.ARCHIVE ->
                MSExtensionFileFilter(setOf("zip", "rar", "7z", "tar", "gz", "bz2"))

            MSFileCategory.APK -> MSExtensionFileFilter(setOf("apk"))
        }

        // Keep folder navigation usable once the UI enters a specific category.
        return if (category == MSFileCategory.ALL) {
            base
        } else {
            // The wrapper lets directories through whatever their name; the extension and MIME
            // filters reject directories on their own.
            MSDirectoryAlwaysVisibleFilter(base)
        }
    }
}
