/*
 * Holds one graphic type's coverage status, source and note.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

data class MSWbGraphicTypeCoverage(
    val type: Int,
    val source: String,
    val status: MSWbCodecCoverageStatus,
    val note: String
)
