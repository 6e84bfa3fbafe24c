/*
 * Answers device queries for USB cameras by looking names up in the process-wide UVCCameraManager,
 * returning 0 or an empty string for unknown names. It creates UVCCameraCapturer instances bound
 * to that manager.
 */
package com.gartanix.rtc.test2.video;

import android.content.Context;
import android.os.Handler;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;

import java.util.List;

public class UVCCameraEnumerator implements MzCameraEnumerator {

    private Context mContext;

    private UVCCameraManager mUVCCameraManager;

    public UVCCameraEnumerator(Context context) {
        mContext = context;
        // getInstance keeps the context from its first call, so this context matters only if no
        // manager exists yet.
        mUVCCameraManager = UVCCameraManager.getInstance(context);
    }

    @Override
    public String[] getDeviceNames() {
        return mUVCCameraManager.getCameraName();
    }

    @Override
    public int getPid(String deviceName) {
        int pid = 0;
        Camera camera = mUVCCameraManager.getCamera(deviceName);
        if (camera == null) {
            return pid;
        }
        pid = camera.getPID();
        return pid;
    }

    /**
     * Same as getPid, except that a camera reporting exactly one supported stream is reported with
     * PID 0. For example, PID 1234 with stream count 1 gives 0, and with stream count 2 gives
     * 1234.
     */
    @Override
    public int getPidReportServer(String deviceName) {
        int pid = 0;
        Camera camera = mUVCCameraManager.getCamera(deviceName);
        if (camera == null) {
            return pid;
        }
        pid = camera.getPID();

        if(camera.getSupportStreamCount() == 1) {
            pid = 0;
        }
        return pid;
    }

    @Override
    public int getVid(String deviceName) {
        int vid = 0;
        if (mUVCCameraManager.getCamera(deviceName) == null) {
            return vid;
        }
        vid = mUVCCameraManager.getCamera(deviceName).getVID();
        return vid;
    }

    /**
     * Builds a new CameraControl on every call. Returns an empty string when the name is unknown.
     */
    public String getFWVersion(String deviceName) {
        if (mUVCCameraManager.getCamera(deviceName) == null) {
            return "";
        }
        CameraControl cameraControl = new CameraControl(
                mUVCCameraManager.getCamera(deviceName), mUVCCameraManager.getUsbDeviceControl());
        return cameraControl.getFWVersion();
    }

    @Override
    public MzCameraVideoCapturer createCapturer(String deviceName, Handler handler, MzCameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new UVCCameraCapturer(deviceName, mUVCCameraManager, handler, eventsHandler);
    }

    public Camera getCamera(String deviceName) {
        return mUVCCameraManager.getCamera(deviceName);
    }

    public List<Camera> getCamera() {
        return mUVCCameraManager.getCameraList();
    }
}
