/*
 * Passes the line type picked in the line panel to the view model unchanged; no view is refreshed
 * here.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.gesture.LineType
import com.gartanix.mswhiteboardsdk.popup.LineTypeClickedListener

class LinePanelTypeListener(private val fragment: WhiteboardLocalFragment) : LineTypeClickedListener {
    override fun onTypeClicked(lineType: LineType) {
        fragment.mViewModel.updateLineType(lineType)
    }
}
