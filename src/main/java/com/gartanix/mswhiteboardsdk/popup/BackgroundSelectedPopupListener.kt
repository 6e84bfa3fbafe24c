/*
 * Callbacks for picks of a colour, a preset pattern or a downloaded picture; the three
 * custom-image methods have empty default bodies, so implementers may leave them out.
 */
package com.gartanix.mswhiteboardsdk.popup

import com.gartanix.mswhiteboardsdk.api.CustomWhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.api.WhiteboardBGPicModel

interface BackgroundSelectedPopupListener {
    // color item clicked
    fun onColorItemClicked(colorInt: Int)

    // preset backgrounds item clicked
    fun onPatternItemClicked(type: Int)

    // internet backgrounds item clicked
    fun onPicItemClicked(model: WhiteboardBGPicModel)

    fun onAddCustomImageRequested() {}
    fun onCustomPicClicked(model: CustomWhiteboardBGPicModel) {}
    fun onCustomPicDeleted(model: CustomWhiteboardBGPicModel) {}
}
