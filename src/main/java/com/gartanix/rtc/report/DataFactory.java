/*
 * Builds a complete Data envelope in one call. The head gets the given dataType plus the number
 * and source held by the SendFactory singleton. The body gets info as its content and the current
 * time in seconds.
 */
package com.gartanix.rtc.report;

import com.gartanix.rtc.report.entity.Data;
import com.gartanix.rtc.report.entity.DataBody;
import com.gartanix.rtc.report.entity.DataHead;

public class DataFactory {

    public static Data build(String dataType, String info) {
        Data data = new Data();
        DataHead head = new DataHead();
        head.setDataType(dataType);
        head.setNumber(SendFactory.getIns().getNumber());
        head.setSource(SendFactory.getIns().getSource());
        DataBody body = new DataBody();
        body.setContent(info);
        // Overwrites the seconds value the DataBody constructor has already set with an equal or
        // later one.
        body.setCreateTime(System.currentTimeMillis() / 1000);
        data.setHead(head);
        data.setBody(body);
        return data;
    }

}
