/*
 * Describes one capture camera: either a USB camera, marked by a positive usbCameraType, or a
 * built-in camera described by its front and back facing flags, depending on which constructor is
 * used. Optional lists of supported capture and UVC formats, USB vendor and product ids, a device
 * name and a stream count are carried alongside. The format-list setters store new copies, copy()
 * rebuilds the camera through the matching constructor and the setters, and equals() and
 * hashCode() decide identity from the name, facing flags, type, stream count and, from one side
 * only, the device name.
 */
package com.gartanix.sdk.gallavo;

import com.gartanix.sdk.cameras.uvc.UVCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.webrtc.CameraEnumerationAndroid;

public class TalvoToCamera {

    // 0-not-usb-camera; >0-usb-camera; 2-gartanix-usb-encoded-camera
    private int usbCameraType;
    private boolean isFrontFacing = false;
    private boolean isBackFacing = false;
    private String cameraName ;
    List<CameraEnumerationAndroid.CaptureFormat> captureFormatList = null;
    List<UVCUtil.UVCFormat> uvcFormatList = null;
    private int streamCount;
    /**
     * Starts empty and setDeviceName() ignores null, so the field is never null and equals() can
     * call equals() on it.
     */
    private String deviceName = "";

    private boolean forceUseCamera1Enumerator = false;//使用Camera1API
    private int usbCameraVID = 0;
    private int usbCameraPID = 0;
    @Deprecated
    private int usbCameraDeviceId = 0;

    /**
     * USB constructor: both facing flags stay false.
     */
    public TalvoToCamera(String cameraName, int usbCameraType){
        this.cameraName = cameraName;
        this.usbCameraType = usbCameraType;
    }

    /**
     * Built-in constructor: usbCameraType stays 0, so isUsbCamera() is false.
     */
    public TalvoToCamera(String cameraName, boolean isFrontFacing, boolean isBackFacing){
        this.cameraName = cameraName;
        this.isFrontFacing = isFrontFacing;
        this.isBackFacing = isBackFacing;
    }

    public boolean isUsbCamera(){
        return usbCameraType>0;
    }

    public boolean isUsbEncodedCamera(){
        return 2 == usbCameraType;
    }

    public String getCameraName() {
        return cameraName;
    }

    public boolean isFrontFacing() {
        return isFrontFacing;
    }

    public boolean isBackFacing() {
        return isBackFacing;
    }

    public List<CameraEnumerationAndroid.CaptureFormat> getCaptureFormatList() {
        return captureFormatList;
    }

    public void setCaptureFormatList(List<CameraEnumerationAndroid.CaptureFormat> captureFormatList) {
        // A null list leaves the current list untouched instead of clearing it.
        if(captureFormatList==null){
            return;
        }

        this.captureFormatList = new ArrayList<>();
        for(CameraEnumerationAndroid.CaptureFormat captureFormat : captureFormatList){
            // Each entry is rebuilt from its width, height and frame-rate range, so the stored
            // list shares no CaptureFormat objects with the argument.
            CameraEnumerationAndroid.CaptureFormat cf = new CameraEnumerationAndroid.CaptureFormat(captureFormat.width, captureFormat.height,
                    captureFormat.framerate.min, captureFormat.framerate.max);
            this.captureFormatList.add(cf);
        }
    }

    /**
     * Builds a type prefix and then appends the name: type 0 with front facing gives
     * "AndroidFrontCamera:" plus the name, and type 2 gives "GartanixCamera:" plus the name.
     */
    public String info(){
        String strType;
        if(usbCameraType>0){
            if(2 == usbCameraType){
                strType = "GartanixCamera:";
            }else{
                strType = "UsbCamera:";
            }
        }else{
            if(isFrontFacing){
                strType = "AndroidFront";
            }else if(isBackFacing){
                strType = "AndroidBack";
            }else{
                strType = "Android";
            }

            strType +="Camera:";
        }
        return strType+cameraName;
    }

    @Override
    public boolean equals(Object that) {

        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) {
            return false;
        }


        TalvoToCamera thatCamera  = (TalvoToCamera) that;

        boolean equalDeviceName = true;
        // Device names are checked only when this camera has a non-empty one, so a camera named ""
        // matches one named "x", but the reverse comparison returns false.
        if (!this.deviceName.equals("")) {
            if (!this.deviceName.equals(thatCamera.deviceName)) {
            equalDeviceName = false;
            }
        }

