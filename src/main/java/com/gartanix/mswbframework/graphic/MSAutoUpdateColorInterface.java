package com.gartanix.mswbframework.graphic;

/**
 * 可读写颜色的图形
 */
public interface MSAutoUpdateColorInterface {

    /**
     * 设置图形颜色
     * @param graphicColor 图形颜色
     */
    void setGraphicColor(int graphicColor);

    /**
     * 获取图形颜色
     * @return 图形颜色
     */
    int getGraphicColor();
}
