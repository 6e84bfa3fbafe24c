/*
 * Builds a Data envelope for one report. The head carries the given data type plus the number and
 * source currently held by the SendFactory singleton. The body carries the content and a creation
 * time in whole seconds.
 */
package com.gartanix.reportserver;

import com.gartanix.reportserver.entity.Data;
import com.gartanix.reportserver.entity.DataBody;
import com.gartanix.reportserver.entity.DataHead;

/**
 * data工厂类
 */
public class DataFactory {

    /**
     * 生成Data对象
     *
     * @param dataType
     * @param content
     * @return
     */
    public static Data build(String dataType, String content) {
        Data data = new Data();
        // 构建头
        DataHead head = new DataHead();
        head.setDataType(dataType);
        head.setNumber(SendFactory.getIns().getNumber());
        head.setSource(SendFactory.getIns().getSource());


        DataBody body = new DataBody();
        body.setContent(content);
        // This overwrites the seconds value that the DataBody constructor already set with one
        // taken a moment later.
        body.setCreateTime(System.currentTimeMillis() / 1000);


        data.setHead(head);
        data.setBody(body);
        return data;
    }
}
