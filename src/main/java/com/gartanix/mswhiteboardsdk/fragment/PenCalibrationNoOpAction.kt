/*
 * Singleton no-argument callback; invoking it does nothing and returns Unit.
 */
package com.gartanix.mswhiteboardsdk.fragment

object PenCalibrationNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
