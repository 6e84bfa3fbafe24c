/*
 * Finds the graphic codec for a type and runs it, so that every outcome except a non-null graphic
 * ends as an MSWbRestoreException that carries the graphic type. Codecs are indexed by type once
 * at construction, and a duplicate type is rejected there. The payload passes through
 * MSWbLegacyPayloadAdapter first. A missing codec maps to UNSUPPORTED_GRAPHIC_TYPE, and a null
 * result or any other thrown error maps to GRAPHIC_DECODE_FAILED.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswbframework.graphic.MSGraphic

class MSWbGraphicRestoreCodecRegistry(
    codecs: Collection<MSWbGraphicRestoreCodec>
) {
    private val codecsByType = registry(codecs) { it.type }

    val registeredTypes: Set<Int>
        get() = codecsByType.keys

    fun supports(type: Int): Boolean = codecsByType.containsKey(type)

    fun restore(type: Int, payload: Map<String, Any?>): MSGraphic {
        val codec = codecsByType[type]
            ?: throw MSWbRestoreException(
                code = MSWbRestoreErrorCode.UNSUPPORTED_GRAPHIC_TYPE,
                message = "No local restore codec for graphic type $type",
                graphicType = type
            )
        try {
            return codec.restore(MSWbLegacyPayloadAdapter.adaptMap(payload)) ?: throw MSWbRestoreException(
                code = MSWbRestoreErrorCode.GRAPHIC_DECODE_FAILED,
                message = "Graphic loader returned no object for type $type",
                graphicType = type
            )
        } catch (e: MSWbRestoreException) {
            // Rethrown untouched so the null-result exception above is not rewrapped and keeps its
            // own message.
            throw e
        } catch (e: Throwable) {
            throw MSWbRestoreException(
                code = MSWbRestoreErrorCode.GRAPHIC_DECODE_FAILED,
                message = "Failed to restore graphic type $type",
                graphicType = type,
                cause = e
            )
        }
    }
}
