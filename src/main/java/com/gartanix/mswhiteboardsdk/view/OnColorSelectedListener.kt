/*
 * Single-method callback that is handed an Int color when one is selected.
 */
package com.gartanix.mswhiteboardsdk.view

interface OnColorSelectedListener {
    fun onColorSelected(color: Int)
}
