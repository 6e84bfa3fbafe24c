/*
 * Builds a serialization saver on demand, wrapping a network saver context made from the
 * application context.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswhiteboardsdk.paraser.MSNetSaverContext
import com.gartanix.mswhiteboardsdk.paraser.page.MSSimpleSaver4Serialization

internal object MeetingSaverProvider : () -> MSSimpleSaver4Serialization {
    /**
     * Nothing is cached, so every call returns a separate saver with its own context wrapper.
     */
    override fun invoke(): MSSimpleSaver4Serialization =
        MSSimpleSaver4Serialization(MSNetSaverContext(appContext))
}
