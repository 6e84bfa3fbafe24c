/*
 * Opens a camera's USB connection after a permission request, then serves pan/tilt/zoom, face and
 * sound tracking, mirror and flip, power-line frequency, sensor and focus requests by passing that
 * connection to an IVideoHidDevice helper. open() must complete through its callback before any
 * feature call works, because every feature method first calls checkOpen() and returns its failure
 * value (false, null or -1) while the device is closed. close() stops the preview, then closes and
 * clears the connection. Mirror and flip share one combined device value, so each setter reads the
 * current value and keeps the other setting unchanged.
 */
package com.vellavio.videodevice.control;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.LogUtil;
import com.vellavio.videodevice.PTZParams;
import com.vellavio.videodevice.PTZType;
import com.vellavio.videodevice.VideoDevice;
import com.vellavio.videodevice.hid.IVideoHidDevice;
import com.vellavio.videodevice.hid.UsbHidDeviceControl;

public class HidV4l2VideoDeviceControl extends V4l2VideoDeviceControl {
    /**
     * Chosen once in the constructor for the camera's USB device; every feature query and setting
     * goes through it.
     */
    private IVideoHidDevice mVideoHidDevice = null;
    private UsbHidDeviceControl mUsbHidDeviceControl = null;
    /**
     * Set only in onConnect when the device is valid; stays null until then and is set back to
     * null by close().
     */
    private UsbDeviceConnection mConnection = null;
    private UsbHidDeviceControl hidDeviceControl = null;

    public HidV4l2VideoDeviceControl(VideoDevice mVideoDevice, UsbHidDeviceControl mUsbDeviceControl) {
        super(mVideoDevice);
        mVideoHidDevice = IVideoHidDevice.getInstance(mVideoDevice.getMvcCameraDevice().getUsbDevice());
        this.mUsbHidDeviceControl = mUsbDeviceControl;
    }
    protected UsbDeviceConnection getConnection() {
        return mConnection;
    }
    /**
     * Logs a warning and returns false when the inherited isOpen flag is not set, so callers can
     * return early with their own failure value.
     */
    protected boolean checkOpen(){
        if(!isOpen){
            LogUtil.w("VideoDeviceControl", "you should open device fist!");
            return false;
        }
        return true;
    }
    @Override
    public void open(IOperateListener operateListener) {
        // A second open while already open reports failure at once and does not ask for permission
        // again.
        if(isOpen){
            if (operateListener != null) {
                operateListener.OnFinished(false);
            }
            return;
        }
        // The result arrives later through this callback: onConnect reports success or failure,
        // and onCancel reports failure when permission is refused.
        mUsbHidDeviceControl.requestPermission(mCameraDevice.getUsbDevice(), new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice usbDevice) {

            }

            @Override
            public void onConnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock, boolean b) {
                // Device validity alone decides the open state; an invalid device has its control
                // block closed so no connection is kept.
                isOpen = mCameraDevice.isValidDevice();
                if(!isOpen){
                    usbControlBlock.close();
                }
                else {
                    mConnection = usbControlBlock.getConnection();
                }
                if(operateListener != null) {
                    operateListener.OnFinished(isOpen);
                }
            }

