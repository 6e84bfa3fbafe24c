/*
 * Converts a Gson tree into plain Kotlin maps, lists and scalars by recursing through read;
 * deserialize needs a JSON object at the top level, since any other result fails the cast.
 */
package com.gartanix.mswhiteboardsdk.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class MapDeserializer : JsonDeserializer<Map<String, Any>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Map<String, Any> = read(json) as Map<String, Any>

    private fun read(json: JsonElement): Any = when {
        // JSON null, like any unmatched element, becomes an empty string, so read never returns
        // null.
        json.isJsonNull -> ""
        json.isJsonPrimitive -> {
            with(json.asJsonPrimitive) {
                when {
                    isBoolean -> asBoolean
                    isString -> asString
                    isNumber -> {
                        // Numbers shrink to the smallest fitting type: 42 gives Int, 3000000000
                        // gives Long, 2.0 and 1e3 give Int 2 and 1000 through the whole-double
                        // branch, and 1.5 stays Double.
                        val exact = asString.toLongOrNull()
                        val value = asNumber.toDouble()
                        if (exact != null) {
                            if (exact.toInt().toLong() == exact) exact.toInt() else exact
                        } else if (value % 1.0 == 0.0) {
                            val long = value.toLong()
                            if (long.toInt().toLong() == long) long.toInt() else long
                        } else {
                            value
                        }
                    }
                    else -> asString
                }
            }
        }
        json.isJsonArray -> {
            val list = mutableListOf<Any>()
            json.asJsonArray.forEach { item ->
                list.add(read(item))
            }
            list
        }
        json.isJsonObject -> {
            val map = mutableMapOf<String, Any>()
            json.asJsonObject.entrySet().forEach { entry ->
                map[entry.key] = read(entry.value)
            }
            map
        }
        else -> ""
    }

}
