package com.gartanix.util;

import com.google.gson.Gson;

/**
 * JSON text to entity through Gson.
 */
public class GsonTools {

    /**
     * Returns null when the text is not valid JSON for the class.
     */
    public static <T> T getEntity(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
