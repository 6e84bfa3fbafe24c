/*
 * Bundles a select dialog's title, its mutable item list and a request code that defaults to 0.
 */
package com.gartanix.viiscreen.model

data class SelectDialogEvent(
    val title: String,
    val itemList: MutableList<SelectItem>,
    val requestCode: Int = 0
)
