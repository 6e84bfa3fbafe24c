/*
 * Holds one process-wide, lazily created instance with a single message-caching flag, off by
 * default and reset to off by releaseResources.
 */
package com.gartanix.mswbframework.wbdrawer.message;

/**
 * 白板渲染流程配置管理类
 */
public class MSWBSettingManager {


    private boolean isCachedMsg = false;//是否启用消息缓存


    /**
     * The holder class is loaded on the first call, which creates the instance once.
     */
    public static MSWBSettingManager getInstance() {
        return MSWBSettingManager.SingletonHolder.INSTANCE;
    }


    private MSWBSettingManager() {

    }

    public boolean isCachedMsg() {
        return isCachedMsg;
    }

    public void setCachedMsg(boolean cachedMsg) {
        isCachedMsg = cachedMsg;
    }

    public void releaseResources() {
        isCachedMsg = false;
    }

    private static class SingletonHolder {
        private static final MSWBSettingManager INSTANCE = new MSWBSettingManager();
    }
}
