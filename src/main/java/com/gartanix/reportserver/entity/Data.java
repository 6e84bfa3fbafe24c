/*
 * Envelope pairing a DataHead with a DataBody for JSON serialization; getBody exposes the body
 * typed only as Object.
 */
package com.gartanix.reportserver.entity;

/**
 * 此Data头部为数据类型和数据信息
 */
public class Data {

    private DataHead head;

    private DataBody body;

    public Data()
    {
    }

    public DataHead getHead()
    {
        return head;
    }

    public void setHead(DataHead head)
    {
        this.head = head;
    }

    public Object getBody()
    {
        return body;
    }

    public void setBody(DataBody body)
    {
        this.body = body;
    }
}
