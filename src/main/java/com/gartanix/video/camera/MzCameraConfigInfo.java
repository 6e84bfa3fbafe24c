/*
 * Classifies attached cameras by USB product id to decide whether capture should use the UVC path.
 * Camera names and pids come from two places: the native listing in MzCameraCallNative, and
 * GartanixUsbManager, which reports only cameras that support more than one stream. getCameraType
 * maps a pid to a CameraType. isUVCCapture checks both sources for a multi-node camera.
 */
package com.gartanix.video.camera;

import android.text.TextUtils;
import android.util.Log;

import com.vellavio.mvccamera.Camera;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.video.entity.MzCameraInfoEntity;
import com.gartanix.video.enums.CameraType;
import com.gartanix.video.usb.GartanixUsbManager;

import java.util.List;

/**
 * 相机配置信息
 *
 */

public class MzCameraConfigInfo {
    /**
     * Any pid not listed here, including the -1 returned by the lookup helpers, maps to OTHER_USB.
     */
    public static CameraType getCameraType(int pid) {
        CameraType cameraType = CameraType.OTHER_USB;
        if (pid == 0xE206 || pid == 0xE256 || pid == 0x1DF3 || pid == 0xF9) {
            cameraType = CameraType.MZ_SINGLE_NODE;
        } else if (pid == 0xE851
                || pid == 0xE071) {
            cameraType = CameraType.MZ_SINGLE_NODE_4K;
        } else if (pid == 0x102) {
            cameraType = CameraType.MZ_SINGLE_NODE_333;
        } else if (pid == 0xE011
                || pid == 0xE021
        ) {
            cameraType = CameraType.MZ_MULTI_NODE;
        }
        return cameraType;
    }

    /**
     * Looks the name up in a freshly refreshed native listing and returns -1 when no entry has
     * that name.
     */
    private static int getV4l2Pid(String devId) {
        MzCameraInfoEntity mzCameraInfoEntity = MzCameraCallNative.getMzCameraInfo(devId);
        MzLogger.iSDK("cameraType mzCameraInfoEntity=" + mzCameraInfoEntity);
        if (mzCameraInfoEntity != null) {
            return mzCameraInfoEntity.getPid();
        }
        return -1;
    }

    /**
     * A null or empty devId is replaced by the first camera name from GartanixUsbManager, or by ""
     * when the manager is absent or lists no cameras.
     */
    public static String getCameraName(String devId) {
        String cameraName = devId;
        if (TextUtils.isEmpty(devId)) {
            if (GartanixUsbManager.getInstance() == null) {
                return "";
            }
            List<String> cameraList =
                    GartanixUsbManager.getInstance().getCameraList();
            if (cameraList.size() > 0) {
                cameraName = cameraList.get(0);
            } else {
                cameraName = "";
            }
        }
        return cameraName;
    }

    /**
     * Returns a pid only for a camera that supports more than one stream; a missing manager, an
     * unknown name or a single-stream camera all give -1.
     */
    public static int getUVCPid(String videoDeviceName) {
        Log.e("TimTest", "getUVCPid result pid11 =" + (GartanixUsbManager.getInstance() == null));
        if (GartanixUsbManager.getInstance() == null) {
            return -1;
        }
        Camera camera =
                GartanixUsbManager.getInstance().getCamera(videoDeviceName);
        Log.e("TimTest", "getUVCPid result pid22 =" + (camera != null && camera.getSupportStreamCount() > 1));

        if (camera != null && camera.getSupportStreamCount() > 1) {
            return camera.getPID();
        }
        return -1;
    }

    /**
     * The pid is looked up by the resolved camera name. A pid of 0 is folded into -1, so callers test only one
     * "no pid" value.
     */
    public static int getPid(String devId) {
        String cameraName = getCameraName(devId);
        MzLogger.iSDK("cameraName=" + cameraName);
        int pid = getUVCPid(cameraName);

        if (pid == 0 ) {
            pid = -1;
        }

        return pid;
    }

    /**
     * On device type 2 the result is false if the native listing or the USB listing holds an
     * MZ_MULTI_NODE camera, or if the USB manager is absent; otherwise it is true. Every other
     * device type returns true without checking.
     */
    public static boolean isUVCCapture() {
        MzLogger.iSDK("cameraType DeviceType=" + SystemUtil.getDeviceType());
        boolean isMC206UVCCapture = false;
        if (SystemUtil.getDeviceType() == 2) {
            boolean useUVCCapture = true;
            // getMzCameraNames parses the cached raw listing, so the names here come from the last
            // native enumeration.
            List<String> cameraList = MzCameraCallNative.getMzCameraNames();
            if (cameraList.size() > 0) {
                for (String name :
                        cameraList) {
                    CameraType cameraType = getCameraType(getV4l2Pid(name));
                    MzLogger.iSDK("cameraType V4l2Pid=" + cameraType);
                    if (cameraType == CameraType.MZ_MULTI_NODE) {
                        useUVCCapture = false;
                        break;
                    }
                }
            }
            // The USB manager is checked only when the native listing showed no multi-node camera.
            if (useUVCCapture) {
                if (GartanixUsbManager.getInstance() == null) {
                    // isMC206UVCCapture is still false at this point, so a missing manager means
                    // the UVC path is not used.
                    return isMC206UVCCapture;
                }
                List<String> cameraList2 =
                        GartanixUsbManager.getInstance().getCameraList();
                for (String name :
                        cameraList2) {
                    CameraType cameraType = getCameraType(getUVCPid(name));
                    MzLogger.iSDK("cameraType UVCPid=" + cameraType);
                    if (cameraType == CameraType.MZ_MULTI_NODE) {
                        return isMC206UVCCapture;
                    }
                }
            }
            isMC206UVCCapture = useUVCCapture;
        } else {
            isMC206UVCCapture = true;
        }
        return isMC206UVCCapture;
    }
}