        // Format lists, USB ids, the device id and the Camera1 flag do not affect equality.
        return thatCamera.cameraName.equals(this.cameraName)
                && equalDeviceName
                && (thatCamera.isFrontFacing == this.isFrontFacing)
                && (thatCamera.isBackFacing == this.isBackFacing)
                && (thatCamera.usbCameraType == this.usbCameraType)
                && (thatCamera.streamCount == this.streamCount);
    }

    // deviceName is left out because an empty deviceName matches any other name in equals().
    @Override
    public int hashCode() {
        return Objects.hash(cameraName, isFrontFacing, isBackFacing, usbCameraType, streamCount);
    }




    @Override
    public String toString() {
        if(usbCameraType>0){
            if(2 == usbCameraType) {
                return "GartanixUSBCamera{" +
                        "cameraName='" + cameraName + '\'' +
                        '}';
            }else{
                return "ExternalUSBCamera{" +
                        "cameraName='" + cameraName + '\'' +
                        '}';
            }
        }

        return "AndroidInternalCamera{" +
                "cameraName='" + cameraName + '\'' +
                ", isFrontFacing=" + isFrontFacing +
                ", isBackFacing=" + isBackFacing +
                '}';
    }

    /**
     * For a USB type only the name and type reach the new camera, so its facing flags come out
     * false; any type of 0 or less takes the facing constructor, so a type of -1 is copied as 0.
     */
    public TalvoToCamera copy(){
        TalvoToCamera newCamera;
        // streamCount is carried over for both USB and internal cameras.
        if(usbCameraType>0){
            newCamera = new TalvoToCamera(this.cameraName, this.usbCameraType);
            newCamera.setStreamCount(streamCount);
        }else {
            newCamera = new TalvoToCamera(this.cameraName, this.isFrontFacing, this.isBackFacing);
            newCamera.setStreamCount(streamCount);
        }
        // A null list in this camera stays null in the copy, because the setters return early on
        // null.
        newCamera.setCaptureFormatList(this.captureFormatList);
        newCamera.setForceUseCamera1Enumerator(forceUseCamera1Enumerator);
        newCamera.setUVCFormatList(this.uvcFormatList);
        newCamera.setUsbCameraVID(usbCameraVID);
        newCamera.setUsbCameraPID(usbCameraPID);
        newCamera.setUsbCameraDeviceId(usbCameraDeviceId);
        newCamera.setDeviceName(deviceName);
        return newCamera;
    }

    public void setStreamCount(int streamCountNew) {
        streamCount = streamCountNew;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public boolean isForceUseCamera1Enumerator() {
        return forceUseCamera1Enumerator;
    }

    public void setForceUseCamera1Enumerator(boolean forceUseCamera1Enumerator) {
        this.forceUseCamera1Enumerator = forceUseCamera1Enumerator;
    }

    public void setUVCFormatList(List<UVCUtil.UVCFormat> uvcFormatList) {
        // Same rule as setCaptureFormatList(): null keeps the existing list, and otherwise each
        // entry is stored as its copy().
        if(uvcFormatList==null){
            return;
        }

        this.uvcFormatList = new ArrayList<>();
        for(UVCUtil.UVCFormat uvcFormat : uvcFormatList){
            this.uvcFormatList.add(uvcFormat.copy());
        }
    }

    /**
     * False for both a null list and an empty one.
     */
    public boolean existUVCFormats() {
        return (uvcFormatList!=null && !uvcFormatList.isEmpty());
    }

    public List<UVCUtil.UVCFormat> getUVCFormatList() {
        return uvcFormatList;
    }

    public int getUsbCameraVID() {
        return usbCameraVID;
    }

    public void setUsbCameraVID(int usbCameraVID) {
        this.usbCameraVID = usbCameraVID;
    }

    public int getUsbCameraPID() {
        return usbCameraPID;
    }

    public void setUsbCameraPID(int usbCameraPID) {
        this.usbCameraPID = usbCameraPID;
    }

    @Deprecated
    public int getUsbCameraDeviceId() {
        return usbCameraDeviceId;
    }

    @Deprecated
    public void setUsbCameraDeviceId(int usbCameraDeviceId) {
        this.usbCameraDeviceId = usbCameraDeviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        if(deviceName!=null) {
            this.deviceName = deviceName;
        }
    }
}
