/*
 * Callback through which a stroke picker reports the chosen width.
 */
package com.gartanix.mswhiteboardsdk.view

interface StrokeItemClickListener {

    fun onStrokeItemClicked(strokeWidth: Int)
}
