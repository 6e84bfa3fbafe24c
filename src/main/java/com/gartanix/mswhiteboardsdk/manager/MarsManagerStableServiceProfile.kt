/*
 * Fixed MarsServiceProfile built from given values. A null host is reported as an empty string,
 * and each port request returns a fresh copy of the stored array.
 */
package com.gartanix.mswhiteboardsdk.manager

import com.gartanix.mars.MarsServiceProfile

internal class MarsManagerStableServiceProfile(
    private val productId: Short,
    private val host: String?,
    private val ports: IntArray,
    private val shortPort: Int
) : MarsServiceProfile {
    override fun productID(): Short = productId
    override fun longLinkHost(): String = host ?: ""
    override fun longLinkPorts(): IntArray = ports.clone()
    override fun shortLinkPort(): Int = shortPort
}
