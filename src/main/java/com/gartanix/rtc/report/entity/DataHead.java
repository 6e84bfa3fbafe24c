package com.gartanix.rtc.report.entity;

/**
 * Head of a report message: message type, reporting number and source, and the request id.
 */
public class DataHead {

    private String dataType;
    private String number;
    private String source;
    private String reqId;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
