/*
 * Sends reports over a Netty Channel, one JSON object per line ending in the system line
 * separator. A message is written only when the channel is active and writable, and is otherwise
 * dropped without error. Heads take number and source from the SendFactory singleton. Only the
 * (dataType, body) overload counts characters written per dataType, which resetCounter zeroes and
 * getCounterMap copies out.
 */
package com.gartanix.rtc.report.service;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gartanix.rtc.report.DataFactory;
import com.gartanix.rtc.report.DataType;
import com.gartanix.rtc.report.SendFactory;
import com.gartanix.rtc.report.entity.Data;
import com.gartanix.rtc.report.entity.DataBody;
import com.gartanix.rtc.report.entity.DataHead;
import com.gartanix.rtc.report.util.JSONUtil;

import io.netty.channel.Channel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ReportServiceNettyImpl implements ReportService {

    private Channel channel;
    /**
     * Maps each dataType to the number of characters written for it.
     */
    Map<String, AtomicLong> mapCounter;
    private String separatorLine;

    public ReportServiceNettyImpl(Channel channel) {
        this.channel = channel;
        this.separatorLine = System.getProperty("line.separator");
        mapCounter = new ConcurrentHashMap<>(8);
    }
    @Override
    public void send(String dataType, DataBody body) {
        // With a null channel or body, nothing is sent and no counter entry is created.
        if (channel == null || body == null) {
            return;
        }
        Map<String, Object> map3 = new HashMap<>();
        map3.put("content", body.getContent());
        map3.put("createTime", body.getCreateTime());
        Map<String, Object> map2 = body.getBody();
        // Custom keys are copied after content and createTime, so a custom key named "content"
        // replaces the body's content.
        for (String key : map2.keySet()) {
            map3.put(key, map2.get(key));
        }
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> head = new HashMap<>();
        head.put("dataType", dataType);
        head.put("number", SendFactory.getIns().getNumber());
        head.put("source", SendFactory.getIns().getSource());
        // Only this dataType gets an extra "ver" field of 2 in the head.
        if (dataType.equals(DataType.DATA_TYPE_12358)){
            head.put("ver", 2);//param[12358上报控制使用]
        }
        data.put("head", head);
        data.put("body", map3);
        String send = JSONUtil.objToString(data) + System.getProperty("line.separator");
        boolean written = false;
        if (channel.isActive() && channel.isWritable()) {
            channel.writeAndFlush(send);
            written = true;
        }
        // Double-checked under the map's lock, so concurrent first sends of one type share a
        // single counter. The entry is created even when the write was skipped, so that type then
        // reports 0.
        AtomicLong al= mapCounter.get(dataType);
        if(al == null){
            synchronized (mapCounter) {
                al = mapCounter.get(dataType);
                if(al == null){
                    al = new AtomicLong(0);
                    mapCounter.put(dataType, al);
                }
            }
        }
        // Counts characters, not bytes, only when the write happened. The string already ends
        // with a separator: 100 chars of JSON plus "\n" counts 101.
        if (written) {
            al.addAndGet(send.length());
        }
    }

    @Override
    public void send(String dataType, String reqId, String info) {
        if (channel == null) {
            return;
        }
        // The info string becomes the envelope's content, and reqId is set on the head afterwards.
        Data data = DataFactory.build(dataType, info);
        data.getHead().setReqId(reqId);
        System.out.println(">>>>>>app 上报到服务端的消息>>>>>: " + "\r\n" + JSONUtil.objToString(data));
        if (channel.isActive() && channel.isWritable()) {
            channel.writeAndFlush(JSONUtil.objToString(data) + System.getProperty("line.separator"));
        }
    }

    @Override
    public void send(String dataType, String reqId, DataBody body) {
        if (body == null) {
            return;
        }
        // Flattens the body into one JSON object whose text is then sent as the info string.
        JsonObject cnt = new JsonObject();
        // Content that is not a String or null, and nested values, are sent as JSON.
        Object content = body.getContent();
        if (content == null || content instanceof String) {
            cnt.addProperty("content", (String) content);
        } else {
            cnt.add("content", new JsonParser().parse(JSONUtil.objToString(content)));
        }
        cnt.addProperty("createTime", body.getCreateTime());
        Map<String, Object> map = body.getBody();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Map) {
                cnt.add(key, new JsonParser().parse(JSONUtil.objToString(value)));
            } else {
                // Any non-Map value is sent as text: the number 5 becomes "5", and null becomes
                // "null".
                cnt.addProperty(key, String.valueOf(value));
            }
        }
        send(dataType, reqId, cnt.toString());
    }

    @Override
    public void send(String dataType, DataHead h, DataBody b) {
        // Sets dataType, number and source on the caller's DataHead itself. The body sent is only
        // b's custom map, so b's content and createTime are not included.
        Data data = new Data();
        h.setDataType(dataType);
        h.setNumber(SendFactory.getIns().getNumber());
        h.setSource(SendFactory.getIns().getSource());
        data.setHead(h);
        JsonObject msgContext = new JsonParser().parse(JSONUtil.objToString(data)).getAsJsonObject();
        // Removes whatever the serializer emitted for the unset body, so the key holds either b's
        // map or nothing.
        msgContext.remove("body");
        if (b != null) {
            msgContext.add("body", new JsonParser().parse(JSONUtil.objToString(b.getBody())).getAsJsonObject());
        }
        System.out.println("C2S >>>>>>app 上报到服务端的消息>>>>>: " + "\r\n" + msgContext.toString());
        if (channel != null && channel.isActive() && channel.isWritable()) {
            channel.writeAndFlush(msgContext.toString() + System.getProperty("line.separator"));
        }

    }

    @Override
    public void resetCounter() {
        // Zeroes each counter but keeps its key, so getCounterMap still lists every type seen.
        for(AtomicLong al : mapCounter.values()){
            al.set(0);
        }
    }

    @Override
    public Map<String, Long> getCounterMap() {
        // A snapshot copy: later sends and resets do not change the returned map.
        Map<String, Long>  map = new HashMap<>(mapCounter.size());
        for(Map.Entry<String, AtomicLong> entry : mapCounter.entrySet()){
            map.put(entry.getKey(),  entry.getValue().get());
        }
        return map;
    }
}
