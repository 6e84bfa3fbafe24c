/*
 * Receives Frame updates plus surface creation, destruction and size-change notifications.
 */
package com.vellavio.mvccamera.listener;

import com.vellavio.mvccamerabase.Frame;

public interface IFrameListener {
    public void onFrameUpdated(Frame frame);

    void surfaceCreated();

    void surfaceDestroyed();

    void surfaceChanged(int width, int height);
}
