/*
 * Converts snapshot values into a limited tree of strings, numbers, booleans, nulls, lists and
 * string-keyed maps, throwing an UNSUPPORTED_VALUE capture exception for anything else. normalize
 * and normalizeMap call each other to walk nested maps and collections.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswhiteboardsdk.localfile.capture.MSWbCaptureErrorCode
import com.gartanix.mswhiteboardsdk.localfile.capture.MSWbCaptureException

internal object MSWbValueNormalizer {
    fun normalizeMap(source: Map<*, *>): Map<String, Any?> {
        return source.entries.associate { (key, value) ->
            val stringKey = key as? String ?: throw unsupported("Map key must be a string")
            stringKey to normalize(value)
        }.toMap()
    }

    fun normalize(value: Any?): Any? {
        return when (value) {
            null -> null
            is String -> value
            is Number -> value
            is Boolean -> value
            is Enum<*> -> value.name
            is Map<*, *> -> normalizeMap(value)
            is Iterable<*> -> value.map(::normalize)
            is Array<*> -> value.map(::normalize)
            is FloatArray -> value.map { it }
            is DoubleArray -> value.map { it }
            is IntArray -> value.map { it }
            is LongArray -> value.map { it }
            is ShortArray -> value.map { it }
            is ByteArray -> value.map { it }
            is BooleanArray -> value.map { it }
            is CharArray -> value.map { it.toString() }
            else -> throw unsupported("Unsupported snapshot value: ${value.javaClass.name}")
        }
    }

    /**
     * Only builds the exception, so callers write throw unsupported(...).
     */
    private fun unsupported(message: String): MSWbCaptureException {
        return MSWbCaptureException(
            MSWbCaptureErrorCode.UNSUPPORTED_VALUE,
            message
        )
    }
}
