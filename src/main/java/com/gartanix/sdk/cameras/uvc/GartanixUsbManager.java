/*
 * Keeps a registry of attached USB video cameras, fed by device-change callbacks from
 * UsbDeviceControl, and answers lookups by camera name plus an optional USB device name. init
 * registers the callback and blocks for up to 3000 ms waiting for the first device list. Each
 * later callback reconciles gartanixUsbDevices and posts a USB-change message through GallaVo.
 * When the list is empty or lacks the capturing camera, it also cleans the current capturer on a
 * new thread. Permission and format queries open a temporary CameraControl inside UVCUtil.execute,
 * record the permission flag on the matched entry, fill the TalvoToCamera with stream count, IDs
 * and formats, then close the control. createCameraControl marks one control as capturing until
 * closeCameraControl clears it, and createUVCCapturer keeps the newest capturer until
 * cleanCameraCapturer drops it.
 */
package com.gartanix.sdk.cameras.uvc;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.SDKInfo;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamerabase.Format;
import com.gartanix.sdk.cameras.uvc.UVCUtil.UVCFormat;
import com.gartanix.sdk.utils.UsbCommon;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.GallaVo;
import com.gartanix.sdk.gallavo.GallaVoObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.webrtc.VideoCapturer;

/**
 * Tracks the UVC cameras reported by UsbDeviceControl as GartanixUsbDevice entries, together with at
 * most one capturing CameraControl and one capturer. Readers copy the list under its lock and then
 * work on the copy.
 */
public class GartanixUsbManager {
    private final String TAG = "GartanixUsbManager";

    Context context;
    /**
     * Set inside the synchronized init, so a second call on the same instance returns at once;
     * volatile lets other threads read it without taking the instance lock.
     */
    volatile boolean init = false;


    /**
     * Created only by initUsbMonitor and null until init runs; the permission, format and control
     * lookups test it and fall back to doing nothing, an empty list or null.
     */
    private UsbDeviceControl usbDeviceControl = null;
    private final CameraControl cameraControl= null;

    /**
     * Assigned by the first init call, not by the constructor, so getInstance returns null until
     * some instance has been initialised.
     */
    private static GartanixUsbManager mInstance;

    /**
     * Blocks the caller, and any other caller waiting on this instance's lock, for up to 3000 ms
     * while initUsbMonitor waits for the first device list.
     */
    public synchronized void init(Context context) {
        if (init) {
            return;
        }
        init = true;
        synchronized (GartanixUsbManager.class) {
            mInstance = this;
        }
        this.context = context;
        VLog.i(TAG, "UVC Version:" + SDKInfo.getSDKVersion());
        UVCUtil.CheckUVCVersion();
        initUsbMonitor();
    }

    /**
     * Returns the instance whose init ran most recently, or null when none has run.
     */
    public static GartanixUsbManager getInstance() {
        if (mInstance != null) {
            synchronized (GartanixUsbManager.class) {
                return mInstance;
            }
        }
        return null;
    }

    /**
     * Unregisters the callback before destroying the manager, then nulls the field so lookups that
     * test usbDeviceControl stop touching it.
     */
    private void dispose() {
        if (usbDeviceControl != null) {
            usbDeviceControl.unregisterUsbManager();
            usbDeviceControl.destroyUsbManager();
            usbDeviceControl = null;
        }
    }

    /**
     * Entries are appended in the order cameras are first reported, so each name lookup below
     * returns the earliest matching entry. The list's monitor also guards cameraControlCapturing.
     */
    final List<GartanixUsbDevice> gartanixUsbDevices = new ArrayList<>();
    /**
     * Holds the latest capturer from createUVCCapturer. The device callback calls cleanCamera on
     * it when the capturing camera disappears, and cleanCameraCapturer sets it back to null.
     */
    UvcCameraCapturer2 uvcCameraCapturer2 = null;

