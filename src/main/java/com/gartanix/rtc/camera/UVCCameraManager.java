/*
 * Process-wide holder for the UVC camera list, shared through a lazily created singleton. init
 * creates the UsbDeviceControl and registers a listener that replaces mCameras with each list it
 * delivers. Name listing and lookup by name read whatever array was stored last and return empty
 * or null results before the first delivery.
 */
package com.gartanix.rtc.camera;

import android.content.Context;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.UsbDeviceControl;

public class UVCCameraManager {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private volatile static UVCCameraManager mInstance;
    private final Context mContext;
    public UsbDeviceControl mUsbDeviceControl;
    private Camera[] mCameras;

    /**
     * Only the Context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static UVCCameraManager getInstance(Context context){
        if (mInstance == null){
            synchronized (UVCCameraManager.class){
                if (mInstance == null){
                    mInstance = new UVCCameraManager(context);
                }
            }
        }
        return mInstance;
    }

    private UVCCameraManager(Context context){
        mContext = context;
    }

    public void init(){
        mUsbDeviceControl = new UsbDeviceControl();
        mUsbDeviceControl.initUsbManager(mContext);
        // Each callback swaps in the whole array rather than merging entries, so cameras missing
        // from the newest list disappear.
        mUsbDeviceControl.registerUsbManager(listCameras -> this.mCameras = listCameras);
    }

    public String[] getCameraName() {
        if (mCameras==null){
            return new String[0];
        }
        String[] names = new String[mCameras.length];

        for (int i = 0; i < mCameras.length; i++) {
            names[i] = mCameras[i].getDeviceName();
        }
        return names;
    }

    /**
     * Returns the first camera whose device name equals name, or null when there is no match or no
     * list yet.
     */
    public Camera getCamera(String name){
        if (mCameras == null){
            return null;
        }
        for (Camera Camera : mCameras){
            if (Camera.getDeviceName().equals(name)){
                return Camera;
            }
        }
        return null;
    }

    public UsbDeviceControl getUsbDeviceControl() {
        return mUsbDeviceControl;
    }

    public Camera[] getCameras() {
        return mCameras;
    }
}
