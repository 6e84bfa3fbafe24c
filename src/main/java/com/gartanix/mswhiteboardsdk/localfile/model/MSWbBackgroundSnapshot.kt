/*
 * Pairs a background type code with an untyped key-value payload, with no validation.
 */
package com.gartanix.mswhiteboardsdk.localfile.model

data class MSWbBackgroundSnapshot(
    val type: Int,
    val payload: Map<String, Any?>,
)
