/*
 * Pairs an item name with its selected flag, and data-class equality compares both fields.
 */
package com.gartanix.viiscreen.model

data class SelectItem(val name: String, val isSelected: Boolean)
