/*
 * Hands out the shared MarsManager instance through a no-argument function object, so callers can
 * take it as a provider.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswhiteboardsdk.manager.MarsManager

internal object MarsManagerProvider : () -> MarsManager {
    override fun invoke(): MarsManager = MarsManager.instance
}
