/*
 * Pairs a head and a body so they can be serialized together as one message. getBody hands the
 * body back typed as Object.
 */
package com.gartanix.rtc.report.entity;

public class Data {

    private DataHead head;
    private DataBody body;

    public DataHead getHead() {
        return head;
    }

    public void setHead(DataHead head) {
        this.head = head;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(DataBody body) {
        this.body = body;
    }
}
