/*
 * Routes each background to the codec registered for its type and normalizes the codec's map,
 * turning every failure into a capture exception.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.page.MSPageBgDrawable
import com.gartanix.mswhiteboardsdk.localfile.capture.MSWbCaptureErrorCode
import com.gartanix.mswhiteboardsdk.localfile.capture.MSWbCaptureException

class MSWbBackgroundCaptureCodecRegistry(
    codecs: Collection<MSWbBackgroundCaptureCodec>,
) {

    /**
     * Built once at construction; two codecs with the same type make buildRegistry fail there.
     */
    private val codecsByType: Map<Int, MSWbBackgroundCaptureCodec> =
        buildRegistry(codecs) { it.type }

    val registeredTypes: Set<Int> get() = codecsByType.keys

    fun supports(type: Int): Boolean = codecsByType.containsKey(type)

    fun capture(background: MSPageBgDrawable): Map<String, Any?> {
        // Unregistered types fail before any codec runs.
        val codec = codecsByType[background.type] ?: throw MSWbCaptureException(
            MSWbCaptureErrorCode.UNSUPPORTED_BACKGROUND_TYPE,
            "No local snapshot codec for background type ${background.type}",
        )

        // Capture exceptions pass through unchanged; any other throwable, including one from
        // normalization, becomes ENCODE_FAILED with the original as cause.
        return try {
            MSWbValueNormalizer.normalizeMap(codec.capture(background))
        } catch (error: MSWbCaptureException) {
            throw error
        } catch (error: Throwable) {
            throw MSWbCaptureException(
                MSWbCaptureErrorCode.ENCODE_FAILED,
                "Failed to capture background type ${background.type}",
                cause = error,
            )
        }
    }
}
