/*
 * Abstract source for loading saved data. It holds a load path and a screen width and height.
 * Subclasses decide what open, getReader and close do with that path; screen sizes stay null until
 * set.
 */
package com.gartanix.mswbframework.paraser;

import java.io.BufferedReader;

/**
 * ms加载器
 *
 */

public abstract class MSLoaderContext {

    protected String loadPath;
    private Integer screenW;

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    private Integer screenH;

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

    public abstract boolean open();

    public abstract BufferedReader getReader();

    public abstract void close();
}
