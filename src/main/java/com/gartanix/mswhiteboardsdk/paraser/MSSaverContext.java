/*
 * Abstract destination for saving a whiteboard: subclasses implement open, close and
 * getOutputStream to supply the stream that data is written to, while this base keeps the save
 * path and an optional screen width and height. Unlike the loader context, close reports success
 * as a boolean.
 */
package com.gartanix.mswhiteboardsdk.paraser;

import java.io.OutputStream;

/**
 * 存储容器
 */
public abstract class MSSaverContext{
    private String savePath;

    /**
     * Boxed Integer, so both dimensions stay null until they are set.
     */
    private Integer screenW;
    private Integer screenH;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Integer getScreenW() {
        return screenW;
    }

    public void setScreenW(Integer screenW) {
        this.screenW = screenW;
    }

    public Integer getScreenH() {
        return screenH;
    }

    public void setScreenH(Integer screenH) {
        this.screenH = screenH;
    }

    abstract public boolean open();

    abstract public boolean close();

    abstract public OutputStream getOutputStream();
}
