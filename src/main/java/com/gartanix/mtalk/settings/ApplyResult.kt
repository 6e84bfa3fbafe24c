/*
 * Carries the outcome of an application as a success flag and a number, defaulting to false and
 * "".
 */
package com.gartanix.mtalk.settings

data class ApplyResult(val success: Boolean = false, val number: String = "")
