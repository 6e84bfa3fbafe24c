/*
 * Gson helpers that turn objects into JSON text and turn JSON text back into a single object or a
 * typed list; each call builds its own Gson, so calls share no state.
 */
package com.gartanix.rtc.report.util;

import com.google.gson.Gson;
import com.gartanix.util.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson json解析
 */

public class JSONUtil<T> {

    /**
     * 对象转json
     */
    public static String objToString(Object obj){
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * json转对象，空字符串返回null
     */
    public static <T extends Object> Object jsonToObject(Class<T> c, String str){
        // The result is typed as Object, so callers must cast it; when StringUtils.isEmpty reports
        // the input empty, parsing is skipped and null is returned.
        Object object = null;
        if(!StringUtils.isEmpty(str)) {
            Gson gson = new Gson();
            object = gson.fromJson(str, c);
        }
        return object;
    }

    /**
     * json数组转对象列表，空字符串返回null
     */
    public static <T extends Object> List<T> jsonToObjectArr(Class<T> c, String str){
        List<T> list = null;
        if(!StringUtils.isEmpty(str)) {
            JsonParser parse =new JsonParser();
            // The text must be a JSON array; each element is converted to c on its own, and the
            // list keeps the array's order.
            JsonArray array = parse.parse(str).getAsJsonArray();
            list = new ArrayList<T>();
            Gson gson = new Gson();
            for (JsonElement jsonElement : array) {
                list.add(gson.fromJson(jsonElement,c));
            }
        }
        return list;
    }

}
