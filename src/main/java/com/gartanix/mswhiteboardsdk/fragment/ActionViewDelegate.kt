/*
 * Routes toolbar action clicks to the local whiteboard fragment and its view model. onActionClick
 * maps each ActionType to one fragment call, or, for drawing tools, to a tool selection in the
 * view model followed by a touch-item update on actionViewLocal. onResult2Popup is a separate
 * callback that opens the matching settings panel. The context is held weakly and used only as a
 * gate, while the fragment is held strongly for the delegate's lifetime.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.content.Context
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.utils.NetworkUtils
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.view.actionview.ActionClickListener
import com.gartanix.mswhiteboardsdk.view.actionview.ActionType
import java.lang.ref.WeakReference

internal class ActionViewDelegate(
    private val weakContext: WeakReference<Context?>,
    private val fragment: WhiteboardLocalFragment,
) : ActionClickListener {

    override fun onActionClick(actionType: ActionType) {
        // A cleared context reference drops the click entirely, and its value is otherwise unused.
        weakContext.get() ?: return
        when (actionType) {
            ActionType.MENU -> {
                fragment.showMorePopupView()
            }

            ActionType.ADD -> {
                fragment.addPage()
            }

            ActionType.PREVIOUS -> {
                fragment.goPrePage()
            }

            ActionType.NEXT -> {
                fragment.goNextPage()
            }

            // LINE, SHAPE, MARKER, TEXT_PEN, ERASE and CHOOSE all take the same two steps: select
            // the tool, then call setTouchItemDisable.
            ActionType.LINE -> {
                fragment.mViewModel.selectLineTool()
                fragment.mViewBind.actionViewLocal.setTouchItemDisable()
            }

            ActionType.SHAPE -> {
                fragment.mViewModel.selectShapeTool()
                fragment.mViewBind.actionViewLocal.setTouchItemDisable()
            }

            ActionType.MARKER -> {
                fragment.mViewModel.selectMarkerPenTool()
                fragment.mViewBind.actionViewLocal.setTouchItemDisable()
            }

            ActionType.PEN -> {
                fragment.mViewModel.selectPenTool()
                // PEN alone may keep the touch item. When configSingleMode() is false,
                // recoverTouchItem receives the current isSingleMode. Otherwise the item is
                // disabled as for the other tools.
                if (!fragment.mViewModel.configSingleMode()) {
                    val singleWriting = fragment.mViewModel.isSingleMode
                    fragment.mViewBind.actionViewLocal.recoverTouchItem(singleWriting)
                } else {
                    fragment.mViewBind.actionViewLocal.setTouchItemDisable()
                }
            }

            ActionType.TEXT_PEN -> {
                fragment.mViewModel.selectTextPenTool()
                fragment.mViewBind.actionViewLocal.setTouchItemDisable()
            }

            ActionType.ERASE -> {
                fragment.mViewModel.selectEraserTool()
                fragment.mViewBind.actionViewLocal.setTouchItemDisable()
            }

            ActionType.CHOOSE -> {
                fragment.mViewModel.selectSelectTool()
                fragment.mViewBind.actionViewLocal.setTouchItemDisable()
            }

            ActionType.SAVE -> {
                // Selection is cleared before the network check, so it is dropped even when saving
                // is refused.
                fragment.mViewModel.userManager.unSelect()
                if (!NetworkUtils.isNetworkAvailable(fragment.requireContext())) {
                    Toaster.showToast(fragment.context, fragment.requireContext().getString(R.string.network_error_01))
                    // Leaves after the toast, without opening the dialog.
                    return
                } else {
                    fragment.showScan2SaveDialog()
                }
            }

            ActionType.SETTINGS -> {
                // Here the popup opens before the selection is cleared, the reverse of SAVE's
                // order.
                fragment.showSettingsPopup()
                fragment.mViewModel.userManager.unSelect()
            }

            ActionType.CLOSE -> {
                fragment.requestExitLocalWhiteboard()
            }

            ActionType.UNDO -> fragment.undo()
            ActionType.REDO -> fragment.redo()
            ActionType.TOUCH -> fragment.mViewModel.changeTouchMode()
            ActionType.TOOLS -> fragment.showToolsPopup()
            ActionType.SNAPSHOTS -> fragment.showPageThumbPopup()
            ActionType.CLEAR -> fragment.clearAll()
            else -> {}
        }
    }

    /**
     * Only PEN, ERASE, LINE and SHAPE have panels, and nothing happens when isNeedPopup is false.
     */
    override fun onResult2Popup(actionType: ActionType, isNeedPopup: Boolean) {
        if (isNeedPopup) {
            when (actionType) {
                ActionType.PEN -> {
                    fragment.showPenPanel()
                }

                ActionType.ERASE -> {
                    fragment.showErasePanel()
                }

                ActionType.LINE -> {
                    fragment.showLinePanelPopup()
                }

                ActionType.SHAPE -> {
                    fragment.showShapePanelPopup()
                }

                else -> {}
            }
        }
    }
}
