/*
 * Wraps a Camera together with an internal index, forwarding the name and tracking-support
 * queries, and formatting the VID and PID as hex strings.
 */
package com.vellavio.mvccamerabase;

import com.vellavio.mvccamera.Camera;

//设备对象
public class UsbCamera {

    private Camera camera;
    private int id;//设备内部序号

    public UsbCamera(int id, Camera camera) {
        this.camera = camera;
        this.id = id;
    }

    //设备内部序号
    public int getId() {
        return id;
    }

    public Camera getCamera() {
        return camera;
    }


    //获取设备名
    public String getDeviceName() {
        return camera.getDeviceName();
    }

    //获取VID
    public String getVID() {
        // Lowercase hex zero-padded to at least four digits, e.g. 26 gives "001a"; larger values
        // print in full.
        return String.format("%04x", camera.getVID());
    }

    //获取PID
    public String getPID() {
        return String.format("%04x", camera.getPID());
    }

    public boolean isSupportFaceTracking(){
        return camera.isSupportFaceTracking();
    }

    public boolean isSupportSoundTracking(){
        return camera.isSupportSoundTracking();
    }

    @Override
    public String toString() {
        // Combines the device name with both IDs in hex, separated by a slash inside parentheses.
        return getDeviceName() + " (" + getVID() + "/" + getPID() + ")";
    }
}
