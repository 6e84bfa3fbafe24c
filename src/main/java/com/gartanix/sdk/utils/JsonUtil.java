/*
 * Wraps org.json lookups so a missing key or a value of the wrong type yields a fallback instead
 * of a JSONException: the caller's default for numbers and strings, false for booleans, and null
 * for arrays, objects and unparseable text. Only JSONException is caught, so a null object or
 * array still throws NullPointerException.
 */
package com.gartanix.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static int getIntFromJSONObject(JSONObject in_json, String key,int defaultval) {
        try {
            return in_json.getInt(key);
        } catch (JSONException e) {
            return defaultval;
        }
    }
    public static double getDoubleFromJSONObject(JSONObject in_json, String key,double defaultval) {
        try {
            return in_json.getDouble(key);
        } catch (JSONException e) {
            return defaultval;
        }
    }

    /**
     * There is no default parameter; an absent or non-boolean value reads as false,
     * indistinguishable from a stored false.
     */
    public static boolean getBooleanFromJSONObject(JSONObject in_json, String key) {
        try {
            return in_json.getBoolean(key);
        } catch (JSONException e) {
            return false;
        }
    }

    public static long getLongFromJSONObject(JSONObject in_json, String key,long defaultval) {
        try {
            return in_json.getLong(key);
        } catch (JSONException e) {
            return defaultval;
        }
    }

    public static String getStringFromJSONObject(JSONObject in_json, String key,String defaultval) {
        try {
            return in_json.getString(key);
        } catch (JSONException e) {
            return defaultval;
        }
    }

    public static JSONArray getJSONArrayFromJSONObject(JSONObject in_json, String key){
        try{
            return in_json.getJSONArray(key);
        }catch (JSONException e){
            return null;
        }
    }

    public static JSONObject getJSONObjectFromJSONArray(JSONArray jsonArray, int index){
        try{
            return jsonArray.getJSONObject(index);
        }catch (JSONException e){
            return null;
        }
    }

    /**
     * Returns null rather than an empty object when the text does not parse.
     */
    public static JSONObject fromString(String json_string) {
        try {
            JSONObject json_param= new JSONObject(json_string);
            return json_param;
        } catch (JSONException e) {
            return null;
        }
    }
}
