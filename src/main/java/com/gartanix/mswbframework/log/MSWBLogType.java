/*
 * Lists the logging business domains, each with a numeric code and a lowercase domain string.
 */
package com.gartanix.mswbframework.log;

/**
 * MSWB 日志业务域枚举。
 *
 * 该枚举用于将日志归属到稳定的业务域上。
 */
public enum MSWBLogType {

    /**
     * Codes run from 101 to 110 in declaration order; domain() is the text that both logcat
     * writers put before the event, as in "[wb_core/init]".
     */
    WB_CORE(101, "wb_core"),
    WB_PAGE(102, "wb_page"),
    WB_ACTION(103, "wb_action"),
    WB_GESTURE(104, "wb_gesture"),
    WB_GRAPHIC(105, "wb_graphic"),
    WB_RENDER(106, "wb_render"),
    WB_MEDIA(107, "wb_media"),
    WB_THREAD(108, "wb_thread"),
    WB_PERF(109, "wb_perf"),
    WB_ERROR(110, "wb_error");

    private final int code;
    private final String domain;

    MSWBLogType(int code, String domain) {
        this.code = code;
        this.domain = domain;
    }

    /**
     * 返回数字编码。
     */
    public int code() {
        return code;
    }

    /**
     * 返回业务域字符串。
     */
    public String domain() {
        return domain;
    }
}
