package com.gartanix.rtc.report.service;

import com.gartanix.rtc.report.entity.DataBody;
import com.gartanix.rtc.report.entity.DataHead;

import java.util.Map;

/**
 * Report transport. In ReportServiceNettyImpl only send(dataType, body) feeds the per-type
 * counters behind getCounterMap and resetCounter.
 */
public interface ReportService {

    /**
     *
     * @param dataType 数据类型
     * @param body 主体数据
     */
    public void send(String dataType, DataBody body);

    /**
     * 发送上行数据
     *
     * @param dataType
     * @param reqId    请求id
     * @param body     主体数据
     */
    public void send(String dataType, String reqId, DataBody body);

    public void send(String dataType, String reqId, String info);


    /**
     * 发送上行数据
     *
     * @param dataType
     * @param h        头部数据
     * @param b        主体数据
     */
    public void send(String dataType, DataHead h, DataBody b);

    /**
     * 重置统计计数
     *
     */
    public void resetCounter();

    /**
     * 获取统计的计数map
     * @return
     */
    public Map<String, Long> getCounterMap();

}
