package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.graphic.MSGraphic
import com.gartanix.mswhiteboardsdk.localfile.capture.MSWbCaptureErrorCode
import com.gartanix.mswhiteboardsdk.localfile.capture.MSWbCaptureException

/**
 * Explicit registry of local capture codecs.
 *
 * Unsupported graphic types map to a capture error instead of partially encoding a graphic.
 */
class MSWbGraphicCaptureCodecRegistry(codecs: Collection<MSWbGraphicCaptureCodec>) {
    private val codecsByType = buildRegistry(codecs) { it.type }

    /** Explicitly registered MSGraphicType values. */
    val registeredTypes: Set<Int> get() = codecsByType.keys

    /** Returns true only when a codec is explicitly registered for [type]. */
    fun supports(type: Int): Boolean = type in codecsByType

    /**
     * Captures [graphic] through its dedicated codec.
     *
     * @throws MSWbCaptureException with UNSUPPORTED_GRAPHIC_TYPE when no codec exists.
     */
    fun capture(graphic: MSGraphic): Map<String, Any?> {
        // The lookup sits outside the try, so an unsupported type surfaces as
        // UNSUPPORTED_GRAPHIC_TYPE and is never rewrapped as ENCODE_FAILED.
        val codec = codecsByType[graphic.type] ?: throw MSWbCaptureException(
            code = MSWbCaptureErrorCode.UNSUPPORTED_GRAPHIC_TYPE,
            message = "No local snapshot codec for graphic type ${graphic.type}",
            graphicId = graphic.id,
            graphicType = graphic.type
        )
        return try {
            // Normalization runs inside the try, so its failures are also reported with this
            // graphic's id and type.
            MSWbValueNormalizer.normalizeMap(codec.capture(graphic))
        } catch (error: MSWbCaptureException) {
            // Capture errors are rethrown unchanged so their specific code is kept.
            throw error
        } catch (error: Throwable) {
            // Any other failure, including a codec's require check, becomes ENCODE_FAILED with the
            // original error as cause.
            throw MSWbCaptureException(
                code = MSWbCaptureErrorCode.ENCODE_FAILED,
                message = "Failed to capture graphic ${graphic.id}",
                cause = error,
                graphicId = graphic.id,
                graphicType = graphic.type
            )
        }
    }
}
