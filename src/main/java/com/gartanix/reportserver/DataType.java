package com.gartanix.reportserver;

/**
 * data数据类型
 */
public class DataType {

    // 连接注册
    public static String DATA_TYPE_REG = "conn_reg";

    // 个人信息
    public static String DATA_TYPE_MYINFO = "data_myInfo";


    // 12358
    public static String DATA_TYPE_12358 = "data_12358";

    // 总结信息
    public static String DATA_TYPE_SUMMARY = "data_summary";

    // 会议室预定
    public static String DATA_TYPE_ROOMBOOK = "data_roombook";

    // 延迟
    public static String DATA_TYPE_delay= "data_callstats";

    // 统计数据
    public static String DATA_TYPE_callstats = "data_stats";
}
