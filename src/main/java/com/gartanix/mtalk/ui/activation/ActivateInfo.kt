/*
 * Carries an activation result flag and activation and expiry dates split into year, month and day
 * strings.
 */
package com.gartanix.mtalk.ui.activation

data class ActivateInfo(
        val result:Boolean = true,
        val activateYear: String = "",
        val activateMonth:String = "",
        val activateDay:String = "",
        val expireYear:String = "",
        val expireMonth:String ="",
        val expireDay:String = ""
)
