/*
 * Indexes items by typeOf in input order and throws IllegalArgumentException on a repeated type,
 * then returns a copy made by toMap.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

internal fun <T> registry(
    items: Collection<T>,
    typeOf: (T) -> Int
): Map<Int, T> = LinkedHashMap<Int, T>().apply {
    items.forEach { codec ->
        val type = typeOf(codec)
        require(put(type, codec) == null) { "Duplicate restore codec for type $type" }
    }
}.toMap()
