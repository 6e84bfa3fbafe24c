package com.gartanix.mswhiteboardsdk.localfile.codec

/**
 * Records how each graphic type is captured into a local snapshot.
 */
enum class MSWbCodecCoverageStatus {
    /** Captured through an existing saver. */
    REUSED_EXISTING_CODEC,

    /** Captured through a snapshot codec of its own. */
    DEDICATED_SNAPSHOT_CODEC,

    /** Still needs a snapshot codec. */
    SNAPSHOT_CODEC_REQUIRED,
}
