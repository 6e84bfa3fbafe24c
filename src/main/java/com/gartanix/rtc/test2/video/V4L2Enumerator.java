/*
 * Lists the cameras known to MzCamera and builds a V4L2CameraCapturer for a chosen name. Every pid
 * and vid lookup searches MzCamera.getCameraList() by name. The pid found selects the camera type
 * that is passed to the capturer.
 */
package com.gartanix.rtc.test2.video;

import android.os.Handler;

import com.gartanix.MzCamera;
import com.gartanix.rtc.test2.VideoFormatUtil;

import java.util.List;

public class V4L2Enumerator implements MzCameraEnumerator {
    @Override
    public String[] getDeviceNames() {
        List<MzCameraCommon.MzCameraInfo> cameraList = MzCamera.getCameraList();
        String[] names = null;
        if (cameraList != null) {
            int size = cameraList.size();
            names = new String[size];
            for (int i = 0; i < size; i++) {
                names[i] = cameraList.get(i).getName();
            }
        }
        return names == null ? new String[0] : names;
    }

    @Override
    public int getPid(String deviceName) {
        MzCameraCommon.MzCameraInfo mMzCameraInfo = getMzCameraInfo(deviceName);
        if (mMzCameraInfo == null) {
            return 0;
        }
        return mMzCameraInfo.getPid();
    }

    @Override
    public int getPidReportServer(String deviceName) {
        return 0;
    }

    @Override
    public int getVid(String deviceName) {
        MzCameraCommon.MzCameraInfo mMzCameraInfo = getMzCameraInfo(deviceName);
        if (mMzCameraInfo == null) {
            return 0;
        }
        return mMzCameraInfo.getVid();
    }

    @Override
    public MzCameraVideoCapturer createCapturer(String deviceName, Handler handler, MzCameraVideoCapturer.CameraEventsHandler eventsHandler) {
        int pid = getPid(deviceName);
        getVid(deviceName);
        VideoCapturerController.CameraType cameraType = VideoFormatUtil.getCameraType(pid);
        return new V4L2CameraCapturer(deviceName, cameraType, handler, eventsHandler);
    }

    // Falls back to the first camera when no name matches
    private MzCameraCommon.MzCameraInfo getMzCameraInfo(String deviceName) {
        List<MzCameraCommon.MzCameraInfo> cameraList = MzCamera.getCameraList();
        if (cameraList == null) {
            return null;
        }
        for (MzCameraCommon.MzCameraInfo mzCameraInfo : cameraList) {
            if (mzCameraInfo.getName().equals(deviceName)) {
                return mzCameraInfo;
            }
        }
        if (cameraList.size() > 0) {
            return cameraList.get(0);
        } else {
            return null;
        }
    }
}
