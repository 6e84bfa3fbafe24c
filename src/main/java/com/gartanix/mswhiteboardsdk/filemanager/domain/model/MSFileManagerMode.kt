package com.gartanix.mswhiteboardsdk.filemanager.domain.model

/** Session-level modes of the file manager. */
enum class MSFileManagerMode {
    /**
     * Declaration order fixes each ordinal; reordering or inserting shifts them.
     */
    BROWSE,
    OPEN_FILE,
    SAVE_FILE,
    IMPORT_FILE,
    SELECT_COPY_DESTINATION,
    SELECT_MOVE_DESTINATION
}
