/*
 * Recursively rebuilds a payload: nested maps and lists are copied, whole-valued doubles are
 * narrowed, and other values pass through unchanged. Every nested map key must be a String, or
 * require throws IllegalArgumentException.
 */
package com.gartanix.mswhiteboardsdk.localfile.restore

object MSWbLegacyPayloadAdapter {
    fun adaptMap(source: Map<String, Any?>): Map<String, Any?> =
        source.mapValues { (_, value) -> adapt(value) }

    private fun adapt(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.associate { (key, nested) ->
            require(key is String) { "Payload key must be a string" }
            key to adapt(nested)
        }
        is List<*> -> value.map(::adapt)
        // Integral doubles are narrowed to Int or Long.
        is Double -> integralNumberOrSelf(value)
        else -> value
    }

    private fun integralNumberOrSelf(value: Double): Number {
        // NaN, infinities and fractional values such as 2.5 stay Double, while 3.0 goes on to
        // become Int 3.
        if (value.isInfinite() || value.isNaN() || value % 1.0 != 0.0) {
            return value
        }
        return when {
            value >= Int.MIN_VALUE && value <= Int.MAX_VALUE -> value.toInt()
            // For example, 5e9 becomes a Long, while 1e20 is beyond Long range and stays a Double.
            value >= Long.MIN_VALUE && value <= Long.MAX_VALUE -> value.toLong()
            else -> value
        }
    }
}
