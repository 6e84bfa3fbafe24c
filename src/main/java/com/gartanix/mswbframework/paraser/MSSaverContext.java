/*
 * Abstract target for saved data. It holds a save path and a screen width and height, and
 * subclasses supply open, close and the stream. The savers here call getOutputStream again for
 * every line they write, so it must return a usable stream for as long as saving runs.
 */
package com.gartanix.mswbframework.paraser;

import java.io.OutputStream;

/**
 * MS的保存器上下文，关联存储方式
 *
 */

public abstract class MSSaverContext {

    private String savePath;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    private Integer screenW;

    public Integer getScreenW() {
        return screenW;
    }

    public void setScreenW(Integer screenW) {
        this.screenW = screenW;
    }

    private Integer screenH;

    public Integer getScreenH() {
        return screenH;
    }

    public void setScreenH(Integer screenH) {
        this.screenH = screenH;
    }

    public abstract boolean open();

    public abstract boolean close();

    public abstract OutputStream getOutputStream();
}
