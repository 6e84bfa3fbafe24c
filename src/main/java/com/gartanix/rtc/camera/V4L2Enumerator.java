/*
 * Lists the cameras MzCamera reports, by name, and builds a V4L2CameraCapturer for one of them.
 * The capturer's CameraType is chosen by VideoFormatUtil from the getPid and getVid values of the
 * named device.
 */
package com.gartanix.rtc.camera;

import android.os.Handler;

import com.gartanix.MzCamera;
import com.gartanix.rtc.test2.video.MzCameraCommon;
import com.gartanix.rtc.test.VideoFormatUtil;

import java.util.List;

public class V4L2Enumerator implements MzCameraEnumerator {
    @Override
    public String[] getDeviceNames() {
        List<MzCameraCommon.MzCameraInfo> mzCameraInfoList = MzCamera.getCameraList();
        String[] deviceNames = null;
        if (mzCameraInfoList != null) {
            int size = mzCameraInfoList.size();
            deviceNames = new String[size];
            for (int i = 0; i < size; i++) {
                deviceNames[i] = mzCameraInfoList.get(i).getName();
            }
        }
        // A null camera list yields an empty array rather than null.
        return deviceNames == null ? new String[0] : deviceNames;
    }

    @Override
    public int getPid(String deviceName) {
        return getMzCameraInfo(deviceName).getPid();
    }

    @Override
    public int getVid(String deviceName) {
        return getMzCameraInfo(deviceName).getVid();
    }


    @Override
    public MzCameraVideoCapturer createCapturer(String deviceName, Handler eventsHandler) {
        VideoCapturerController.CameraType cameraType = VideoFormatUtil.getCameraType(getPid(deviceName), getVid(deviceName));
        return new V4L2CameraCapturer(deviceName, cameraType, eventsHandler);
    }

    /**
     * Fetches the list again on every call and returns null when no name matches, so getPid and
     * getVid need a name taken from getDeviceNames.
     */
    private MzCameraCommon.MzCameraInfo getMzCameraInfo(String deviceName) {
        List<MzCameraCommon.MzCameraInfo> mzCameraInfoList = MzCamera.getCameraList();
        for (MzCameraCommon.MzCameraInfo mzCameraInfo : mzCameraInfoList) {
            if (mzCameraInfo.getName().equals(deviceName)) {
                return mzCameraInfo;
            }
        }
        return null;
    }
}
