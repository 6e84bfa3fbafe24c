package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

/**
 * MSDialogDismissPolicy matches every state exhaustively, so adding one requires updating it.
 */
internal enum class MSFileManagerInteractionState {
    /** A destination is open and no temporary form is active. */
    BROWSING,

    /** A search is active. */
    SEARCHING,

    /** A text form is waiting for user input. */
    EDITING_NAME,

    /** An intent is waiting for an explicit user decision. */
    CONFIRMING,

    /** An operation is in progress. */
    OPERATING,
}
