/*
 * Busy checker for UART devices that always reports busy at once without inspecting anything.
 */
package com.vellavio.videodevice.busy;

import com.vellavio.mvccamera.listener.IOperateListener;

public class UartVideoDeviceBusy extends IVideoDeviceBusy {
    @Override
    public void isBusy(IOperateListener listener) {
        if (listener != null) {
            listener.OnFinished(true);
        }
    }
}
