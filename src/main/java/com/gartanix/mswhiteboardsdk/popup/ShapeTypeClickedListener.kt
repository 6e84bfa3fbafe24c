/*
 * Callback for the shape and transparency picks made in ShapePanelPopup.
 */
package com.gartanix.mswhiteboardsdk.popup

import com.gartanix.mswbframework.graphic.MSShapeTransparentType

interface ShapeTypeClickedListener {
    fun onTypeClicked(shapeType: Int)
    fun onAlphaTypeClicked(alphaType: MSShapeTransparentType)
}
