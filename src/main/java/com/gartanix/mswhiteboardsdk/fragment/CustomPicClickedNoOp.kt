/*
 * Holds a callback that does nothing when invoked, for places that need a no-argument action.
 */
package com.gartanix.mswhiteboardsdk.fragment

private val CustomPicClickedNoOp: () -> Unit = {}
