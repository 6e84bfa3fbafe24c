/*
 * Callback that receives the text of each server message.
 */
package com.gartanix.reportserver.service;

public interface ReportDataBack {
    void getResponseData(String data);
}
