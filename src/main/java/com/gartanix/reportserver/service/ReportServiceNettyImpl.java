/*
 * Serializes reports to JSON and writes each one as a single line to a Netty channel, only while
 * the channel is active and writable. The DataBody form flattens content, createTime and the body
 * map into one body object and counts the characters written per data type. The request-id forms
 * wrap the report in a DataFactory envelope whose content is a string. The DataHead form sends the
 * head with the body map as the body. Every form takes number and source from the SendFactory
 * singleton.
 */
package com.gartanix.reportserver.service;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gartanix.reportserver.DataFactory;
import com.gartanix.reportserver.DataType;
import com.gartanix.reportserver.SendFactory;
import com.gartanix.reportserver.entity.Data;
import com.gartanix.reportserver.entity.DataBody;
import com.gartanix.reportserver.entity.DataHead;
import com.gartanix.reportserver.util.JSONUtil;

import io.netty.channel.Channel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ReportServiceNettyImpl implements ReportService {

    private Channel channel;

    private String separatorLine;

    /**
     * Maps each data type to the total characters of lines written for it. An entry is created on
     * the first send of a type even if that line is not written.
     */
    Map<String, AtomicLong> mapCounter;

    public ReportServiceNettyImpl(Channel channel) {
        this.channel = channel;
        separatorLine = System.getProperty("line.separator");
        mapCounter = new ConcurrentHashMap<>(8);
    }

    @Override
    public void send(String dataType, DataBody body) {
        // A null channel or body drops the report without creating a counter entry.
        if (channel == null || body == null){
            return;
        }
        Map<String, Object> dataBody = new HashMap<String, Object>();
        dataBody.put("content",body.getContent());
        dataBody.put("createTime",body.getCreateTime());
        Map<String, Object> bodyFields =  body.getBody();
        Set<String> keySetBody = bodyFields.keySet();
        // Map keys are copied after content and createTime, so a body key named "content" or
        // "createTime" overwrites them.
        for (String key: keySetBody){
            dataBody.put(key, bodyFields.get(key));
        }

        Map<String,Object> param = new HashMap<>();
        Map<String,Object> head = new HashMap<>();
        head.put("dataType",dataType);
        head.put("number", SendFactory.getIns().getNumber());
        head.put("source", SendFactory.getIns().getSource());
        // This extra head field is added only for DATA_TYPE_12358.
        if (dataType.equals(DataType.DATA_TYPE_12358)) {
            head.put("ver", 3);
        }
        param.put("head",head);
        param.put("body",dataBody);
        // Ending with the line separator makes each report exactly one line.
        String strParam = JSONUtil.objToString(param) + System.getProperty("line.separator");
        boolean written = false;
        // When the channel is inactive or not writable, the report is dropped, not queued.
        if(channel.isActive() && channel.isWritable()){
            channel.writeAndFlush(strParam);
            written = true;
        }
        // 按数据类型累计发送的字节数
        AtomicLong al = mapCounter.get(dataType);
        if (al == null) {
            // The second lookup under the lock ensures concurrent first sends of a type share one
            // counter instead of overwriting each other's.
            synchronized (mapCounter) {
                al = mapCounter.get(dataType);
                if (al == null) {
                    al = new AtomicLong(0);
                    mapCounter.put(dataType, al);
                }
            }
        }
        if (written) {
            // Counts String length, not encoded bytes: a 120-character line adds 120. Only lines
            // actually written are counted.
            al.addAndGet(strParam.length());
        }
    }

    /**
     * 上报数据
     *
     * @param dataType, DataType
     * @param reqId     ,请求的唯一标识
     * @param content
     */
    @Override
    public void send(String dataType, String reqId, String content) {
        if (channel == null) {
            return;
        }
        Data data = DataFactory.build(dataType, content);
        data.getHead().setReqId(reqId);
        // The envelope is serialized twice, once for the log and once for writing.
        System.out.println(">>>>>>app 上报到服务端的消息>>>>>: \r\n" + JSONUtil.objToString(data));
        if(channel.isActive() && channel.isWritable()){ //通道可写时才发送
            channel.writeAndFlush(JSONUtil.objToString(data) + System.getProperty("line.separator"));
        }

    }


    @Override
    public void send(String dataType, String reqId, DataBody dataBody) {
        if (dataBody == null) {
            return;
        }
        JsonObject object = new JsonObject();
        Object content = dataBody.getContent();
        // Null or string content is added as a JSON string, and null becomes JSON null. Any other
        // object is serialized and re-parsed so it nests as a JSON object, not a quoted string.
        if (content == null || content instanceof String) {
            object.addProperty("content", (String) content);
        } else {
            object.add("content", new JsonParser().parse(JSONUtil.objToString(content)));
        }
        object.addProperty("createTime", dataBody.getCreateTime());
        Map<String, Object> map = dataBody.getBody();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            // Nested maps from dotted keys stay JSON objects. Other values are stringified, so 5
            // becomes "5" and null becomes "null".
            if (value instanceof Map) {
                object.add(key, new JsonParser().parse(JSONUtil.objToString(value)));
            } else {
                object.addProperty(key, String.valueOf(value));
            }
        }
        // The whole object becomes the content string of a Data envelope, so the body travels as
        // JSON text inside a string field. This path does not update the counters.
        send(dataType, reqId, object.toString());
    }

    @Override
    public void send(String dataType, DataHead head, DataBody dataBody) {
        Data data = new Data();
        // Modifies the caller's head: its data type, number and source are overwritten.
        head.setDataType(dataType);
        head.setNumber(SendFactory.getIns().getNumber());
        head.setSource(SendFactory.getIns().getSource());
        data.setHead(head);

        String dataJson = JSONUtil.objToString(data);
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(dataJson).getAsJsonObject();
        // Removing "body" clears whatever the serializer wrote for the unset body, so only the map
        // below appears.
        object.remove("body");
        if (dataBody != null) {
            // Only the field map is sent; the DataBody's content and createTime are left out.
            JsonObject newObject = parser.parse(JSONUtil.objToString(dataBody.getBody())).getAsJsonObject();
            object.add("body", newObject);
        }
        System.out.println("C2S >>>>>>app 上报到服务端的消息>>>>>: \r\n" + object.toString());
        if(channel != null && channel.isActive() && channel.isWritable()){
            channel.writeAndFlush(object.toString() + System.getProperty("line.separator"));
        }
    }

    @Override
    public void resetCounter() {
        // Counters are zeroed but their keys are kept, so those types still appear in later
        // snapshots with 0.
        for (AtomicLong al : mapCounter.values()) {
            al.set(0);
        }
    }

    @Override
    public Map<String, Long> getCounterMap() {
        // Returns a copy of the current values; sends made afterwards do not change the returned
        // map.
        Map<String, Long> result = new HashMap<>(mapCounter.size());
        Set<Map.Entry<String, AtomicLong>> set = mapCounter.entrySet();
        for (Map.Entry<String, AtomicLong> entry: set) {
            result.put(entry.getKey(), entry.getValue().get());
        }
        return result;
    }
}
