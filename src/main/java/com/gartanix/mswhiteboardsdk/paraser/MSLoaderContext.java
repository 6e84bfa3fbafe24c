/*
 * Abstract source for loading saved whiteboard data: subclasses implement open, close and
 * getReader, while this base keeps the Android Context, the path to load from and an optional
 * screen width and height that callers can read.
 */
package com.gartanix.mswhiteboardsdk.paraser;

import android.content.Context;

import java.io.BufferedReader;

public abstract class MSLoaderContext {

    private Context context;

    /**
     * Protected, unlike the other fields, so subclasses can read the path directly when they open
     * their source.
     */
    protected String loadPath;
    /**
     * Boxed Integer, so screenW and screenH stay null until a size is set.
     */
    private Integer screenW;
    private Integer screenH;

    public MSLoaderContext(Context context){
        this.context = context;
    }

    /**
     * 打开/初始化
     */
    abstract public boolean open();

    /**
     * 关闭/清理资源
     */
    abstract public void close();

    /**
     *
     * @return reader 可能为null, 调用方需要处理
     */
    abstract public BufferedReader getReader();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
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

}
