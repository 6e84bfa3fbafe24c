/*
 * A callback that receives a tapped colour value, or notice that the colour wheel was tapped.
 */
package com.gartanix.mswhiteboardsdk.view

interface ColorItemClickListner {
    fun onColorItemClicked(color: Int)
    fun onColorWheelClicked()
}
