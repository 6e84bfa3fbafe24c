/*
 * Boolean callback that switches the fragment's local big pen erasure on or off.
 */
package com.gartanix.mswhiteboardsdk.fragment

class PenPanelErasureToggleAction(
    private val fragment: WhiteboardLocalFragment
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        fragment.setLocalBigPenErasureEnabled(enabled)
    }
}
