/*
 * Matches USB devices that expose a video-class interface with V4L2 video nodes reported by the
 * native mvcv4l2 library, comparing vendor id, product id and product name. A HandlerThread
 * rebuilds the list once at start and again 300 ms after native change notifications, then hands
 * each registered callback its own copy. The device list is guarded by the instance monitor and
 * the callback map by lockObj. finalize quits the handler thread and stops native notifications.
 */
package com.vellavio.videodevice.v4l2;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.vellavio.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class V4l2Manager {
    private static final String TAG = "V4l2Manager";

    /**
     * Guards only deviceChangeCallbacks. It is kept apart from the instance monitor, so adding or
     * removing a callback never waits for a USB scan.
     */
    private final Object lockObj = new Object();

    //监听视频设备变化
    private HashMap<DeviceChangeCallback,String> deviceChangeCallbacks = new HashMap<>();

    /**
     * Receives a fresh copy of the device list, so it may keep or modify that list freely.
     */
    public interface DeviceChangeCallback{
        void onDeviceChange(ArrayList<MvcCameraDevice> deviceList);
    }

    private Runnable runnable;
    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * Guarded by the instance monitor; readers clone it under that lock, never iterate it
     * directly.
     */
    ArrayList<MvcCameraDevice> CameraDevices = new ArrayList<>();

    public V4l2Manager(Context context)  {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // All background rescans run serially on this single looper thread.
        handlerThread = new HandlerThread("update-v4l2-video");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // The callback set is copied under lockObj and then iterated outside it. Callbacks can
        // therefore add or remove themselves during delivery without a
        // ConcurrentModificationException.
        runnable = () -> {
                updateCameraDevice();

                //用户回调
                Set<DeviceChangeCallback> callbacks = null;
                synchronized (lockObj) {
                    callbacks = new HashSet<>(deviceChangeCallbacks.keySet());
                }
                if(!callbacks.isEmpty()) {
                    for (V4l2Manager.DeviceChangeCallback callback : callbacks) {
                        ArrayList<MvcCameraDevice> copy;
                        synchronized (V4l2Manager.this) {
                            copy = (ArrayList<MvcCameraDevice>) CameraDevices.clone();
                        }
                        callback.onDeviceChange(copy);
                    }
                }
        };

        // The first rescan is posted and the native change listener is registered from a separate
        // short-lived thread, not the constructor's.
        new Thread(()->{
            handler.post(runnable);

            //注册回调
            V4l2ChangeCallback v4l2ChangeCallback = () -> {
                // Debounce: each notification cancels any pending rescan and schedules a new one,
                // so a burst of events within 300 ms yields one update.
                if(handler!=null){
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable,300);
                }
            };

            NativeStartDeviceChange(v4l2ChangeCallback);
        }).start();
    }

    /**
     * Rebuilds the list from scratch. Each USB camera gets at most one V4L2 node and each node is
     * claimed at most once. Devices with no matching node are still listed, just without a
     * V4l2Device.
     */
    private synchronized void updateCameraDevice() {
        CameraDevices.clear();

        ArrayList<UsbDevice> valid_usb_devices = new ArrayList<>();

        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        for (String key:devices.keySet()) {
            UsbDevice device = devices.get(key);
            if (isCameraDevice(device)) {
                valid_usb_devices.add(device);
            }
        }

        // NativeGetVideo fills intArray with node indices and returns their count. used marks
        // positions already claimed by an earlier USB device.
        int []intArray = new int[100];
        int []used = new int[100];
        int v4l_video_count = NativeGetVideo(intArray);

        LogUtil.i(TAG, "find:" + valid_usb_devices.size() +" usb video device, find:"+v4l_video_count+" v4l2 video device");

        for (UsbDevice usbDevice:valid_usb_devices) {
            String product_name = usbDevice.getProductName();
            // A missing product name becomes "", which truncates every V4L2 name to "" and so
            // matches the first unclaimed node with equal ids.
            if(product_name==null){
                product_name="";
            }
            product_name = product_name.trim();

            MvcCameraDevice cameraDevice = new MvcCameraDevice(usbDevice);

            for (int i = 0;i < v4l_video_count; ++i){
                if(used[i] == 1)
                    continue;

                //找出匹配的设备
                String v4l2_name = NativeGetProductName(intArray[i]).trim();
                int v4l2_vid = NativeGetVendorId(intArray[i]);
                int v4l2_pid = NativeGetProductId(intArray[i]);

                // Nodes reporting a non-positive vendor or product id are never matched.
                if(v4l2_vid <= 0 || v4l2_pid <= 0)
                    continue;

                //return device's name length my be larger than the query name length, so just compare "query name length" byte;
                if(v4l2_vid == usbDevice.getVendorId() && v4l2_pid == usbDevice.getProductId() && 
                    v4l2_name.length() >= product_name.length()) {
                        // Only a prefix the length of the USB name is compared. For example, USB
                        // "HD Camera" (9 chars) matches V4L2 "HD Camera: HD Cam" after it is cut
                        // to "HD Camera".
                        if(v4l2_name.length() > product_name.length())
                            v4l2_name = v4l2_name.substring(0,product_name.length());
                        if(product_name.trim().equals(v4l2_name)) {
                            V4l2Device v4L2Device = new V4l2Device(intArray[i], v4l2_name, v4l2_vid, v4l2_pid);
                            used[i] = 1;
                            cameraDevice.setV4l2Device(v4L2Device);
                            break;
                        }
                }
            }
            CameraDevices.add(cameraDevice);
        }
    }

    /**
     * Rescans synchronously on the caller's thread before returning a copy.
     */
    public synchronized ArrayList<MvcCameraDevice> getCameraDevice() {
        updateCameraDevice();
        return (ArrayList<MvcCameraDevice>) CameraDevices.clone();
    }

    //获取Camera变化通知，包含当前已连接的Camera
    public void addDeviceChangeCallback(DeviceChangeCallback cb) {
        synchronized (lockObj) {
            this.deviceChangeCallbacks.put(cb,"1");
        }
        ArrayList<MvcCameraDevice> copy;
        synchronized (this) {
            copy = (ArrayList<MvcCameraDevice>) CameraDevices.clone();
        }
        cb.onDeviceChange(copy);
    }

    //移除指定回调
    public void removeDeviceChangeCallback(DeviceChangeCallback cb) {
        synchronized (lockObj){
            this.deviceChangeCallbacks.remove(cb);
        }
    }

    private interface V4l2ChangeCallback {
        void onChange();
    }

    private UsbManager usbManager;

    private native int NativeStartDeviceChange(V4l2ChangeCallback callback);
    private native int NativeStopDeviceChange();
    private static native int NativeGetVideo(int []intArray);
    private static native int NativeGetVendorId(int index);
    private static native int NativeGetProductId(int index);
    private static native String NativeGetProductName(int index);

    static {
        System.loadLibrary("mvcv4l2");
    }

    /**
     * Returns true if any interface in any configuration has class 14, the USB video class; null
     * configurations and interfaces are skipped.
     */
    public static boolean isCameraDevice(UsbDevice usbDevice) {
        if(usbDevice == null){
            LogUtil.w(TAG, "isCameraDevice, invalid param UsbDevice!");
            return false;
        }

        int count = usbDevice.getConfigurationCount();
        for (int i = 0; i < count; ++i) {
            UsbConfiguration configuration = usbDevice.getConfiguration(i);
            if (configuration != null) {
                int interface_count = configuration.getInterfaceCount();
                for (int k = 0; k < interface_count; ++k) {
                    UsbInterface usbInterface = configuration.getInterface(k);
                    if (usbInterface != null
                            && usbInterface.getInterfaceClass() == 14) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Static passthroughs to the native queries; index values are entries from the array filled by
     * getV4l2DeviceIndex.
     */
    public static int getV4l2DeviceIndex(int []intArray){
        return NativeGetVideo(intArray);
    }

    public static int getV4l2DeviceVid(int index){
        return NativeGetVendorId(index);
    }

    public static int getV4l2DevicePid(int index){
        return NativeGetProductId(index);
    }

    public static String getV4l2DeviceName(int index){
        return NativeGetProductName(index);
    }

    /**
     * Quits the looper after pending work and nulls the handler, so a late native notification
     * sees null and schedules nothing; native notifications are then stopped.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;
        NativeStopDeviceChange();
    }
}
