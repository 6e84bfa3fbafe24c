/*
 * Finds the background codec for a type and runs it, so that every outcome except a non-null
 * drawable ends as an MSWbRestoreException. Codecs are indexed by type once at construction, and a
 * duplicate type is rejected there. Restore adapts the payload through MSWbLegacyPayloadAdapter
 * before decoding. A missing codec maps to UNSUPPORTED_BACKGROUND_TYPE, and a null result or any
 * other thrown error maps to BACKGROUND_DECODE_FAILED.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

import com.gartanix.mswbframework.page.MSPageBgDrawable

class MSWbBackgroundRestoreCodecRegistry(
    codecs: Collection<MSWbBackgroundRestoreCodec>
) {
    private val codecsByType = registry(codecs) { it.type }

    val registeredTypes: Set<Int>
        get() = codecsByType.keys

    fun supports(type: Int): Boolean = codecsByType.containsKey(type)

    fun restore(type: Int, payload: Map<String, Any?>): MSPageBgDrawable {
        val codec = codecsByType[type]
            ?: throw MSWbRestoreException(
                code = MSWbRestoreErrorCode.UNSUPPORTED_BACKGROUND_TYPE,
                message = "No local restore codec for background type $type"
            )
        try {
            return codec.restore(MSWbLegacyPayloadAdapter.adaptMap(payload)) ?: throw MSWbRestoreException(
                code = MSWbRestoreErrorCode.BACKGROUND_DECODE_FAILED,
                message = "Background loader returned no object for type $type"
            )
        } catch (e: MSWbRestoreException) {
            // Rethrown as is, so the null-result exception built above keeps its code and is not
            // wrapped a second time.
            throw e
        } catch (e: Throwable) {
            throw MSWbRestoreException(
                code = MSWbRestoreErrorCode.BACKGROUND_DECODE_FAILED,
                message = "Failed to restore background type $type",
                cause = e
            )
        }
    }
}
