/*
 * Manual driver for the reporter. It connects the singleton and polls every 100 ms until conn's
 * background task has created the service. It then sends a registration message and an info
 * message with a nested nickName field directly through ReportService, and finally calls destory.
 */
package com.gartanix.rtc.report;

import com.gartanix.rtc.report.entity.DataBody;
import com.gartanix.rtc.report.entity.DataHead;

public class SendTest {

    public static void main(String[] args) {
        SendFactory.getIns().conn("report.example:8099", "10000000001", "pc");
        System.out.println("11111111" + SendFactory.getIns().getReportService());
        while (SendFactory.getIns().getReportService() == null && SendFactory.getIns().getReportService() == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Calling ReportService directly skips SendFactory's session caching and the per-type
        // counters, which only the (dataType, body) overload updates.
        SendFactory.getIns().getReportService().send(DataType.DATA_TYPE_REG, "nnn001", "");
        System.out.println("2222" + SendFactory.getIns().getReportService());
        DataHead h = new DataHead();
        h.setReqId("nnn002");
        DataBody b = new DataBody();
        b.set("sessionid", "1234567").set("info.nickName", "tesla");
        SendFactory.getIns().getReportService().send(DataType.DATA_TYPE_MYINFO, h, b);
        // destory only queues its work, so main can print and return before the client is closed.
        SendFactory.getIns().destory();
        System.out.println("666");
    }
}
