/*
 * Short map keys shared by the page manager saver and loader and the remote saver: the current
 * page, the page list, the page manager header tag, and the drawing area width and height.
 */
package com.gartanix.mswbframework.paraser.page.pagemanager;

/**
 * PageManager数据保存和导入用到的KEY
 */
public class MSPageManagerKeys {
    //页数据
    public final static String KEY_PAGEDATA="pd";
    //当前页号
    public final static String KEY_CURRENTPAGE="cp";
    //PageManager数据的标识
    public final static String KEY_PAGEMANAGERTAG="pm";

    //记录白板绘图区域(MSWhiteboard)的宽高尺寸
    public final static String KEY_WHITEBOARDSIZE_W="ws_w";
    public final static String KEY_WHITEBOARDSIZE_H="ws_h";

}