            @Override
            public void onDisconnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock) {

            }

            @Override
            public void onDettach(UsbDevice usbDevice) {

            }

            @Override
            public void onCancel(UsbDevice usbDevice) {
                if(operateListener != null) {
                    operateListener.OnFinished(false);
                }
            }
        });
    }

    @Override
    public void close(IOperateListener operateListener) {
        // Preview is stopped before the connection is closed; stopPreView gets no listener, so
        // close does not wait for it.
        if(isOpen){
            isOpen = false;
            stopPreView(null);
            if(mConnection != null) {
                mConnection.close();
                mConnection = null;
            }
            if(operateListener != null) {
                operateListener.OnFinished(true);
            }
        }
        else if(operateListener != null) {
            operateListener.OnFinished(false);
        }
    }

    @Override
    public boolean isSupportPTZ() {
        if(!checkOpen()){
            return false;
        }
        // All three axes are always queried; PTZ counts as supported if any one of them is.
        boolean supportPan = mVideoHidDevice.isSupportPan(getConnection());
        boolean supportTilt = mVideoHidDevice.isSupportTilt(getConnection());
        boolean supportZoom = mVideoHidDevice.isSupportZoom(getConnection());
        return supportPan || supportTilt || supportZoom;
    }

    @Override
    public PTZParams getPTZParams(PTZType ptzType) {
        if(!checkOpen()){
            return null;
        }
        // Filled in by whichever getter runs below; any type other than PAN or TILT is treated as
        // zoom.
        IVideoHidDevice.PTZProperty ptzProperty = new IVideoHidDevice.PTZProperty();
        int result = -1;
        if(ptzType == PTZType.PAN) {
            result = mVideoHidDevice.getPanValue(getConnection(), ptzProperty);
        }
        else if(ptzType == PTZType.TILT) {
            result = mVideoHidDevice.getTiltValue(getConnection(), ptzProperty);
        }
        else {
            result = mVideoHidDevice.getZoomValue(getConnection(), ptzProperty);
        }
        // Only a result of exactly 0 counts as success; any other value returns null.
        if(result != 0){
            return null;
        }
        int defaultValue = ptzProperty.getDefaultValue();
        int value = ptzProperty.getCurrentValue();
        int maxPTZ = ptzProperty.getMaxValue();
        int minPTZ= ptzProperty.getMinValue();
        // Arguments are passed in the order current, max, min, a constant 1, then default.
        PTZParams ptzParams = new PTZParams(value, maxPTZ, minPTZ, 1, defaultValue);
        return ptzParams;
    }

    @Override
    public boolean setPTZValue(PTZType ptzType, int value) {
        if(!checkOpen()){
            return false;
        }
        int result = -1;
        if(ptzType == PTZType.PAN) {
            // The cast keeps only the low 8 bits, so 300 is sent as 44 and 200 as -56. Any type
            // other than PAN or TILT sets zoom.
            result = mVideoHidDevice.setPanValue(getConnection(), (byte) value);
        }
        else if(ptzType == PTZType.TILT) {
            result = mVideoHidDevice.setTiltValue(getConnection(), (byte) value);
        }
        else {
            result = mVideoHidDevice.setZoomValue(getConnection(), (byte) value);
        }
        // PTZ setters need exactly 0, while the other setters below accept any non-negative
        // result.
        return result == 0;
    }

    @Override
    public boolean isSupportFaceTracking() {
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportFaceTracking(getConnection());
    }

    @Override
    public boolean getFaceTracking() {
        if(!checkOpen()){
            return false;
        }
        boolean result = false;
        // Only a return of 1 counts as enabled; 0, other values and negative error codes all read
        // as disabled.
        result = mVideoHidDevice.getFaceTracking(getConnection()) == 1;
        return result;
    }

    @Override
    public boolean setFaceTracking(boolean enable) {
        if(!checkOpen()){
            return false;
        }
        boolean result = false;
        // Any non-negative return counts as success.
        result = mVideoHidDevice.setFaceTracking(getConnection(), enable) >= 0 ;
        return result;
    }
    @Override
    public boolean isSupportSoundTracking() {
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportSoundTracking(getConnection());
    }

    @Override
    public boolean getSoundTracking() {
        if(!checkOpen()){
            return false;
        }
        boolean result = false;
        result = mVideoHidDevice.getSoundTracking(getConnection()) == 1;
        return result;
    }

    @Override
    public boolean setSoundTracking(boolean enable) {
        if(!checkOpen()){
            return false;
        }
        boolean result = false;
        result = mVideoHidDevice.setSoundTracking(getConnection(), enable) >= 0 ;
        return result;
    }

    @Override
    public boolean isSupportFlip() {
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportFlip(getConnection());
    }

    @Override
    public boolean getFlip() {
        if(!checkOpen()){
            return false;
        }
        int result = -1;
        // In the combined value, 2 and 3 mean flip is on; a negative value is an error and is
        // reported as flip off.
        result = mVideoHidDevice.getMirrorAndFlip(getConnection());
        if(result < 0){
            return false;
        }
        return result >= 2;
    }

    @Override
    public boolean setFlip(boolean enable) {
        if(!checkOpen()){
            return false;
        }
        boolean result = false;
        // The current value is read first so the mirror setting is kept; for example, original 3
        // with enable false writes mirror true and flip false.
        int original = mVideoHidDevice.getMirrorAndFlip(getConnection());
        if(original < 0){
            return false;
        }
        // Mirror is on when the combined value is 1 or 3.
        boolean mirror = (original == 1 || original == 3);
        boolean flip = enable;
        result = mVideoHidDevice.setMirrorAndFlip(getConnection(), mirror, flip) >= 0 ;
        return result;
    }

    @Override
    public boolean isSupportMirror() {
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportMirror(getConnection());
    }

    @Override
    public boolean getMirror() {
        if(!checkOpen()){
            return false;
        }
        int result = -1;
        result = mVideoHidDevice.getMirrorAndFlip(getConnection());
        if(result < 0){
            return false;
        }
        return result == 1 || result == 3;
    }

    @Override
    public boolean setMirror(boolean enable) {
        if(!checkOpen()){
            return false;
        }
        boolean result = false;
        int original = mVideoHidDevice.getMirrorAndFlip(getConnection());
        if(original < 0){
            return false;
        }
        boolean mirror = enable;
        // Flip is kept from the current value; for example, original 2 with enable true writes
        // mirror true and flip true.
        boolean flip = original >= 2;
        result = mVideoHidDevice.setMirrorAndFlip(getConnection(), mirror, flip) >= 0 ;
        return result;
    }

    @Override
    public boolean isSupportPowerLineFrequency() {
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportPowerLineFrequency(getConnection());
    }

    @Override
    public int getPowerLineFrequency() {
        // -1 signals a closed device; otherwise the device's value is returned unchanged,
        // including any negative error code.
        if(!checkOpen()){
            return -1;
        }
        int result = mVideoHidDevice.getPowerLineFrequency(getConnection());
        return result;
    }

    @Override
    public boolean setPowerLineFrequency(int frequency) {
        if(!checkOpen()){
            return false;
        }
        boolean result = false;
        result = mVideoHidDevice.setPowerLineFrequency(getConnection(), frequency) >= 0 ;
        return result;
    }

    @Override
    public boolean isSupportSensor() {
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportSensor(getConnection());
    }

    @Override
    public int getSensor() {
        if(!checkOpen()){
            return -1;
        }
        // Returned unchanged from the helper, as with the power-line frequency.
        int result = mVideoHidDevice.getSensor(getConnection());
        return result;
    }

    @Override
    public boolean setSensor(int Sensor) {
        if(!checkOpen()){
            return false;
        }
        boolean result = false;
        result = mVideoHidDevice.setSensor(getConnection(), Sensor) >= 0 ;
        return result;
    }

    @Override
    public int getSupportAfModeType() {
        if(!checkOpen()){
            return -1;
        }
        // The helper's focus mode value is returned unchanged.
        return mVideoHidDevice.getFocusMode(getConnection());
    }

    @Override
    public boolean setAFocus(int value) {
        if(!checkOpen()){
            return false;
        }
        // 1 = auto, 2 = once, 3 = add, 4 = subtract; anything else falls back to auto
        IVideoHidDevice.FocusMode focusMode = IVideoHidDevice.FocusMode.AutoFocus;
        if(value == 1) {
            focusMode = IVideoHidDevice.FocusMode.AutoFocus;
        }
        else if(value == 2) {
            focusMode = IVideoHidDevice.FocusMode.OnceFocus;
        }
        else if(value == 3) {
            focusMode = IVideoHidDevice.FocusMode.FocusAdd;
        }
        else if(value == 4) {
            focusMode = IVideoHidDevice.FocusMode.FocusSubtract;
        }
        // Values outside 1 to 4 have already fallen back to AutoFocus, so the call is always made;
        // any non-negative return counts as success.
        return mVideoHidDevice.setFocusMode(getConnection(), focusMode) >= 0;
    }
}
