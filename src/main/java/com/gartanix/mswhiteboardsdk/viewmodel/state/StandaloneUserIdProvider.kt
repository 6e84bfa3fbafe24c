/*
 * Produces a new user ID on each call: a fixed prefix followed by a random UUID.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import java.util.UUID

internal object StandaloneUserIdProvider : () -> String {
    override fun invoke(): String = "standalone-${UUID.randomUUID()}"
}
