/*
 * Carries the ssid, pwd, ip and hidden values that requestConfigure forwards to the dongle.
 */
package com.priviria.sdk

data class ConfigInfo(
    val ssid: String,
    val pwd: String,
    val ip: String,
    val hidden: Boolean
) {

}
