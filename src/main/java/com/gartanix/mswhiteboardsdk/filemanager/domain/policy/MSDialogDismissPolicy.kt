package com.gartanix.mswhiteboardsdk.filemanager.domain.policy

import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileManagerInteractionState.BROWSING
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileManagerInteractionState.CONFIRMING
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileManagerInteractionState.EDITING_NAME
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileManagerInteractionState.OPERATING
import com.gartanix.mswhiteboardsdk.filemanager.domain.policy.MSFileManagerInteractionState.SEARCHING

/** Pure rule deciding whether a dialog may be dismissed in the current interaction state. */
internal class MSDialogDismissPolicy {
    /**
     * Dismissal is allowed only while browsing or searching; editing, confirming and operating
     * states keep the dialog open.
     */
    fun canDismiss(state: MSFileManagerInteractionState): Boolean =
        when (state) {
            // The when has no else branch, so a new interaction state stops compilation until it
            // is classified here as dismissible or not.
            BROWSING, SEARCHING -> true
            EDITING_NAME, CONFIRMING, OPERATING -> false
        }
}
