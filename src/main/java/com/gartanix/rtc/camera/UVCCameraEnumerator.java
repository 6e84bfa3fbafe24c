/*
 * Implements camera enumeration over the UVCCameraManager singleton. Names, Pid and Vid come from
 * the manager's current camera array, and createCapturer builds a UVCCameraCapturer that shares
 * the same manager. Until the manager's init listener has stored a camera list, getDeviceNames
 * returns an empty array and both ids are 0.
 */
package com.gartanix.rtc.camera;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.vellavio.mvccamera.Camera;

public class UVCCameraEnumerator implements MzCameraEnumerator{

    private UVCCameraManager mUVCCameraManager;
    private Context mContext;

    public UVCCameraEnumerator(Context context){
        Log.d("CameraTestTemp","Camera");
        mContext = context;
        mUVCCameraManager = UVCCameraManager.getInstance(mContext);
    }

    @Override
    public String[] getDeviceNames() {
        return mUVCCameraManager.getCameraName();
    }

    @Override
    public int getPid(String deviceName) {
        // Looks the camera up twice; returns 0 when no camera matches the name.
        return mUVCCameraManager.getCamera(deviceName)==null?0:mUVCCameraManager.getCamera(deviceName).getPID();
    }

    @Override
    public int getVid(String deviceName) {
        return mUVCCameraManager.getCamera(deviceName)==null?0:mUVCCameraManager.getCamera(deviceName).getVID();
    }

    @Override
    public MzCameraVideoCapturer createCapturer(String deviceName, Handler handler) {
        return new UVCCameraCapturer(deviceName,mUVCCameraManager, handler);
    }

    public Camera getCamera(String name){
        return null;
    }

}
