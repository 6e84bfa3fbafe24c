/*
 * Callback through which the line panel reports the line type the user tapped.
 */
package com.gartanix.mswhiteboardsdk.popup

import com.gartanix.mswbframework.gesture.LineType

interface LineTypeClickedListener {
    fun onTypeClicked(lineType: LineType)
}
