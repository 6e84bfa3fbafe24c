/*
 * Maps a file reference to a drawable icon and decides whether it can be previewed as an image or
 * a video. Both resolve and previewKind handle directories first, then take an extension. They
 * prefer normalizedExtension and otherwise use the lowercased text after the last dot of the
 * display name. resolve tests the extension sets before the MIME type and calls resolveMimeType
 * only when no extension matches. previewKind accepts either a matching extension or a matching
 * MIME prefix.
 */
package com.gartanix.mswhiteboardsdk.filemanager.presentation

import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

internal object MSFileIconResolver {
    private val WHITEBOARD_EXTENSIONS = setOf("wb", "wbd")
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic", "heif", "svg")
    private val DOCUMENT_EXTENSIONS = setOf("doc", "docx", "rtf", "odt")
    private val PRESENTATION_EXTENSIONS = setOf("ppt", "pptx", "odp")
    private val SPREADSHEET_EXTENSIONS = setOf("xls", "xlsx", "csv", "ods")
    private val TEXT_EXTENSIONS = setOf("txt", "md", "log")
    private val AUDIO_EXTENSIONS = setOf("mp3", "wav", "aac", "flac", "m4a", "ogg", "wma")
    private val VIDEO_EXTENSIONS = setOf("mp4", "mkv", "avi", "mov", "webm", "3gp", "m4v")
    private val ARCHIVE_EXTENSIONS = setOf("zip", "rar", "7z", "tar", "gz", "bz2")
    private val WORD_MIME_TYPES = setOf(
        "application/msword",
        "application/rtf",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.oasis.opendocument.text",
    )
    private val SPREADSHEET_MIME_TYPES = setOf(
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.oasis.opendocument.spreadsheet",
    )
    private val PRESENTATION_MIME_TYPES = setOf(
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/vnd.oasis.opendocument.presentation",
    )
    private val ARCHIVE_MIME_TYPES = setOf(
        "application/zip",
        "application/x-rar-compressed",
        "application/x-7z-compressed",
        "application/gzip",
    )

    /**
     * Kinds returned by previewKind; NONE covers directories and every file that is neither image
     * nor video.
     */
    internal enum class PreviewKind {
        NONE,
        IMAGE,
        VIDEO,
    }

    fun resolve(file: MSFileReference): Int {
        if (file.isDirectory) {
            return R.drawable.ic_file_manager_folder
        }
        // For example, "Report.Final.PDF" gives "pdf" and "README" gives an empty string that
        // matches no set. A non-null normalizedExtension is used as given, without lowercasing.
        val extension = file.normalizedExtension ?: file.displayName
            .substringAfterLast('.', "")
            .lowercase()
            .takeIf { it.isNotEmpty() }
            .orEmpty()
        // Branches are tested top to bottom and the first match wins. Because csv is in
        // SPREADSHEET_EXTENSIONS, a .csv file gets the spreadsheet icon, and an unknown extension
        // falls through to the MIME type.
        return when {
            extension in WHITEBOARD_EXTENSIONS -> R.drawable.ic_file_manager_category_whiteboard
            extension in IMAGE_EXTENSIONS -> R.drawable.ic_file_manager_category_image
            extension in DOCUMENT_EXTENSIONS -> R.drawable.ic_file_manager_file_doc
            extension == "pdf" -> R.drawable.ic_file_manager_file_pdf
            extension in PRESENTATION_EXTENSIONS -> R.drawable.ic_file_manager_file_ppt
            extension in SPREADSHEET_EXTENSIONS -> R.drawable.ic_file_manager_file_xls
            extension in TEXT_EXTENSIONS -> R.drawable.ic_file_manager_file_txt
            extension in AUDIO_EXTENSIONS -> R.drawable.ic_file_manager_file_audio
            extension in VIDEO_EXTENSIONS -> R.drawable.ic_file_manager_category_video
            extension in ARCHIVE_EXTENSIONS -> R.drawable.ic_file_manager_category_archive
            extension == "apk" -> R.drawable.ic_file_manager_category_apk
            else -> resolveMimeType(file.mimeType)
        }
    }

    fun previewKind(file: MSFileReference): PreviewKind {
        if (file.isDirectory) {
            return PreviewKind.NONE
        }
        val extension = file.normalizedExtension ?: file.displayName
            .substringAfterLast('.', "")
            .lowercase()
            .takeIf { it.isNotEmpty() }
            .orEmpty()
        return when {
            // Image is tested before video, so a file with a video extension but an image/ MIME
            // type is previewed as an image.
            extension in IMAGE_EXTENSIONS || file.mimeType.isType("image/") -> PreviewKind.IMAGE
            extension in VIDEO_EXTENSIONS || file.mimeType.isType("video/") -> PreviewKind.VIDEO
            else -> PreviewKind.NONE
        }
    }

    private fun String?.isType(prefix: String): Boolean {
        // A null MIME type gives false, and spaces and case are ignored, so " Image/PNG" matches
        // "image/".
        return this?.trim()?.lowercase()?.startsWith(prefix) == true
    }

    private fun resolveMimeType(mimeType: String?): Int {
        // A null MIME type becomes an empty string, which matches no branch below.
        val normalizedMimeType = mimeType?.trim()?.lowercase().orEmpty()
        return when {
            normalizedMimeType == "application/pdf" -> R.drawable.ic_file_manager_file_pdf
            normalizedMimeType in WORD_MIME_TYPES -> R.drawable.ic_file_manager_file_doc
            normalizedMimeType in SPREADSHEET_MIME_TYPES -> R.drawable.ic_file_manager_file_xls
            normalizedMimeType in PRESENTATION_MIME_TYPES -> R.drawable.ic_file_manager_file_ppt
            // This check must stay above the generic text/ prefix, or CSV would get the text icon
            // instead of the spreadsheet icon.
            normalizedMimeType == "text/csv" -> R.drawable.ic_file_manager_file_xls
            normalizedMimeType.startsWith("text/") -> R.drawable.ic_file_manager_file_txt
            normalizedMimeType.startsWith("audio/") -> R.drawable.ic_file_manager_file_audio
            normalizedMimeType.startsWith("image/") -> R.drawable.ic_file_manager_category_image
            normalizedMimeType.startsWith("video/") -> R.drawable.ic_file_manager_category_video
            normalizedMimeType == "application/vnd.android.package-archive" -> R.drawable.ic_file_manager_category_apk
            // Anything unmatched, including a null or blank MIME type, gets the unknown icon.
            normalizedMimeType in ARCHIVE_MIME_TYPES -> R.drawable.ic_file_manager_category_archive
            else -> R.drawable.ic_file_manager_file_unknown
        }
    }
}
