/*
 * Report payload holding a content object, a creation time in seconds set at construction, and a
 * map of extra fields. A dotted key such as "info.nickName" is stored in a nested map under
 * "info". The setters return this so calls chain, and ReportServiceNettyImpl serializes the map
 * next to content and createTime.
 */
package com.gartanix.reportserver.entity;

import java.util.HashMap;
import java.util.Map;

public class DataBody {

    private Object content;
    private Map<String, Object> body = new HashMap<>();
    private long createTime;

    public DataBody() {
        createTime = System.currentTimeMillis() / 1000;
    }

    public DataBody set(String key, String value) {
        saveDataBody(key, value);
        return this;
    }

    // "a.b" 形式的key存入名为a的子map中
    private void saveDataBody(String key, Object value) {
        // Only the first two segments are used: "a.b.c" stores the value under a → b.
        String[] ps = key.split("\\.");
        if (ps == null || ps.length == 1) {
            body.put(key, value);
        } else {
            // If a key named a already holds a non-map value, this cast throws ClassCastException.
            Map<String, Object> list = (Map<String, Object>) body.get(ps[0]);
            if (!body.containsKey(ps[0])) {
                list = new HashMap<String, Object>();
                body.put(ps[0], list);
            }
            list.put(ps[1], value);
            body.put(ps[0], list);
        }
    }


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
