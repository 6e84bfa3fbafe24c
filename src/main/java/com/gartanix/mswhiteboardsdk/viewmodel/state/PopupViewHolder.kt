/*
 * Keeps at most one reference to each popup and dialog the whiteboard can show, so an instance can
 * be reused or checked through its field. Every field starts null, which means no instance is
 * held. releaseAllPopup visits all seventeen fields, dismissing each held instance and resetting
 * its field to null, so a second call finds nothing left to do.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswhiteboardsdk.dialog.AboutDialog
import com.gartanix.mswhiteboardsdk.dialog.PenCalibrationDialog
import com.gartanix.mswhiteboardsdk.dialog.Scan2SaveDialog
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup02
import com.gartanix.mswhiteboardsdk.popup.BackgroundSelectPopup4Local
import com.gartanix.mswhiteboardsdk.popup.ClearPanelPopup
import com.gartanix.mswhiteboardsdk.popup.EraseClearAppPopup
import com.gartanix.mswhiteboardsdk.popup.ErasePanelPopup
import com.gartanix.mswhiteboardsdk.popup.JoinMeetingPopup
import com.gartanix.mswhiteboardsdk.popup.LinePanelPopup
import com.gartanix.mswhiteboardsdk.popup.PageThumbPopup
import com.gartanix.mswhiteboardsdk.popup.PenPanelPopup
import com.gartanix.mswhiteboardsdk.popup.PenPanelPopup02
import com.gartanix.mswhiteboardsdk.popup.ShapePanelPopup
import com.gartanix.mswhiteboardsdk.popup.TableSizePopup
import com.gartanix.mswhiteboardsdk.popup.ToolsPopup

class PopupViewHolder {

    var linePanelPopup: LinePanelPopup? = null
    var shapePanelPopup: ShapePanelPopup? = null
    var clearAllPopup: ClearPanelPopup? = null
    var eraseClearAppPopup : EraseClearAppPopup? = null
    var thumbPopup: PageThumbPopup? = null
    var backgroundSelectPopup: BackgroundSelectPopup? = null
    var backgroundSelectPopup02: BackgroundSelectPopup02? = null
    var backgroundSelectPopup4Local: BackgroundSelectPopup4Local? = null
    var aboutDialog: AboutDialog? = null
    var penPanelPopup: PenPanelPopup? = null
    var penPanelPopup02: PenPanelPopup02? = null
    var erasePanelPopup: ErasePanelPopup? = null
    var tableSizePopup: TableSizePopup? = null
    var joinMeetingPopup: JoinMeetingPopup? = null
    var toolsPopup: ToolsPopup? = null
    var penCalibrationDialog: PenCalibrationDialog? = null
    var scan2SaveDialog : Scan2SaveDialog? = null

    /**
     * Calling this with every field null does nothing, because the safe call skips each block. If
     * any dismiss throws, the sequence stops there and the remaining fields keep their instances.
     */
    fun releaseAllPopup() {
        // also passes the instance as it, so the field can be cleared first while the held
        // reference is still dismissed. Code reached during dismiss that reads erasePanelPopup or
        // tableSizePopup therefore sees null.
        erasePanelPopup?.also {
            erasePanelPopup = null
            it.dismiss()
        }
        tableSizePopup?.also {
            tableSizePopup = null
            it.dismiss()
        }
        // In the apply blocks the order is reversed: dismiss runs on the receiver while the field
        // still points to it, and the field is cleared afterwards.
        toolsPopup?.apply {
            dismiss()
            toolsPopup = null
        }
        backgroundSelectPopup4Local?.apply {
            dismiss()
            backgroundSelectPopup4Local = null
        }
        aboutDialog?.apply {
            dismiss()
            aboutDialog = null
        }
        penCalibrationDialog?.apply {
            dismiss()
            penCalibrationDialog = null
        }
        joinMeetingPopup?.apply {
            dismiss()
            joinMeetingPopup = null
        }
        shapePanelPopup?.apply {
            dismiss()
            shapePanelPopup = null
        }
        clearAllPopup?.apply {
            dismiss()
            clearAllPopup = null
        }
        eraseClearAppPopup?.apply {
            dismiss()
            eraseClearAppPopup = null
        }
        linePanelPopup?.apply {
            dismiss()
            linePanelPopup = null
        }
        thumbPopup?.apply {
            dismiss()
            thumbPopup = null
        }
        backgroundSelectPopup?.apply {
            dismiss()
            backgroundSelectPopup = null
        }
        backgroundSelectPopup02?.apply {
            dismiss()
            backgroundSelectPopup02 = null
        }
        penPanelPopup?.apply {
            dismiss()
            penPanelPopup = null
        }
        penPanelPopup02?.apply {
            dismiss()
            penPanelPopup02 = null
        }
        // Like the first two blocks, this one clears the field before dismiss, so scan2SaveDialog
        // is already null while the dialog closes.
        scan2SaveDialog?.apply {
            scan2SaveDialog = null
            dismiss()
        }
    }
}
