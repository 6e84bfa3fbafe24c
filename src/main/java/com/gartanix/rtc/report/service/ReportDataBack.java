/*
 * Callback for server messages as strings. NettyClientHandler calls it for each message it reads.
 */
package com.gartanix.rtc.report.service;

public interface ReportDataBack {
    public void getResponseData(String data);
}
