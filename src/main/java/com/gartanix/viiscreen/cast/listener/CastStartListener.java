package com.gartanix.viiscreen.cast.listener;

import com.gartanix.viiscreen.cast.ICastManager;

/**
 * ip and name identify the casting device, while phoneIp is passed separately.
 */
public interface CastStartListener {

    /**
     * 有设备开始投屏
     * 推荐: {@link CastEndListener#onEnd(ICastManager)}用于投屏结束
     * @param castManager ICastManager实例
     * @param ip          投屏设备ip
     * @param name        投屏设备名字
     * @param phoneIp     手机ip
     */
    void onStart(ICastManager castManager, String ip, String name, String phoneIp);
}
