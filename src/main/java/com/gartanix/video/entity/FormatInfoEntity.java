/*
 * Describes one capture format as a width, a height and its list of frame rates, with text forms
 * for logging.
 */
package com.gartanix.video.entity;

import java.util.Arrays;

public class FormatInfoEntity {

    int width;
    int height;
    double[] fps;

    public FormatInfoEntity(int width, int height, double[] fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double[] getFps() {
        return fps;
    }

    /**
     * Returns the rate at the index cut to an int, or 30 when the index is past the end or the
     * array is empty. For fps {29.97, 15.0}, index 0 gives 29 and index 2 gives 30.
     */
    public int getFpsInt(int index) {
        return (index< fps.length&& fps.length>0) ? (int) fps[index] : 30;   //下标越界时默认返回30
    }

    public void setFps(double[] fps) {
        this.fps = fps;
    }

    @Override
    public String toString() {
        return  " FormatInfo{" +
                "width=" + width +
                ", height=" + height +
                ", fps=" + Arrays.toString(fps) +
                '}';
    }

    /**
     * Gives a compact form such as 1280*720@[30.0, 15.0].
     */
    public String getWhFps() {
        return width + "*" + height + "@" + Arrays.toString(fps);
    }
}
