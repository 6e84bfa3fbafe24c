/*
 * Routes toolbar action clicks to a WhiteboardFragment. Drawing tools are selected on the
 * fragment's view model, page and edit commands call fragment methods, and close or annotation
 * clicks are reported to the fragment's delegate. A second callback opens the settings popup for
 * pen, line, marker or shape when the click says a popup is needed. Click handling does nothing
 * once the weakly held context has been cleared.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.content.Context
import com.gartanix.mswhiteboardsdk.IWBStatusListener
import com.gartanix.mswhiteboardsdk.view.actionview.ActionClickListener
import com.gartanix.mswhiteboardsdk.view.actionview.ActionType
import java.lang.ref.WeakReference

internal class ActionClickHandler(
    private val weakContext: WeakReference<Context?>,
    private val fragment: WhiteboardFragment
) : ActionClickListener {

    override fun onActionClick(actionType: ActionType) {
        // Stops early when the context has been collected, so no fragment or view-model call runs
        // without it.
        if (weakContext.get() == null) return
        when (actionType) {
            ActionType.PEN -> fragment.mViewModel.selectPenTool()
            ActionType.ERASE -> fragment.mViewModel.selectEraserTool()
            ActionType.UNDO -> fragment.undo()
            ActionType.REDO -> fragment.redo()
            ActionType.MENU -> fragment.showMorePopupView()
            ActionType.ADD -> fragment.addPage()
            ActionType.PREVIOUS -> fragment.goPrePage()
            ActionType.NEXT -> fragment.goNextPage()
            // The delete dialog gets the index of the page currently selected in the view model.
            ActionType.DELETE -> fragment.showDelPageDialog(fragment.mViewModel.getSelectedPageIndex())
            ActionType.SAVE -> fragment.showScan2SaveDialog()
            ActionType.SNAPSHOTS -> fragment.showPageThumbPopup()
            ActionType.CLEAR -> fragment.clearAll()
            ActionType.SETTINGS -> fragment.showBgSelectPopup()
            ActionType.LINE -> fragment.mViewModel.selectLineTool()
            ActionType.SHAPE -> fragment.mViewModel.selectShapeTool()
            ActionType.MARKER -> fragment.mViewModel.selectMarkerPenTool()
            ActionType.CLOSE -> {
                // In note mode, close toggles the expanded state and reports the new value to the
                // delegate. For example, false becomes true and onAnnotationEnabled(true) is sent.
                // Outside note mode, the delegate is told the close button was clicked.
                if (fragment.isNoteMode()) {
                    fragment.isNoteModeExpands = !fragment.isNoteModeExpands
                    val listener: IWBStatusListener? = fragment.delegate
                    listener?.onAnnotationEnabled(fragment.isNoteModeExpands)
                } else {
                    fragment.delegate?.onCloseBtnClicked()
                }
            }
            // Same toggle as CLOSE, but outside note mode this action does nothing.
            ActionType.OPENANNOTATION -> {
                if (fragment.isNoteMode()) {
                    fragment.isNoteModeExpands = !fragment.isNoteModeExpands
                    fragment.delegate?.onAnnotationEnabled(fragment.isNoteModeExpands)
                }
            }
            else -> Unit
        }
    }

    /**
     * There is no context check here, unlike onActionClick. When isNeedPopup is false, or for any
     * other action type, nothing happens.
     */
    override fun onResult2Popup(actionType: ActionType, isNeedPopup: Boolean) {
        if (isNeedPopup) {
            when (actionType) {
                ActionType.PEN -> fragment.showPenPanel()
                ActionType.LINE -> fragment.showLinePanelPopup()
                ActionType.MARKER -> fragment.showMarkerPenPanelPopup()
                ActionType.SHAPE -> fragment.showShapePanelPopup()
                else -> Unit
            }
        }
    }
}
