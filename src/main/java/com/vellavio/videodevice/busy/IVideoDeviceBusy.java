/*
 * Base type for strategies that report device busy status through a listener.
 */
package com.vellavio.videodevice.busy;

import com.vellavio.mvccamera.listener.IOperateListener;

public abstract class IVideoDeviceBusy {

    public abstract void isBusy(IOperateListener listener);

}
