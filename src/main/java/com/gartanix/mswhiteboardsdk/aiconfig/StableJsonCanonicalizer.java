/*
 * Produces a deterministic JSON string for signature checks. Object keys are sorted by String
 * order at every level, and array order is kept. canonicalize dispatches on the element kind and
 * recurses through canonicalizeObject and canonicalizeArray. Primitives and keys use Gson's own
 * escaping, and no whitespace is added. For example, {"b":1,"a":[2,1]} becomes {"a":[2,1],"b":1}.
 */
package com.gartanix.mswhiteboardsdk.aiconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class StableJsonCanonicalizer {
    private StableJsonCanonicalizer() {
    }

    // Serializes JSON with object keys sorted so the signed bytes are reproducible.
    static String canonicalize(JsonElement element) {
        // Both a Java null and a JSON null produce the literal null.
        if (element == null || element.isJsonNull()) {
            return "null";
        }
        if (element.isJsonObject()) {
            return canonicalizeObject(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            return canonicalizeArray(element.getAsJsonArray());
        }
        return element.getAsJsonPrimitive().toString();
    }

    private static String canonicalizeObject(JsonObject object) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            keys.add(entry.getKey());
        }
        // Natural String order compares UTF-16 code units, so "B" sorts before "a". The signer
        // must sort keys the same way.
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder("{");
        for (int index = 0; index < keys.size(); index++) {
            if (index > 0) {
                builder.append(',');
            }
            String key = keys.get(index);
            // Wrapping the key in a JsonPrimitive quotes and escapes it exactly as string values
            // are.
            builder.append(new JsonPrimitive(key));
            builder.append(':');
            builder.append(canonicalize(object.get(key)));
        }
        builder.append('}');
        return builder.toString();
    }

    private static String canonicalizeArray(JsonArray array) {
        StringBuilder builder = new StringBuilder("[");
        // Array order is part of the signed content and is kept as it is.
        for (int index = 0; index < array.size(); index++) {
            if (index > 0) {
                builder.append(',');
            }
            builder.append(canonicalize(array.get(index)));
        }
        builder.append(']');
        return builder.toString();
    }
}