    /**
     * The manager must be initialised before the callback is registered, and the callback
     * registered before the wait starts; otherwise the latch could never be released.
     */
    private void initUsbMonitor() {
        usbDeviceControl = new UsbDeviceControl();
        usbDeviceControl.initUsbManager(context);
        // The first device callback releases this latch, so init() returns with gartanixUsbDevices
        // already filled, or after 3000 ms if no callback arrives. Later callbacks count down a
        // latch already at zero, which does nothing.
        CountDownLatch latch = new CountDownLatch(1);
        // Each callback receives the full current camera array, not a change list, so the list is
        // rebuilt by removing absent entries and adding unseen cameras. Surviving entries keep
        // their permission flag.
        usbDeviceControl.registerUsbManager(cameras -> {
            VLog.i(TAG, "onDeviceChanged: " + cameras.length);
            // Computed here only for the log-free path; it is recomputed inside the lock because
            // cameraControlCapturing must be read under gartanixUsbDevices.
            boolean cameraStopped = cameras.length == 0;
            String usbDeviceName = "";
            String removeUsbDeviceName = "";
            // Devices are matched by Camera.toString() equality here and in getTalvoToCameraList;
            // two cameras with the same string count as one entry.
            synchronized (gartanixUsbDevices) {
                // Example: capture is running and the array holds cameras A and B, but neither USB
                // device name starts with the capturing device's name. The value stays true, so
                // the capturer is cleaned below.
                cameraStopped = cameras.length == 0 || cameraControlCapturing != null;
                //去掉不存在的Device
                List<GartanixUsbDevice> removeGartanixUsbDevices = new ArrayList<>();
                for (GartanixUsbDevice gartanixUsbDevice : gartanixUsbDevices) {
                    boolean exist = false;
                    for (Camera camera : cameras) {
                        if (gartanixUsbDevice.getCamera().toString().equals(camera.toString())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        removeGartanixUsbDevices.add(gartanixUsbDevice);
                    }
                }
                // GartanixUsbDevice does not override equals, so removeAll matches by identity,
                // which works because the collected objects come from this same list.
                gartanixUsbDevices.removeAll(removeGartanixUsbDevices);
                // New cameras go after the surviving entries, keeping the existing entries' order.
                for (Camera camera : cameras) {
                    boolean exist = false;
                    for (GartanixUsbDevice gartanixUsbDevice : gartanixUsbDevices) {
                        if (gartanixUsbDevice.getCamera().toString().equals(camera.toString())) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        VLog.i(TAG, "Add UVC Camera:" + camera.toString());
                        GartanixUsbDevice gartanixUsbDevice = new GartanixUsbDevice(camera);
                        gartanixUsbDevices.add(gartanixUsbDevice);
                    }
                    // cameraStopped starts true while a capture runs, and only a camera matching the
                    // capturing device clears it. With no cameras it stays true from the
                    // empty-array start.
                    if (cameraControlCapturing != null) {
                        usbDeviceName = cameraControlCapturing.getDeviceName();
                        if (cameraControlCapturing.getUsbDevice() != null) {
                            removeUsbDeviceName = cameraControlCapturing.getUsbDevice().getDeviceName();
                            //判断该设备是否为正在使用的CameraControl
                            if (camera != null && camera.getUsbDevice() != null && 0 == camera.getUsbDevice().getDeviceName().indexOf(cameraControlCapturing.getUsbDevice().getDeviceName())) {
                                cameraControlCapturing.reset();
                                cameraStopped = false;
                            }
                        }
                    }
                    VLog.i(TAG, "onDeviceChanged: Camera: [" + camera.getDeviceName() + "], DeviceId:" + camera.getDeviceId() + ", DeviceName: [" + camera.getUsbDevice().getDeviceName() + "], isKnown: " + camera.isKnown());
                }
                for (GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevices) {
                    VLog.i(TAG, "gartanixUsbDevice:" + gartanixUsbDevice.toString());
                }
            }
            // Counted down only after the lock is released, so init returns after the list has
            // been rebuilt.
            latch.countDown();
            // Posted on every callback, including one with an empty array.
            GallaVo.handleRTCMessage(GallaVoObserver.MSG_USB_CHANGE, "UsbDeviceChanged", "");
            // cleanCamera runs on its own thread so the device callback is not held up; any
            // exception it throws is only logged. usbDeviceName and removeUsbDeviceName remain
            // empty strings when nothing was capturing.
            if (cameraStopped && uvcCameraCapturer2 != null) { //拔了设备，重置Capture
                VLog.w(TAG, usbDeviceName + " is disconnected, try to stop capture., uvcCameraCapturer2:" + uvcCameraCapturer2);
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_USB_CAMERA_DISCONNECTED, "Camera '" + usbDeviceName + "' is disconnected.", removeUsbDeviceName);
                new Thread(() -> {
                    try {
                        uvcCameraCapturer2.cleanCamera();
                    } catch (Exception exception) {
                        VLog.w(TAG, exception.toString());
                    }
                }).start();
            }
        });

        long start = Util.getTimeMS();
        int timeout = 3000;
        VLog.i(TAG, "latch.await start, timeoutMS:" + timeout);
        boolean latchCountDown = true;
        try {
            // Returns true when the first callback arrived and false after the 3000 ms timeout.
            latchCountDown = latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            VLog.e(TAG, e.toString());
        }
        // Elapsed milliseconds actually spent waiting, used only for the log line.
        long diff = Util.getTimeMS() - start;
        VLog.i(TAG, "Wait Time:" + diff + "ms, latchCountDown:" + latchCountDown);
    }

