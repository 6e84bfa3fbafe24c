/*
 * Static helpers that convert objects to and from JSON strings with Gson, and that read or build
 * org.json objects without letting JSONException escape. Each Gson method creates a fresh default
 * Gson, so calls share no state. The org.json getters check for a null object and a missing key
 * first. When the key is absent or the read throws, they return a default: "" for strings, false
 * for booleans, and null for objects and arrays. The exception's stack trace is printed instead of
 * being propagated.
 */
package com.gartanix.rtc.transfer;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {

    public static String entityToGson(Object entity) {
        Gson gson = new Gson();
        return gson.toJson(entity);
    }

    public static <T> T jsonToEntity(String jsonString, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, cls);
    }

    /**
     * Gson parses into an array class such as Foo[].class, and Arrays.asList then wraps that
     * array. The resulting list is fixed-size and backed by the array, so add or remove throw
     * UnsupportedOperationException.
     */
    public static <T> List<T> jsonToList(String jsonString, Class<T[]> cls) {
        Gson gson = new Gson();
        T[] array = gson.fromJson(jsonString, cls);
        return Arrays.asList(array);
    }

    public static String getJsonString(JSONObject jsonObject, String key) {
        String value = "";
        // A present key whose read throws JSONException still yields the empty string, so callers
        // cannot tell it apart from a missing key.
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static Boolean getJsonBoolean(JSONObject jsonObject, String key) {
        // The boxed result is never null here: it is false when the key is missing or when
        // getBoolean throws.
        Boolean value = false;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                value = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        JSONObject value = null;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                value = jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Parses a whole JSON text and returns null, rather than throwing, when the text is not a
     * valid JSON object.
     */
    public static JSONObject getJsonObject(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        JSONArray value = null;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                value = jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Unlike the getters, this does not check jsonObject, so a null argument throws
     * NullPointerException.
     */
    public static void putObject(JSONObject jsonObject, String key, String object) {
        try {
            jsonObject.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new object with one entry, or null if put throws JSONException.
     */
    public static JSONObject createJSONObject(String key, Object object) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
