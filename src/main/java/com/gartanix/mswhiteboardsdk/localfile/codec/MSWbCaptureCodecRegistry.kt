package com.gartanix.mswhiteboardsdk.localfile.codec

import java.util.LinkedHashMap

/**
 * Indexes codecs by their type and rejects two codecs for the same type.
 */
internal fun <T> buildRegistry(items: Collection<T>, typeOf: (T) -> Int): Map<Int, T> {
    // LinkedHashMap keeps the codec list's order, and toMap preserves that order.
    val result = LinkedHashMap<Int, T>(items.size)
    items.forEach { item ->
        val type = typeOf(item)
        // A non-null result from put means the type was already taken.
        require(result.put(type, item) == null) { "Duplicate codec for type $type" }
    }
    return result.toMap()
}
