/*
 * Mutable payload for a report message: a content object, a creation time in seconds taken at
 * construction, and a map of custom keys. Both set overloads route through saveDataBody, so a
 * dotted key stores its value one level down in a nested map.
 */
package com.gartanix.rtc.report.entity;

import java.util.HashMap;
import java.util.Map;

/***
 *
 * 每个key值支持 分：eg：head.number
 */
public class DataBody {

    private Object content;
    /**
     * 自定义数据
     */
    private Map<String, Object> body = new HashMap<>();
    private long createTime;

    public DataBody() {
        createTime = System.currentTimeMillis() / 1000;
    }

    public DataBody set(String key, String value) {
        saveDataBody(key, value);
        return this;
    }

    /**
     * Example: set("info.nickName", "tesla") yields {"info": {"nickName": "tesla"}}. A later
     * "info.x" reuses the same inner map. Only the first two dot-separated segments are used.
     */
    private void saveDataBody(String key, Object value) {
        // The regex escapes the dot so that split breaks on a literal "." character.
        String[] keys = key.split("\\.");
        if (keys.length == 1) {
            body.put(key, value);
        } else {
            Map<String, Object> map1 = (Map<String, Object>) body.get(keys[0]);
            if (!body.containsKey(keys[0])) {
                map1 = new HashMap<>();
                body.put(keys[0], map1);
            }
            map1.put(keys[1], value);
            body.put(keys[0], map1);
        }
    }

    @SuppressWarnings("unchecked")
    public DataBody set(String key, Object value) {
        saveDataBody(key, value);
        return this;
    }
    public Map<String, Object> getBody() {
        return body;
    }

    public Object getContent() {
        return content;
    }

    public DataBody setContent(Object content) {
        this.content = content;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
