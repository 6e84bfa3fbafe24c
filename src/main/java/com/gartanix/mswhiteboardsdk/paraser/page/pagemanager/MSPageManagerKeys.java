/*
 * Holds the short string keys used when a page manager's state is written to and read back from
 * JSON maps, including the header tag and whiteboard size fields.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.pagemanager;

public class MSPageManagerKeys {

    public static final String KEY_PAGEDATA = "pd";//页面数据
    public static final String KEY_CURRENTPAGE = "cp";//当前页面
    public static final String KEY_PAGEMANAGERTAG = "pm";//数据类型 标记当前为pagemanager
    public static final String KEY_PAGE_WHITEBOARDSIZE_TYPE = "type";
    public static final String KEY_WHITEBOARDSIZE_W = "ws_w";//标记白板宽度
    public static final String KEY_WHITEBOARDSIZE_H = "ws_h";//标记白板高度
}
