/*
 * String tags written into a message head's dataType field. ReportServiceNettyImpl compares
 * against DATA_TYPE_12358 to decide whether to add a version field to the head.
 */
package com.gartanix.rtc.report;

public class DataType {
    public static String DATA_TYPE_REG = "conn_reg";
    public static String DATA_TYPE_MYINFO = "data_myInfo";
    public static String DATA_TYPE_SUMMARY = "data_summary";
    public static String DATA_TYPE_12358 = "data_12358";
    public static String DATA_TYPE_ROOMBOOK = "data_roombook";//房间本流程数据
    public static String DATA_TYPE_callstats = "data_stats";
    public static String DATA_TYPE_delay = "data_callstats";//流程延时
}
