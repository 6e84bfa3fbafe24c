/*
 * Keeps one process-wide registry of attached USB cameras and a cache of per-camera details. init
 * creates the UsbDeviceControl and must run before getCameraName, getCameraList or
 * getCamera(String), which read it directly. Its device callback stores the latest camera array
 * and notifies the listener list. A broadcast receiver for attach and detach notifies the single
 * listener set with setIDeviceChangedListener. getCameraInfo serves details from the cache, or
 * opens the camera, reads firmware version and stream count, caches them and closes it again.
 */
package com.gartanix.rtc.test2.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IDeviceChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UVCCameraManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UVCCameraManager mInstance;

    private final Context mContext;


    public UsbDeviceControl mUsbDeviceControl;

    /**
     * Longest wait in milliseconds for the close callback in readDeviceInfo. The wait ends sooner
     * when close reports back.
     */
    private int TIMEOUT_MS = 1500;

    /**
     * Last array from the UsbDeviceControl callback. It is null until that callback first runs.
     */
    private Camera[] mCameras;
    private String mCameraName;
    private String mDevName;
    /**
     * Keyed by concatenated strings. readDeviceInfo writes product name plus device name,
     * getCameraInfo reads dev plus pid, and addCameraInfo accepts any key.
     */
    private Map<String, CameraInfo> mCameraInfoCache = new HashMap<>();

    private IDeviceChangedListener mIDeviceChangedListener;
    private List<IDeviceChangedListener> mIDeviceChangedListeners = new ArrayList<>();

    private CameraInfoListener mCameraInfoListener;

    private UVCCameraManager(Context context) {
        mContext = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        BroadcastReceiver usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (mIDeviceChangedListener != null) {
                    // Passes mCameras as last set by the UsbDeviceControl callback, which is null
                    // if that callback has not run yet.
                    mIDeviceChangedListener.onDeviceChanged(mCameras);
                }
                Log.e("UvcTest", "UVCCameraManager onDeviceChanged "
                        + (mUsbDeviceControl == null ? null : mUsbDeviceControl.getCameraList()));
            }
        };

        context.registerReceiver(usbReceiver, intentFilter);
    }



    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static UVCCameraManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UVCCameraManager.class) {
                if (mInstance == null) {
                    mInstance = new UVCCameraManager(context);
                }
            }
        }
        return mInstance;
    }


    public void init() {
        mUsbDeviceControl = new UsbDeviceControl();
        mUsbDeviceControl.initUsbManager(mContext);
        // Runs on each device change reported by UsbDeviceControl. It replaces mCameras, then
        // notifies the listeners in the order they were added.
        mUsbDeviceControl.registerUsbManager(cameras -> {
            Log.e("UvcTest", "UVCCameraManager registerUsbManager " + Arrays.toString(cameras));
            Log.e("UvcTest", "UVCCameraManager registerUsbManager " + mUsbDeviceControl.getCameraList());
            mCameras = cameras;
            for (IDeviceChangedListener listener : mIDeviceChangedListeners) {
                listener.onDeviceChanged(cameras);
            }
        });
    }

    public void addDeviceChangedListener(IDeviceChangedListener deviceChangedListener) {
        mIDeviceChangedListeners.add(deviceChangedListener);
    }

    public void removeDeviceChangedListener(IDeviceChangedListener deviceChangedListener) {
        mIDeviceChangedListeners.remove(deviceChangedListener);
    }

    public void setCameraInfoListener(CameraInfoListener cameraInfoListener) {
        mCameraInfoListener = cameraInfoListener;
    }

    /**
     * getCameraInfo finds a seeded entry only when the key equals its dev followed by pid.
     */
    public void addCameraInfo(String key, CameraInfo cameraInfo) {
        mCameraInfoCache.put(key, cameraInfo);
    }



    public String[] getCameraName() {
        List<Camera> cameraList = mUsbDeviceControl.getCameraList();
        String[] devs = new String[cameraList.size()];
        for (int i = 0; i < cameraList.size(); i++) {
            devs[i] = cameraList.get(i).getDeviceName();
        }
        return devs;
    }

    public Camera[] getCamera() {
        if (mCameras == null) {
            return null;
        }
        return mCameras;
    }

    public List<Camera> getCameraList() {
        return mUsbDeviceControl.getCameraList();
    }


    /**
     * Linear search by exact device name, where the first match wins. null means no attached
     * camera has that name.
     */
    public Camera getCamera(String cameraDev) {
        for (Camera camera : mUsbDeviceControl.getCameraList()) {
            if (camera.getDeviceName().equals(cameraDev)) {
                return camera;
            }
        }
        return null;
    }

    public void setIDeviceChangedListener(IDeviceChangedListener iDeviceChangedListener) {
        mIDeviceChangedListener = iDeviceChangedListener;
    }

    public UsbDeviceControl getUsbDeviceControl() {
        return mUsbDeviceControl;
    }



    public Camera[] getCameras() {
        return mCameras;
    }

    /**
     * A cache hit is delivered at once when a listener is given. On a miss, the overload below
     * runs only if readIfMissing is true; otherwise the listener gets no callback at all. With a
     * null listener, a cached entry is skipped.
     */
    public void getCameraInfo(String dev, String pid, boolean readIfMissing, CameraInfoListener cameraInfoListener) {
        CameraInfo  cameraInfo = mCameraInfoCache.get(dev + pid);
        Log.e("UvcTest", "getCameraInfo: " + dev + pid + " " + cameraInfo);
        if (cameraInfoListener != null && cameraInfo != null) {
            cameraInfoListener.onDeviceIno(cameraInfo);
            return;
        }
        if (readIfMissing) {
            getCameraInfo(dev, pid, cameraInfoListener);
        }
    }
        /**
         * Unlike the overload above, this one always reads on a miss. The pid argument is compared
         * with the USB product name. An empty camera list reports null, and a read that throws
         * reports onError.
         */
        public void getCameraInfo(String dev, String pid, CameraInfoListener cameraInfoListener) {
        CameraInfo  cameraInfo = mCameraInfoCache.get(dev + pid);
        Log.e("UvcTest", "getCameraInfo: " + dev + pid + " " + cameraInfo);
        if (cameraInfoListener != null && cameraInfo != null) {
            cameraInfoListener.onDeviceIno(cameraInfo);
            return;
        }
        List<Camera> cameraList = getCameraList();
        if (cameraList.isEmpty()) {
            if (cameraInfoListener != null) {
                cameraInfoListener.onDeviceIno(null);
            }
            return;
        }

        // Prefer a match on device and product name, then on device name alone, then the first camera
        Camera camera = null;
        for (Camera value : cameraList) {
            if (TextUtils.equals(dev,  value.getDeviceName())
                    && TextUtils.equals(pid, value.getUsbDevice().getProductName())) {
                camera = value;
                break;
            }
        }

        if (camera == null) {
            for (Camera value : cameraList) {
                if (TextUtils.equals(dev,  value.getDeviceName())) {
                    camera = value;
                    break;
                }
            }
        }

        if (camera == null && !cameraList.isEmpty()) {
            camera = cameraList.get(0);
        }
        if (camera == null) {
            if (cameraInfoListener != null) {
                cameraInfoListener.onDeviceIno(null);
            }
            return;
        }

        try {
            readDeviceInfo(camera, cameraInfoListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (cameraInfoListener != null) {
                cameraInfoListener.onError();
            }
        }
    }

    /**
     * Does all work inside the open callback. Success builds and caches CameraInfo from the PID
     * taken before opening; failure calls onError. Either way it closes the control and blocks
     * that thread until close reports back or TIMEOUT_MS passes. The listener gets the CameraInfo
     * only if one was built.
     */
    private void readDeviceInfo(Camera camera, CameraInfoListener cameraInfoListener) {
        CameraControl cameraControl = new CameraControl(camera, mUsbDeviceControl);
        int pid = camera.getPID();
        cameraControl.open(success -> {
            Log.e("UvcTest", "Camera OnFinished: " + success);
            CameraInfo cameraInfo = null;
            if (success) {
                String fwVersion = cameraControl.getFWVersion();
                int streamCount = cameraControl.getStreamCount();
                cameraInfo = new CameraInfo(pid, fwVersion, streamCount);
                Log.e("UvcTest", "CameraInfo FWVersion: " + fwVersion);
                Log.e("UvcTest", "CameraInfo StreamCount: " + streamCount);
                UsbDevice usbDevice = camera.getUsbDevice();
                mCameraInfoCache.put(usbDevice.getProductName() + camera.getUsbDevice().getDeviceName(), cameraInfo);
                Log.e("UvcTest", "CameraInfo VendorId: " + usbDevice.getVendorId());
                Log.e("UvcTest", "readDeviceInfo: " + usbDevice.getProductName() + camera.getUsbDevice().getDeviceName());
            } else {
                if (cameraInfoListener != null) {
                    cameraInfoListener.onError();
                }
            }
            CountDownLatch countDownLatch = new CountDownLatch(1);
            cameraControl.close(result -> {
                Log.e("UvcTest", "close");
                countDownLatch.countDown();
            });
            try {
                // A timeout is not an error here. await returns false and the code goes on to
                // report the result.
                countDownLatch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            if (cameraInfoListener != null) {
                if (cameraInfo != null) {
                    cameraInfoListener.onDeviceIno(cameraInfo);
                }
            }
        });

    }

    /**
     * onDeviceIno receives a CameraInfo, or null when no camera is attached. onError covers a
     * failed open or a read that throws.
     */
    public interface CameraInfoListener {
        void onDeviceIno(CameraInfo cameraInfo);
        void onError();
    }

    /**
     * Immutable snapshot of one camera's PID, firmware version and stream count, as read by
     * readDeviceInfo.
     */
    public static class CameraInfo {
        private final int mPid;
        private final String mFWVersion;
        private final int mStreamCount;

        public CameraInfo(int pid, String FWVersion, int streamCount) {
            mPid = pid;
            mFWVersion = FWVersion;
            mStreamCount = streamCount;
        }

        public String getFWVersion() {
            return mFWVersion;
        }

        public int getStreamCount() {
            return mStreamCount;
        }

        public int getPid() {
            return mPid;
        }

        @Override
        public String toString() {
            return "CameraInfo{" +
                    "mPid=" + mPid +
                    ", mFWVersion='" + mFWVersion + '\'' +
                    ", mStreamCount=" + mStreamCount +
                    '}';
        }
    }

    public interface HDMICameraListener {
        void onAttached();
        void onDetached();
    }
}
