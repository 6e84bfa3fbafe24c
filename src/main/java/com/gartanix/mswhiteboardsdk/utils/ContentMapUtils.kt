/*
 * Reads typed values from loosely typed string-keyed maps and returns the caller's default when a
 * key is missing or holds an unexpected type. getInt accepts several number types and numeric
 * strings, while getLong and getFloat accept only Double. getMotionEvent rebuilds a MotionEvent
 * from Base64-encoded Parcel bytes.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.os.Parcel
import android.util.Base64
import android.view.MotionEvent

object ContentMapUtils {

    /**
     * A stored null or a value that fails the reified cast both yield default.
     */
    inline fun <reified T> get(contentMap: Map<String, Any?>, key: String, default: T): T {
        return (contentMap[key] as? T) ?: default
    }

    fun getInt(contentMap: Map<String, Any?>, key: String, default: Int = 0): Int {
        // Floating values truncate toward zero, so 3.9 becomes 3; a Long outside Int range wraps;
        // a String such as "3.5" fails toIntOrNull and returns default.
        return when (val value = contentMap[key]) {
            is Int -> value
            is Double -> value.toInt()
            is Float -> value.toInt()
            is Long -> value.toInt()
            is String -> value.toIntOrNull() ?: default
            else -> default
        }
    }

    fun getLong(contentMap: Map<String, Any?>, key: String, default: Long = 0L): Long {
        return when (val value = contentMap[key]) {
            is Double -> value.toLong()
            else -> default
        }
    }

    fun getFloat(contentMap: Map<String, Any?>, key: String, default: Float = 0f): Float {
        return when (val value = contentMap[key]) {
            is Double -> value.toFloat()
            else -> default
        }
    }

    fun getBoolean(contentMap: Map<String, Any?>, key: String, default: Boolean = false): Boolean {
        return when (val value = contentMap[key]) {
            is Boolean -> value
            else -> default
        }
    }

    fun getString(contentMap: Map<String, Any?>, key: String, default: String = ""): String {
        return when (val value = contentMap[key]) {
            is String -> value
            else -> default
        }
    }

    /**
     * The stored string must match a constant name exactly, including case; any mismatch throws
     * IllegalArgumentException, which is caught to return default.
     */
    inline fun <reified E : Enum<E>> getEnum(contentMap: Map<String, Any?>, key: String, default: E): E {
        return try {
            enumValueOf<E>(getString(contentMap, key))
        } catch (e: IllegalArgumentException) {
            default
        }
    }

    fun getByteArray(contentMap: Map<String, Any?>, key: String, default: ByteArray = ByteArray(0)): ByteArray {
        return when (val value = contentMap[key]) {
            is ByteArray -> value
            else -> default
        }
    }

    /**
     * A missing or non-string value decodes to zero bytes and gives null; malformed Base64 throws
     * IllegalArgumentException out of this method.
     */
    fun getMotionEvent(contentMap: Map<String, Any?>, key: String): MotionEvent? {
        val encoded = getString(contentMap, key)
        val byteArray = Base64.decode(encoded, Base64.DEFAULT)
        return if (byteArray.isNotEmpty()) deserializeMotionEvent(byteArray) else null
    }

    @Suppress("UNCHECKED_CAST")
    fun getNestedMap(contentMap: Map<String, Any?>, key: String): Map<String, Any> {
        return contentMap[key] as? Map<String, Any> ?: emptyMap()
    }

    @Suppress("UNCHECKED_CAST")
    fun getMapList(contentMap: Map<String, Any?>, key: String): List<Map<String, Any>> {
        // Elements that are not maps are dropped; the casts are unchecked, so key and value types
        // are not verified.
        val value = contentMap[key] ?: return emptyList()
        return when (value) {
            is List<*> -> value.mapNotNull { it as? Map<String, Any> }
            is Array<*> -> value.mapNotNull { it as? Map<String, Any> }
            else -> emptyList()
        }
    }

    private fun deserializeMotionEvent(data: ByteArray): MotionEvent? {
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(data, 0, data.size)
            // unmarshall leaves the position at the end, so it is reset for the CREATOR to read
            // from the first byte; finally recycles the Parcel on both paths.
            parcel.setDataPosition(0)
            MotionEvent.CREATOR.createFromParcel(parcel)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            parcel.recycle()
        }
    }
}
