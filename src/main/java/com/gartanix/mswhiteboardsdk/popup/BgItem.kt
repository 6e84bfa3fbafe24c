/*
 * Entries a background list can hold: a single add entry with no data, a custom picture or a
 * downloaded picture, each carrying its own model type.
 */
package com.gartanix.mswhiteboardsdk.popup

import com.gartanix.mswhiteboardsdk.api.CustomWhiteboardBGPicModel
import com.gartanix.mswhiteboardsdk.api.WhiteboardBGPicModel

sealed class BgItem   {
    object Add: BgItem()
    data class Custom(val model: CustomWhiteboardBGPicModel): BgItem()
    data class Normal(val model: WhiteboardBGPicModel): BgItem()
}
