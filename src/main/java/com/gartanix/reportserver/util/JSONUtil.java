/*
 * Converts between JSON text and Java objects with Gson. Each call builds its own Gson instance,
 * so the methods share no state and can be called in any order.
 */
package com.gartanix.reportserver.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JSONUtil<T> {
    public static String objToString(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
    /**
     * Returns null when StringUtils.isEmpty reports the text empty. Otherwise it returns the
     * parsed value, typed as Object, so callers cast it to the requested class.
     */
    public static <T> Object jsonToObject(Class<T> obj,String resultStr){
        if (StringUtils.isEmpty(resultStr)){
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(resultStr, obj);
    }
    /**
     * Parses the text as one top-level JSON array and maps each element to the given class in
     * order, so a two-element array gives a two-item list. Empty text returns null rather than an
     * empty list, and a top level that is not an array makes getAsJsonArray throw.
     */
    public static <T> List<T> jsonToObjectArr(Class<T> obj, String jsonData) {
        if (StringUtils.isEmpty(jsonData)){
            return null;
        }
        JsonArray jsonArr = new JsonParser().parse(jsonData).getAsJsonArray();
        List<T> ss = new ArrayList<T>();
        Gson gson = new Gson();
        for (JsonElement user : jsonArr) {
            T t = gson.fromJson(user, obj);
            ss.add(t);
        }
        return ss;
    }
}
