/*
 * Builds a fresh MarsManager on every invoke, separate from the shared instance.
 */
package com.gartanix.mswhiteboardsdk.manager

internal object MarsManagerInstanceFactory : () -> MarsManager {
    override fun invoke(): MarsManager {
        return MarsManager()
    }
}
