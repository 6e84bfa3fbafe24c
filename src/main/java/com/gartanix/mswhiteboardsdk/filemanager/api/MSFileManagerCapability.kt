package com.gartanix.mswhiteboardsdk.filemanager.api

/**
 * Capabilities implemented by this SDK-owned file-manager version.
 */
enum class MSFileManagerCapability {
    /**
     * Every value here is reported by the default manager's capabilities().
     */
    BROWSE,
    OPEN_FILE,
    IMPORT_FILE,
    SAVE_FILE,
    SAFE_WRITE,
    SEARCH,
    SORT,
    REMOVABLE_STORAGE,
    SINGLE_SELECTION
}
