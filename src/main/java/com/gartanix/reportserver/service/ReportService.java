/*
 * Contract for sending reports, with four send forms that differ in how head and body are
 * supplied, plus counters read with getCounterMap and zeroed with resetCounter.
 */
package com.gartanix.reportserver.service;

import com.gartanix.reportserver.entity.DataBody;
import com.gartanix.reportserver.entity.DataHead;

import java.util.Map;

public interface ReportService {

    void send(String dataType, DataBody dataBody);

    void send(String dataType, String requestId, String content);

    void send(String dataType, String requestId, DataBody dataBody);

    void send(String dataType, DataHead head, DataBody body);

    void resetCounter();

    Map<String, Long> getCounterMap();
}
