package com.gartanix.rtc.test2.video;

import android.os.Handler;

public interface MzCameraEnumerator {

    /**
     * List all capture devices.
     * @return String array of capture devices
     */
    public String[] getDeviceNames();

    /**
     * UVCCameraEnumerator returns 0 from these getters when no attached camera has the given name.
     */
    public int getVid(final String deviceName);

    public int getPid(final String deviceName);

    public int getPidReportServer(final String deviceName);

    /**
     * Create capturer capable of opening device with given name.
     */
    public MzCameraVideoCapturer createCapturer(
            String deviceName, Handler handler, MzCameraVideoCapturer.CameraEventsHandler eventsHandler);
}
