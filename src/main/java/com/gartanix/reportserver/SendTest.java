/*
 * Manual run: connects the singleton to a sample address, then sleeps in 100 ms steps until conn's
 * background task publishes a ReportService. It sends a registration report and a nickname report,
 * then calls destory. destory only queues its work, so "666" can print before the connection
 * closes.
 */
package com.gartanix.reportserver;

import com.gartanix.reportserver.entity.DataBody;
import com.gartanix.reportserver.entity.DataHead;

public class SendTest {
    public static void main(String[] args) {
        SendFactory.getIns().conn("report.example:8099", "10000000000","pc");
        System.out.println("11111111"+SendFactory.getIns().getReportService());
        // If connecting fails, the service stays null and this loop never ends.
        while (SendFactory.getIns().getReportService() == null){
            if (SendFactory.getIns().getReportService() != null) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        SendFactory.getIns().getReportService().send(DataType.DATA_TYPE_REG, "nnn001", "");
        System.out.println("2222"+SendFactory.getIns().getReportService());
        DataHead head = new DataHead();
        head.setReqId("nnn002");
        DataBody data = new DataBody();
        // The dotted key is stored as a nested map: info → {nickName: tester}.
        data.set("sessionid","1234567")
                .set("info.nickName","tester");
        SendFactory.getIns().getReportService().send(DataType.DATA_TYPE_MYINFO, head, data);

        SendFactory.getIns().destory();

        System.out.println("666");
    }
}
