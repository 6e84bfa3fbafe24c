/*
 * Declares what a cast source offers: starting and stopping the service, ending a cast, and
 * registering cursor, start and end listeners. It also takes the VideoSink for frames, device info
 * and touch input, and answers queries for video info and for whether a cast for a URL is active.
 */
package com.gartanix.viiscreen.cast;

import android.view.MotionEvent;

import com.gartanix.viiscreen.cast.listener.CastCursorListener;
import com.gartanix.viiscreen.cast.listener.CastEndListener;
import com.gartanix.viiscreen.cast.listener.CastStartListener;

import org.webrtc.VideoSink;

public interface ICastManager {
    /**
     * 启动投屏
     */
    void start();

    /**
     * 关闭投屏服务
     */
    void stop();

    /**
     * 断开投屏
     */
    void disconnectCast();

    void setCastCursorListener(CastCursorListener castCursorListener);

    void setCastStartListener(CastStartListener castStartListener);

    void setCastEndListener(CastEndListener castEndListener);

    void setVideoSink(VideoSink videoSink);

    void setDeviceInfo(String ip,String deviceName);

    void touchClient(int x, int y, int width, int height, int action, MotionEvent motionEvent);

    String getVideoInfo();

    boolean isCastActive(String url);


}
