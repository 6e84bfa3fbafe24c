/*
 * Routes toolbar action clicks to the fragment. Tool choices go to its view model, while undo,
 * redo and page actions go to fragment methods, and popups open for the menu, thumbnails, saving,
 * settings and page deletion. A second callback, onResult2Popup, opens a tool's detail panel only
 * when the action view reports that a popup is needed, and the run mode picks the eraser panel.
 * Clicks are ignored once the weakly held context has been collected.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.content.Context
import android.util.Log
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.manager.MarsConnectionState
import com.gartanix.mswhiteboardsdk.utils.Toaster
import com.gartanix.mswhiteboardsdk.view.actionview.ActionClickListener
import com.gartanix.mswhiteboardsdk.view.actionview.ActionType
import java.lang.ref.WeakReference

private class WhiteboardActionClickListener(
        private val weakContext: WeakReference<Context>,
        private val fragment: WhiteboardFragment
    ) : ActionClickListener {

        override fun onActionClick(actionType: ActionType) {
            // When the weakly held context has been garbage collected, every action is dropped, so
            // no fragment or view model call runs.
            if (weakContext.get() == null) return
            when (actionType) {
                ActionType.PEN -> {
                    fragment.mViewModel.selectPenTool()
                }
                ActionType.ERASE -> {
                    fragment.mViewModel.selectEraserTool()
                }
                ActionType.UNDO -> {
                    fragment.undo()
                }
                ActionType.REDO -> {
                    fragment.redo()
                }
                ActionType.CHOOSE -> {
                    fragment.mViewModel.selectSelectTool()
                }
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
                ActionType.DELETE -> {
                    // The page currently selected in the view model is the one handed to the
                    // delete-page dialog.
                    fragment.showDelPageDialog(fragment.mViewModel.selectedPageIndex)
                }
                ActionType.SAVE -> {
                    // Any active selection is cleared before the save dialog opens; SETTINGS does
                    // the same before its background popup.
                    fragment.cancelSelectStatus()
                    fragment.showScan2SaveDialog()
                }
                ActionType.SNAPSHOTS -> {
                    fragment.showPageThumbPopup()
                }
                ActionType.SETTINGS -> {
                    fragment.cancelSelectStatus()
                    fragment.showBgSelectPopup02()
                }
                ActionType.LINE -> {
                    fragment.mViewModel.selectLineTool()
                }
                ActionType.SHAPE -> {
                    fragment.mViewModel.selectShapeTool()
                }
                ActionType.MARKER -> {
                    fragment.mViewModel.selectMarkerPenTool()
                }
                ActionType.CLOSE -> {
                    // In note mode, close flips isNoteModeExpands and reports the new value to the
                    // delegate; otherwise it only reports a close click.
                    if (fragment.isNoteMode()){
                        fragment.setNoteModeExpands(!fragment.isNoteModeExpands)
                        fragment.delegate?.onAnnotationEnabled(fragment.isNoteModeExpands)
                    }else{
                        //点击title的X号
                       fragment.delegate?.onCloseBtnClicked()
                    }
                }
                ActionType.OPENANNOTATION -> {
                    // Outside note mode this action does nothing. In note mode, with the view
                    // model ready, collaboration on and the marsManager state not CONNECTED, a
                    // toast and a log block the toggle; with collaboration off, the toggle
                    // proceeds whatever the connection state.
                    if (fragment.isNoteMode()){
                        /**
                         * 当开启协作为false时 我们不限制用户点批注
                         * 当开启协作为true时 我们需要检查网络状态 当网络不是已经连接上的状态时候 禁止点批注
                         */
                        if(fragment.isViewModelReady() && fragment.mViewModel.collaborationEnabled && (fragment.mViewModel.marsManager.state != MarsConnectionState.CONNECTED)){
                            Toaster.showToastCenter(
                                fragment.requireContext(), fragment.getString(
                                    R.string.notemode_net_err01
                                )
                            )
                            Log.e(fragment.TAG,"网络还没连接连接上 不让点批注")
                            // Returning here leaves isNoteModeExpands unchanged and skips the
                            // delegate notification.
                            return
                        }
                        fragment.setNoteModeExpands(!fragment.isNoteModeExpands)
                        fragment.delegate?.onAnnotationEnabled(fragment.isNoteModeExpands)
                    }
                }
                else -> {

                }
            }
        }

        /**
         * When isNeedPopup is false nothing happens, and actions other than the five handled below
         * are ignored even when a popup is requested.
         */
        override fun onResult2Popup(actionType: ActionType, isNeedPopup: Boolean) {
            if (isNeedPopup) {
                when (actionType) {
                    ActionType.PEN -> {
                        fragment.showPenPanel()
                    }
                    ActionType.LINE -> {
                        fragment.showLinePanelPopup()
                    }
                    ActionType.SHAPE -> {
                        fragment.showShapePanelPopup()
                    }
                    ActionType.MARKER -> {
                        fragment.showMarkerPenPanelPopup()
                    }
                    ActionType.ERASE -> {
                        // A STANDALONE run gets the standalone erase panel; every other run mode
                        // gets the app erase-and-clear popup.
                        if (fragment.runMode == WhiteboardRunMode.STANDALONE) {
                            fragment.showStandaloneErasePanel()
                        } else {
                            fragment.showAppEraseClearPopup()
                        }
                    }
                    else -> {

                    }
                }
            }

        }
    }
