/*
 * Implements MarsServiceProfile by handing back the values of its own fields: a product ID, a
 * long-link host with its ports, and a short-link port. The three public fields can be reassigned,
 * and later calls return the new values.
 */
package com.gartanix.mswhiteboardsdk.manager

import com.gartanix.mars.MarsServiceProfile

class TalvoToMarsServiceProfile : MarsServiceProfile {

    private var productID: Int = 200
    var longLinkHost: String = "chat-service.example"
    var longLinkPorts: IntArray = intArrayOf(8166)
    var shortLinkPort: Int = 9915

    override fun productID(): Short {
        return productID.toShort()
    }

    override fun longLinkHost(): String {
        return longLinkHost
    }

    override fun longLinkPorts(): IntArray {
        return longLinkPorts
    }

    override fun shortLinkPort(): Int {
        return shortLinkPort
    }

}