    /**
     * Names come out in list order; two cameras reporting the same device name produce the same
     * string twice.
     */
    public List<String> getCameraList() {
        List<String> cameraNames = new ArrayList<>();
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }
        for(GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevicesTmp) {
            cameraNames.add(gartanixUsbDevice.getName());
        }
        return cameraNames;
    }

    /**
     * Unlike the other readers, this first pulls the manager's current camera list and appends any
     * camera not yet tracked, matching by toString. It never removes entries; only the device
     * callback does that.
     */
    public List<TalvoToCamera> getTalvoToCameraList() {
        List<TalvoToCamera> usbCameraList = new ArrayList<>();
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            for (Camera camera : usbDeviceControl.getCameraList()) {
                boolean exist = false;
                for (GartanixUsbDevice gartanixUsbDevice : gartanixUsbDevices) {
                    if (gartanixUsbDevice.getCamera().toString().equals(camera.toString())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    VLog.i(TAG, "Add UVC Camera:" + camera.toString());
                    GartanixUsbDevice gartanixUsbDevice = new GartanixUsbDevice(camera);
                    gartanixUsbDevices.add(gartanixUsbDevice);
                }
            }
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }
        for(GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevicesTmp) {
            int devType = gartanixUsbDevice.getDeviceType();
            VLog.i(TAG, "cameraName:" + gartanixUsbDevice.getName() + ", getDeviceType:" + devType);
            // getDeviceType returns 0 only for a null camera, so this skips such entries and keeps
            // types 1 and 2.
            if (devType > 0) {

                TalvoToCamera talvoToCamera = new TalvoToCamera(gartanixUsbDevice.getName(), devType);
                talvoToCamera.setStreamCount(gartanixUsbDevice.getStreamCount());
                talvoToCamera.setUsbCameraVID(gartanixUsbDevice.getVID());
                talvoToCamera.setUsbCameraPID(gartanixUsbDevice.getPID());
                talvoToCamera.setUsbCameraDeviceId(gartanixUsbDevice.getDeviceId());
                talvoToCamera.setDeviceName(gartanixUsbDevice.getDeviceName());
                usbCameraList.add(talvoToCamera);
            }
        }
        return usbCameraList;
    }


    /**
     * Returns once the open is handed to UVCUtil.execute or a message is sent; the outcome is
     * reported through GallaVo messages rather than a return value. With no tracked entries or no
     * manager it does nothing and sends no message.
     */
    public void tryRequestUsbCameraPermission(TalvoToCamera usbCamera, long timeoutMS) {
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }

        GartanixUsbDevice usbDevice = null;
        if (gartanixUsbDevicesTmp.size() > 0 && usbDeviceControl != null) {
            for (GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevicesTmp) {
                if (gartanixUsbDevice.getName().equals(usbCamera.getCameraName())) {
                    String deviceName = usbCamera.getDeviceName();
                    // An empty device name acts as a wildcard. Example: name "Cam" with device
                    // name "" matches the first entry named "Cam"; with a non-empty device name,
                    // only the entry whose USB device name equals it matches.
                    boolean cameraDeviceNameOk = deviceName.equals("") || deviceName.equals(gartanixUsbDevice.getDeviceName());
                    if (cameraDeviceNameOk) {
                        usbDevice = gartanixUsbDevice;
                        break;
                    }
                }
            }
            //已经被打开
            synchronized (gartanixUsbDevices) {
                // If the target is the camera currently capturing, it returns silently instead of
                // opening the device a second time.
                if (cameraControlCapturing != null && usbDevice != null) {
                    String usbDeviceName = cameraControlCapturing.getDeviceName();
                    if (cameraControlCapturing.getUsbDevice() != null) {
                        String removeUsbDeviceName = cameraControlCapturing.getUsbDevice().getDeviceName();
                        //判断该设备是否为正在使用的CameraControl
                        if (0 == usbDevice.getDeviceName().indexOf(cameraControlCapturing.getUsbDevice().getDeviceName())) {
                            VLog.i(TAG, usbCamera + " is capturing, cameraControlCapturing:" + cameraControlCapturing);
                            return;
                        }
                    }
                }
            }

            // Opens only for a matched entry that lacks permission or whose TalvoToCamera holds no
            // formats. Example: permission already granted but no formats gives true, so the
            // device is opened again just to read formats. With no match, it is false and the else
            // branch reports Permission:false.
            boolean needOpenCamera = usbDevice != null && (!usbDevice.uvcCameraPermissionOk || !usbCamera.existUVCFormats());
            VLog.i(TAG, usbCamera.info() + ", uvcCameraPermissionOk:" + (usbDevice != null && usbDevice.uvcCameraPermissionOk) + ", needOpenCamera:" + needOpenCamera + ", CameraName:" + usbCamera.getCameraName() + ", CameraDeviceName:" + usbCamera.getDeviceName() + ", usbDevice:" + usbDevice + ", camera:" + (usbDevice != null ? usbDevice.camera : null) + ", timeoutMS:" + timeoutMS);
            if (needOpenCamera) {
                // A fresh control per request; it is closed only in the granted branch after the
                // formats have been read.
                CameraControl cameraControl = new CameraControl(usbDevice.camera, usbDeviceControl);
                VLog.i(TAG, "cameraControl:" + cameraControl);
                GartanixUsbDevice usbDeviceTmp = usbDevice;
                UVCUtil.execute("tryRequestUsbCameraPermission.open", () -> {
                    // The task waits on this latch after calling open, until the open callback
                    // runs or the timeout expires.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    cameraControl.open(uvcCameraPermissionOk -> {
                        // Written on every open result, so a refusal clears a previously granted
                        // flag on this entry.
                        usbDeviceTmp.uvcCameraPermissionOk = uvcCameraPermissionOk;
                        VLog.i(TAG, "usbCamera:'" + usbCamera + "'  cameraControl:" + cameraControl + "  uvcCameraControl.open:" + uvcCameraPermissionOk);
                        // Collects extra JSON members that follow "Permission" in the message,
                        // e.g. {"Permission":true, "ProductId":..., "StreamCount":...}. On refusal
                        // the object carries only Permission.
                        String deviceInfo = "";
                        if (uvcCameraPermissionOk) {
                            deviceInfo += ", \"ProductId\":" + cameraControl.getProductId();
                            deviceInfo += ", \"StreamCount\":" + cameraControl.getStreamCount();
                            deviceInfo += ", \"ProductName\":\"" + (cameraControl.getUsbDevice() != null ? cameraControl.getUsbDevice().getProductName() : "None") + "\"";
                            deviceInfo += ", \"DeviceName\":\"" + (cameraControl.getUsbDevice() != null ? cameraControl.getUsbDevice().getDeviceName() : "None") + "\"";
                            deviceInfo += ", \"FWVersion\":\"" + cameraControl.getFWVersion() + "\"";
                            usbCamera.setStreamCount(cameraControl.getStreamCount());
                            Camera camera = cameraControl.getCamera();
                            if (camera != null) {
                                usbCamera.setUsbCameraVID(camera.getVID());
                                usbCamera.setUsbCameraPID(camera.getPID());
                                usbCamera.setUsbCameraDeviceId(camera.getDeviceId());
                                if (camera.getUsbDevice() != null) {
                                    usbCamera.setDeviceName(camera.getUsbDevice().getDeviceName());
                                }
                            }
                            // Flattens the formats into one UVCFormat per stream, format type and
                            // resolution, carrying that resolution's fps list. Example: one stream
                            // whose MJPEG type lists 2 resolutions yields 2 entries with stream
                            // index 0. A stream count of 0 stores an empty list.
                            List<UVCFormat> uvcFormatList = new ArrayList<>();
                            if (1 == cameraControl.getStreamCount()) {
                                Format[] formats = cameraControl.getFormats();
                                VLog.i(TAG, "formats:" + Arrays.toString(formats));
                                for (Format format : formats) {

                                    VLog.i(TAG, "type:" + format.type.toString());
                                    for (Format.Resolution resolution : format.getResolutionList()) {
                                        VLog.i(TAG, "resolution:" + resolution.toString());

                                        UVCFormat uvcFormat = new UVCFormat(0, format.type.toString(), resolution.width, resolution.height, resolution.fpsList);
                                        uvcFormatList.add(uvcFormat);
                                    }
                                }
                            } else if (cameraControl.getStreamCount() > 1) {
                                // With several streams each index is queried separately through
                                // getFormats(i), and the index is stored in each UVCFormat.
                                for (int i = 0; i < cameraControl.getStreamCount(); i++) {
                                    Format[] formats = cameraControl.getFormats(i);
                                    VLog.i(TAG, i + " formats:" + Arrays.toString(formats));
                                    for (Format format : formats) {

                                        VLog.i(TAG, "type:" + format.type.toString());
                                        for (Format.Resolution resolution : format.getResolutionList()) {
                                            VLog.i(TAG, "resolution:" + resolution.toString());

                                            UVCFormat uvcFormat = new UVCFormat(i, format.type.toString(), resolution.width, resolution.height, resolution.fpsList);
                                            uvcFormatList.add(uvcFormat);
                                        }
                                    }
                                }
                            }
                            VLog.i(TAG, "uvcFormatList:" + uvcFormatList.size());
                            for (UVCFormat uvcFormat : uvcFormatList) {
                                VLog.i(TAG, "uvcFormat:" + uvcFormat.toString());
                            }
                            usbCamera.setUVCFormatList(uvcFormatList);
                            // Released before close, so the waiting task does not also wait for
                            // the close callback.
                            countDownLatch.countDown();
                            cameraControl.close(isClosed -> VLog.i(TAG, "cameraControl close:" + isClosed));
                        } else {
                            countDownLatch.countDown();
                        }
                        // Sent for both outcomes of an open; the else branch below sends the
                        // RESULT message instead when no open was needed.
                        GallaVo.handleRTCMessage(GallaVoObserver.MSG_UVC_CAMERA_PERMISSION_REQUEST, "UVCCameraPermission", "{\"Permission\":" + uvcCameraPermissionOk + deviceInfo + "}");
                    });
                    try {
                        // A timeout of 0 or less waits with no limit for the open callback.
                        if (timeoutMS <= 0) {
                            countDownLatch.await();
                        } else {
                            countDownLatch.await(timeoutMS, TimeUnit.MILLISECONDS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // Reports the cached flag without touching the device, false when no entry
                // matched.
                GallaVo.handleRTCMessage(GallaVoObserver.MSG_UVC_CAMERA_PERMISSION_RESULT, "UVCCameraPermission", "Permission:" + (usbDevice != null && usbDevice.uvcCameraPermissionOk));
            }
        }
    }


    /**
     * Returns null and posts MSG_CAMERA_ERROR when no entry matches. Otherwise it builds a new
     * capturer that replaces the stored reference, passing the device name through unchanged, even
     * when empty.
     */
    public VideoCapturer createUVCCapturer(String cameraName, String usbCameraDeviceName) {
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }

        GartanixUsbDevice usbDevice = null;
        for (GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevicesTmp) {
            if (gartanixUsbDevice.getName().equals(cameraName)) {
                boolean cameraDeviceNameOk = usbCameraDeviceName.equals("") || usbCameraDeviceName.equals(gartanixUsbDevice.getDeviceName());
                if (cameraDeviceNameOk) {
                    usbDevice = gartanixUsbDevice;
                    break;
                }
            }
        }
        // Affects only the log line; a capturer is created whether or not permission was granted.
        boolean needOpenCamera = !(usbDevice != null && usbDevice.uvcCameraPermissionOk);
        VLog.i(TAG, "cameraName:" + cameraName + ", usbDevice:" + usbDevice + ", uvcCameraPermissionOk:" + !needOpenCamera);

        boolean recordAudioEnable = false;
        if (usbDevice == null) {
            GallaVo.handleRTCMessage(GallaVoObserver.MSG_CAMERA_ERROR, "UVCCameraError", cameraName + ", usbCameraDeviceName:" + usbCameraDeviceName + " Not Exist");
            return null;
        }
        // device type 2: known camera
        if (usbDevice.getDeviceType() == 2) {
            recordAudioEnable = true;
        }
        uvcCameraCapturer2 = new UvcCameraCapturer2(cameraName, recordAudioEnable, usbCameraDeviceName);
        return uvcCameraCapturer2;
    }

    /**
     * Ignores the USB device name, so with two entries sharing a name it reports the flag of the
     * earlier one.
     */
    public boolean hasPermission(String cameraName) {
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }

        GartanixUsbDevice usbDevice = null;
        for (GartanixUsbDevice gartanixUsbDevice : gartanixUsbDevicesTmp) {
            if (gartanixUsbDevice.getName().equals(cameraName)) {
                usbDevice = gartanixUsbDevice;
                VLog.i(TAG, "cameraName:" + cameraName + ", gartanixUsbDevice:" + usbDevice);
                break;
            }
        }
        return (usbDevice != null && usbDevice.uvcCameraPermissionOk);
    }

    /**
     * An empty usbCameraDeviceName matches any entry with the given name, as in the other lookups.
     */
    public boolean hasPermission(String cameraName, String usbCameraDeviceName) {
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }

        GartanixUsbDevice usbDevice = null;
        for (GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevicesTmp) {
            if (gartanixUsbDevice.getName().equals(cameraName)) {
                VLog.i(TAG, "cameraName:" + cameraName + ", gartanixUsbDevice:" + gartanixUsbDevice + ", usbCameraDeviceName:" + usbCameraDeviceName);
                boolean cameraDeviceNameOk = usbCameraDeviceName.equals("") || usbCameraDeviceName.equals(gartanixUsbDevice.getDeviceName());
                if (cameraDeviceNameOk) {
                    usbDevice = gartanixUsbDevice;
                    break;
                }
            }
        }
        return (usbDevice != null && usbDevice.uvcCameraPermissionOk);
    }

    /**
     * Synchronous counterpart of tryRequestUsbCameraPermission. It returns the cached formats when
     * present, otherwise opens the device and waits. It returns an empty list when nothing is
     * tracked, the manager is null, the target is capturing, no entry matches, or the wait times
     * out.
     */
    public List<UVCFormat> getUVCFormatList(TalvoToCamera usbCamera, long timeoutMS) {
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }

        GartanixUsbDevice usbDevice = null;
        if (gartanixUsbDevicesTmp.size() > 0 && usbDeviceControl != null) {
            for (GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevicesTmp) {
                if (gartanixUsbDevice.getName().equals(usbCamera.getCameraName())) {
                    String deviceName = usbCamera.getDeviceName();
                    boolean cameraDeviceNameOk = deviceName.equals("") || deviceName.equals(gartanixUsbDevice.getDeviceName());
                    if (cameraDeviceNameOk) {
                        usbDevice = gartanixUsbDevice;
                        break;
                    }
                }
            }
            //已经被打开
            synchronized (gartanixUsbDevices) {
                if (cameraControlCapturing != null && usbDevice != null) {
                    String usbDeviceName = cameraControlCapturing.getDeviceName();
                    if (cameraControlCapturing.getUsbDevice() != null) {
                        String removeUsbDeviceName = cameraControlCapturing.getUsbDevice().getDeviceName();
                        //判断该设备是否为正在使用的CameraControl
                        if (0 == usbDevice.getDeviceName().indexOf(cameraControlCapturing.getUsbDevice().getDeviceName())) {
                            VLog.i(TAG, usbCamera + " is capturing, cameraControlCapturing:" + cameraControlCapturing);
                            return Collections.emptyList();
                        }
                    }
                }
            }

            // Only the cached formats decide whether to open; the permission flag is not consulted
            // here.
            boolean existUVCFormats = usbCamera.existUVCFormats();
            boolean needOpenCamera = !existUVCFormats;
            VLog.i(TAG, usbCamera.info() + ", uvcCameraPermissionOk:" + (usbDevice != null && usbDevice.uvcCameraPermissionOk) + ", needOpenCamera:" + needOpenCamera + ", CameraName:" + usbCamera.getCameraName() + ", CameraDeviceName:" + usbCamera.getDeviceName() + ", usbDevice:" + usbDevice + ", camera:" + (usbDevice != null ? usbDevice.camera : null) + ", timeoutMS:" + timeoutMS);
            if (existUVCFormats) {
                return usbCamera.getUVCFormatList();
            } else if (usbDevice == null) {
                return Collections.emptyList();
            } else {
                CameraControl cameraControl = new CameraControl(usbDevice.camera, usbDeviceControl);
                VLog.i(TAG, "cameraControl:" + cameraControl);
                // Two latches: the worker's inner latch is released by the open callback, and this
                // outer one by the worker after its inner wait ends, whether by release or by
                // timeout. If the worker is interrupted, this latch is never released and the
                // caller times out.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                GartanixUsbDevice usbDeviceTmp = usbDevice;
                UVCUtil.execute("getUVCFormatList.open", () -> {
                    CountDownLatch countDownLatch1 = new CountDownLatch(1);
                    cameraControl.open(uvcCameraPermissionOk -> {
                        usbDeviceTmp.uvcCameraPermissionOk = uvcCameraPermissionOk;
                        VLog.i(TAG, "usbCamera:'" + usbCamera + "'  cameraControl:" + cameraControl + "  uvcCameraControl.open:" + uvcCameraPermissionOk);
                        String deviceInfo = "";
                        if (uvcCameraPermissionOk) {
                            deviceInfo += ", \"ProductId\":" + cameraControl.getProductId();
                            deviceInfo += ", \"StreamCount\":" + cameraControl.getStreamCount();
                            deviceInfo += ", \"ProductName\":\"" + (cameraControl.getUsbDevice() != null ? cameraControl.getUsbDevice().getProductName() : "None") + "\"";
                            deviceInfo += ", \"DeviceName\":\"" + (cameraControl.getUsbDevice() != null ? cameraControl.getUsbDevice().getDeviceName() : "None") + "\"";
                            deviceInfo += ", \"FWVersion\":\"" + cameraControl.getFWVersion() + "\"";
                            usbCamera.setStreamCount(cameraControl.getStreamCount());
                            Camera camera = cameraControl.getCamera();
                            if (camera != null) {
                                usbCamera.setUsbCameraVID(camera.getVID());
                                usbCamera.setUsbCameraPID(camera.getPID());
                                usbCamera.setUsbCameraDeviceId(camera.getDeviceId());
                                if (camera.getUsbDevice() != null) {
                                    usbCamera.setDeviceName(camera.getUsbDevice().getDeviceName());
                                }
                            }
                            List<UVCFormat> uvcFormatList = new ArrayList<>();
                            if (1 == cameraControl.getStreamCount()) {
                                Format[] formats = cameraControl.getFormats();
                                VLog.i(TAG, "formats:" + Arrays.toString(formats));
                                for (Format format : formats) {

                                    VLog.i(TAG, "type:" + format.type.toString());
                                    for (Format.Resolution resolution : format.getResolutionList()) {
                                        VLog.i(TAG, "resolution:" + resolution.toString());

                                        UVCFormat uvcFormat = new UVCFormat(0, format.type.toString(), resolution.width, resolution.height, resolution.fpsList);
                                        uvcFormatList.add(uvcFormat);
                                    }
                                }
                            } else if (cameraControl.getStreamCount() > 1) {
                                for (int i = 0; i < cameraControl.getStreamCount(); i++) {
                                    Format[] formats = cameraControl.getFormats(i);
                                    VLog.i(TAG, i + " formats:" + Arrays.toString(formats));
                                    for (Format format : formats) {

                                        VLog.i(TAG, "type:" + format.type.toString());
                                        for (Format.Resolution resolution : format.getResolutionList()) {
                                            VLog.i(TAG, "resolution:" + resolution.toString());

                                            UVCFormat uvcFormat = new UVCFormat(i, format.type.toString(), resolution.width, resolution.height, resolution.fpsList);
                                            uvcFormatList.add(uvcFormat);
                                        }
                                    }
                                }
                            }
                            // Unlike tryRequestUsbCameraPermission, no permission message is
                            // posted from this path.
                            usbCamera.setUVCFormatList(uvcFormatList);
                            countDownLatch1.countDown();
                            cameraControl.close(isClosed -> VLog.i(TAG, "cameraControl close:" + isClosed));
                        } else {
                            countDownLatch1.countDown();
                        }
                    });
                    try {
                        // With a timeoutMS of 0 or less this returns immediately, so the worker
                        // does not wait for the open result.
                        countDownLatch1.await(timeoutMS, TimeUnit.MILLISECONDS);
                        countDownLatch.countDown();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                });
                List<UVCFormat> formatList = null;
                try {
                    // Waits 10 ms longer than the worker, so the worker's own timeout normally
                    // ends first. Example: with timeoutMS 2000 the worker waits up to 2000 ms and
                    // the caller up to 2010 ms. After a worker timeout or refusal, whatever list
                    // usbCamera then holds is returned.
                    if (countDownLatch.await(timeoutMS + 10, TimeUnit.MILLISECONDS)) {
                        formatList = usbCamera.getUVCFormatList();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A null list, from a caller timeout or an unset list on usbCamera, becomes an
                // empty list.
                return Objects.requireNonNullElse(formatList, Collections.emptyList());
            }
        }
        return Collections.emptyList();
    }

    /**
     * The one control handed out for capture. The device callback and the permission and format
     * lookups compare USB device names against it to detect the capturing camera.
     */
    CameraControl cameraControlCapturing = null;

    /**
     * Returns null before init, with nothing tracked, or when no entry matches. Otherwise it
     * creates a new control and stores it as the capturing one, overwriting any earlier reference.
     */
    public CameraControl createCameraControl(String cameraName, String usbCameraDeviceName) {
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }

        Camera camera = null;
        if (gartanixUsbDevicesTmp.size() > 0 && usbDeviceControl != null) {
            for (GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevicesTmp) {
                if (gartanixUsbDevice.getName().equals(cameraName)) {
                    boolean cameraDeviceNameOk = usbCameraDeviceName.equals("") || usbCameraDeviceName.equals(gartanixUsbDevice.getDeviceName());
                    if (cameraDeviceNameOk) {
                        // When several entries match, the first one in list order is used, as in
                        // the other lookups.
                        camera = gartanixUsbDevice.getCamera();
                        break;
                    }
                }
            }
            if (camera == null) {
                return null;
            }
            // cameraControlCapturing is written under the gartanixUsbDevices lock because the device
            // callback and the permission and format lookups read it under that same lock.
            synchronized (gartanixUsbDevices) {
                cameraControlCapturing = new CameraControl(camera, usbDeviceControl);
                return cameraControlCapturing;
            }
        }
        return null;
    }

    /**
     * Clears the capturing marker whatever control is passed; the argument is only logged.
     */
    public void closeCameraControl(CameraControl uvcCameraControl) {
        VLog.i(TAG, "cameraControlCapturing:" + cameraControlCapturing + ", uvcCameraControl:" + uvcCameraControl);
        synchronized (gartanixUsbDevices) {
            cameraControlCapturing = null;
        }
    }

    /**
     * With the reference gone, a later disconnect no longer triggers cleanCamera, since the
     * callback tests it for null.
     */
    public void cleanCameraCapturer() {
        uvcCameraCapturer2 = null;
    }

    /**
     * Each line is the camera's toString plus, when a USB device is present, the type label from
     * UsbCommon. The "Name:" form is used only for a null camera.
     */
    public List<String> getCameraListDebug() {
        List<String> cameraKnowns = new ArrayList<>();
        List<GartanixUsbDevice> gartanixUsbDevicesTmp;
        synchronized (gartanixUsbDevices) {
            gartanixUsbDevicesTmp = new ArrayList<>(gartanixUsbDevices);
        }
        for(GartanixUsbDevice gartanixUsbDevice: gartanixUsbDevicesTmp) {
            String cameraKnown = "Name:" + gartanixUsbDevice.getName();
            Camera camera = gartanixUsbDevice.getCamera();
            if (null != camera) {
                cameraKnown = camera.toString();
                UsbDevice usbDevice = camera.getUsbDevice();
                if (null != usbDevice) {
                    cameraKnown += " (" + UsbCommon.fromUsbDeviceType(UsbCommon.getUsbDeviceType(usbDevice)) + ")";
                }
            }
            cameraKnowns.add(cameraKnown);
        }
        return cameraKnowns;
    }

    /**
     * Wraps one reported Camera and carries per-device state that survives device callbacks: the
     * permission flag from open results and the cached USB device type.
     */
    public static class GartanixUsbDevice {
        final Camera camera;
        /**
         * -1 means not yet computed; getDevType fills it on first use.
         */
        int devType = -1;
        /**
         * Stays false until an open callback reports success.
         */
        boolean uvcCameraPermissionOk = false;


        public GartanixUsbDevice(Camera camera) {
            this.camera = camera;
        }

        /**
         * Returns the literal "null" for a missing camera, so a lookup by that string would match
         * such an entry.
         */
        public String getName() {
            if (camera != null) {
                return camera.getDeviceName();
            } else {
                return "null";
            }
        }
        // 0: no camera, 2: known camera, 1: unknown camera
        public int getDeviceType() {
            if (camera == null) {
                return 0;
            } else if (camera.isKnown()) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * Reports the camera's supported stream count, or 0 without a camera.
         */
        public int getStreamCount() {
            if (camera == null) {
                return 0;
            } else {
                return camera.getSupportStreamCount();
            }
        }

        /**
         * Separate from getDeviceType: this caches UsbCommon's classification of the USB device,
         * while getDeviceType reflects only whether the camera is known.
         */
        public int getDevType() {
            if (-1 == devType) {
                devType = UsbCommon.getUsbDeviceType(camera.getUsbDevice());
            }
            return devType;
        }

        public Camera getCamera() {
            return camera;
        }

        @Override
        public String toString() {
            // Calls getDevType, so the first log of an entry also fills the cached device type.
            return "GartanixUsbDevice{" +
                    "camera='" + camera.toString() + '\'' +
                    ", devType='" + UsbCommon.fromUsbDeviceType(getDevType()) + '\'' +
                    ", getDeviceName:" + getDeviceName() +
                    ", permission:" + uvcCameraPermissionOk +
                    '}';
        }

        /**
         * These three ID getters return 0 for a missing camera.
         */
        public int getVID() {
            return camera == null ? 0 : camera.getVID();
        }
        public int getPID() {
            return camera == null ? 0 : camera.getPID();
        }
        public int getDeviceId() {
            return camera == null ? 0 : camera.getDeviceId();
        }

        /**
         * Empty when there is no camera or no USB device. A non-empty requested device name then
         * never matches this entry, while an empty request still does.
         */
        public String getDeviceName() {
            return camera == null || camera.getUsbDevice() == null ? "" : camera.getUsbDevice().getDeviceName();
        }
    }
}
