/*
 * The categories a user can browse by; MSFileCategoryFilterFactory maps each one to a filter.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

public enum class MSFileCategory {
    ALL,
    /** Whiteboard documents (.wb) only. */
    WHITEBOARD,
    IMAGE,
    DOCUMENT,
    VIDEO,
    AUDIO,
    ARCHIVE,
    APK
}
