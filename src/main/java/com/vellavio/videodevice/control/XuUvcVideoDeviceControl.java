/*
 * Overrides the feature methods of UVCVideoDeviceControl so that PTZ, tracking, flip, mirror,
 * power-line, sensor, focus, gesture, hide and PIP requests go to the inherited mCameraControl.
 * PTZ requests map the PTZType onto CTRL_PAN, CTRL_TILT or CTRL_ZOOM after a support check, while
 * the other features call dedicated methods. Most methods first call the inherited checkOpen and
 * return false, null or -1 when it fails; the gesture, hide and PIP methods skip it. The
 * constructor passes both arguments to the parent unchanged.
 */
package com.vellavio.videodevice.control;

import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.videodevice.PTZParams;
import com.vellavio.videodevice.PTZType;
import com.vellavio.videodevice.VideoDevice;

public class XuUvcVideoDeviceControl extends UVCVideoDeviceControl{
    public XuUvcVideoDeviceControl(VideoDevice videoDevice, UsbDeviceControl usbDeviceControl){
        super(videoDevice,usbDeviceControl);
    }
    
    @Override
    public boolean isSupportPTZ(){
        if(!checkOpen()){
            return false;
        }
        // PTZ counts as supported when any of the three attributes is supported.
        boolean isSupportPTZ = false;
        boolean isSupportPan = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_PAN);
        boolean isSupportTilt = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_TILT);
        boolean isSupportZoom = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_ZOOM);
        if(isSupportPan || isSupportTilt || isSupportZoom){
            isSupportPTZ = true;
        }
        return isSupportPTZ;
    }

    @Override
    public PTZParams getPTZParams(PTZType ptzType){
        if(!checkOpen()){
            return null;
        }
        // Any type other than PAN or TILT, null included, resolves to zoom, and an unsupported
        // attribute returns null before any value is read.
        CameraAttributes cameraAttribute = null;
        if(ptzType == PTZType.PAN){
            boolean isSupport = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_PAN);
            if(isSupport){
                cameraAttribute = CameraAttributes.CTRL_PAN;
            }else{
                return null;
            }
        }else if(ptzType == PTZType.TILT){
            boolean isSupport = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_TILT);
            if(isSupport){
                cameraAttribute = CameraAttributes.CTRL_TILT;
            }else{
                return null;
            }
        }else{
            boolean isSupport = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_ZOOM);
            if(isSupport){
                cameraAttribute = CameraAttributes.CTRL_ZOOM;
            }else{
                return null;
            }
        }
        // The four absolute reads are not error-checked; the constructor takes current, max, min,
        // a constant 1, then default.
        int defaultValue = mCameraControl.getCameraAttributesDefaultValueAbs(cameraAttribute);
        int currentValue = mCameraControl.getCameraAttributesValueAbs(cameraAttribute);
        int maxValue = mCameraControl.getCameraAttributesMaxValueAbs(cameraAttribute);
        int minValue = mCameraControl.getCameraAttributesMinValueAbs(cameraAttribute);
        return new PTZParams(currentValue,maxValue,minValue,1,defaultValue);
    }

    @Override
    public boolean setPTZValue(PTZType ptzType,int value){
        if(!checkOpen()){
            return false;
        }
        // Same attribute selection as getPTZValue, returning false for an unsupported attribute.
        CameraAttributes cameraAttribute = null;
        if(ptzType == PTZType.PAN){
            boolean isSupport = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_PAN);
            if(isSupport){
                cameraAttribute = CameraAttributes.CTRL_PAN;
            }else{
                return false;
            }
        }else if(ptzType == PTZType.TILT){
            boolean isSupport = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_TILT);
            if(isSupport){
                cameraAttribute = CameraAttributes.CTRL_TILT;
            }else{
                return false;
            }
        }else{
            boolean isSupport = mCameraControl.isSupportCameraAttributes(CameraAttributes.CTRL_ZOOM);
            if(isSupport){
                cameraAttribute = CameraAttributes.CTRL_ZOOM;
            }else{
                return false;
            }
        }
        // Here any nonzero result counts as success, and the value is passed as a full int without
        // narrowing.
        return mCameraControl.setCameraAttributesValueAbs(cameraAttribute,value) != 0 ? 
                                                                                   true : 
                                                                                   false;
    }
    
    @Override
    public boolean isSupportFaceTracking(){
        if(!checkOpen()){
            return false;
        }
        // Face tracking maps onto the auto-framing control.
        return mCameraControl.isSupportAutoFraming();
    }

    @Override
    public boolean getFaceTracking(){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.getAutoFraming();
    }

    @Override
    public boolean setFaceTracking(boolean isOn){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.setAutoFraming(isOn);
    }

    @Override
    public boolean isSupportSoundTracking(){
        if(!checkOpen()){
            return false;
        }
        // Sound tracking maps onto the mic-algorithm control.
        return mCameraControl.isSupportMicalgorithm();
    }

    @Override
    public boolean getSoundTracking(){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.getMicalgorithm();
    }

    @Override
    public boolean setSoundTracking(boolean isOn){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.setMicalgorithm(isOn);
    }

    @Override
    public boolean isSupportFlip(){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.isSupportFlip();
    }

    @Override
    public boolean getFlip(){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.getFlip();
    }

    @Override
    public boolean setFlip(boolean isOn){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.setFlip(isOn);
    }

    @Override
    public boolean isSupportMirror(){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.isSupportMirror();
    }

    @Override
    public boolean getMirror(){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.getMirror();
    }

    @Override
    public boolean setMirror(boolean isOn){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.setMirror(isOn);
    }
    
    @Override
    public boolean isSupportPowerLineFrequency(){
        if(!checkOpen()){
            return false;
        }
        // Support is inferred from a read: -1 means unsupported, and any other value, 0 included,
        // counts as supported.
        boolean isSupport = mCameraControl.getPowerlineFrequency() == -1 ? false : true;
        return isSupport;
    }
    
    @Override
    public int getPowerLineFrequency(){
        if(!checkOpen()){
            return -1;
        }
        // -1 on a failed checkOpen matches the unsupported marker used by
        // isSupportPowerLineFrequency.
        return mCameraControl.getPowerlineFrequency();
    }

    @Override
    public boolean setPowerLineFrequency(int powerline){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.setPowerlineFrequency(powerline);
    }
    
    @Override
    public boolean isSupportSensor(){
        if(!checkOpen()){
            return false;
        }
        boolean isSupport = mCameraControl.isSupportSensor();
        return isSupport;
    }
    
    @Override
    public int getSensor(){
        if(!checkOpen()){
            return -1;
        }
        return mCameraControl.getSensor();
    }
    
    @Override
    public boolean setSensor(int mode){
        if(!checkOpen()){
            return false;
        }
        return mCameraControl.setSensor(mode);
    }
    
    @Override
    public int getSupportAfModeType(){
        if(!checkOpen()){
            return -1;
        }
        return mCameraControl.getAFocusMode();
    }

    @Override
    public boolean setAFocus(int af){
        if(!checkOpen()){
            return false;
        }
        // The focus code is passed through unchanged, with no mapping to focus modes.
        return mCameraControl.setAFocuse(af);
    }

    @Override
    public boolean isSupportHandGesture(){
        // This method and the hide and PIP methods after it skip the checkOpen guard.
        return mCameraControl.isSupportGesture();
    }
    
    @Override
    public int getHandGesture(){
        return mCameraControl.getHandGesture();
    }

    @Override
    public boolean setHandGesture(int handGesture){
        // Any result other than exactly -1 counts as success.
        return mCameraControl.setHandGesture(handGesture) !=-1 ? true : false;
    }
    
    @Override
    public boolean isSupportHideMode(){
        return mCameraControl.isSupportHideMode();
    }

    @Override
    public int getHideMode(){
        return mCameraControl.getHideMode();
    }
    
    @Override
    public int setHideMode(int hideMode){
        // The raw status is returned, not a boolean, so callers interpret it themselves.
        return mCameraControl.setHideMode(hideMode);
    }

    @Override
    public boolean isSupportPipMode(){
        return mCameraControl.isSupportPip();
    }
    
    @Override
    public int getPipMode(){
        return mCameraControl.getPip();
    }

    @Override
    public int setPipMode(int pipMode){
        return mCameraControl.setPip(pipMode);
    }
}
