/*
 * Adapts the device-control operations onto the IVideoDevice returned by
 * MC8561Device.getInstance(), turning its int status codes into booleans or passing values
 * through. Open, close and the preview calls never touch the device; they only report success to a
 * non-null listener. checkOpen always returns true, so the guards at the top of the feature
 * methods never stop a call. Mirror and flip share one combined device value, so each of their
 * setters reads that value first and then writes both flags back in a single call. The hand
 * gesture, hide and PIP methods skip the guard and hand device results straight through.
 */
package com.vellavio.videodevice.control;

import android.view.Surface;

import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.videodevice.PTZParams;
import com.vellavio.videodevice.PTZType;
import com.vellavio.videodevice.hid.IVideoDevice;
import com.vellavio.videodevice.hid.MC8561Device;

/*
 *串口类设备控制基类 
 */
public class UartVideoDeviceControl extends IVideoDeviceControl{
    
    /**
     * Set once in the constructor and never reassigned; every feature method below calls through
     * this handle.
     */
    private IVideoDevice mVideoHidDevice = null;
    
    public UartVideoDeviceControl(){
        mVideoHidDevice = MC8561Device.getInstance();
    }
    
    @Override
    public boolean isOpen(){
        // A serial device has no open step here, so it reports open, which matches checkOpen.
        return true;
    }
    
    @Override
    public void open(IOperateListener operateListener){
      if(operateListener != null){
          // Reports success at once without contacting the device; a null listener is allowed and
          // simply skipped.
          operateListener.OnFinished(true);
      }  
    }

    @Override
    public void close(IOperateListener operateListener){
        if(operateListener != null){
            operateListener.OnFinished(true);
        }
    }
    
    @Override
    public boolean isSupportPreview(){
        // Preview is not offered, yet startPreView and stopPreView still report success, so
        // callers wanting frames should consult this first.
        return false;
    }
    
    @Override
    public void startPreView(Surface surface,IOperateListener operateListener){
        if(operateListener != null){
            operateListener.OnFinished(true);
        }
    }

    @Override
    public void stopPreView(IOperateListener operateListener){
        if(operateListener != null){
            operateListener.OnFinished(true);
        }
    }
    
    @Override
    public boolean isSupportPTZ(){
        if(!checkOpen()){
            return false;
        }
        // PTZ counts as supported when any one axis is, e.g. a zoom-only device yields true.
        boolean isSupportPTZ = false;
        boolean isSupportPan = mVideoHidDevice.isSupportPan();
        boolean isSupportTilt = mVideoHidDevice.isSupportTilt();
        boolean isSupportZoom = mVideoHidDevice.isSupportZoom();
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
        
        // The device getter fills this holder and returns 0 on success; any type other than PAN or
        // TILT, null included, reads zoom.
        IVideoDevice.PTZProperty ptzPropert = new IVideoDevice.PTZProperty();
        int ret;
        if(ptzType == PTZType.PAN){
            ret = mVideoHidDevice.getPanValue(ptzPropert);
        }else if(ptzType == PTZType.TILT){
            ret = mVideoHidDevice.getTiltValue(ptzPropert);
        }else{
            ret = mVideoHidDevice.getZoomValue(ptzPropert);
        }
        // A nonzero status means the holder was not filled, so null is returned rather than a
        // PTZParams built from unset fields.
        if(ret != 0){
            return null;
        }
        int defaultValue = ptzPropert.getDefaultValue();
        int currentValue = ptzPropert.getCurrentValue();
        int maxValue = ptzPropert.getMaxValue();
        int minValue = ptzPropert.getMinValue();
        // The constructor takes current, max, min, a constant 1, then default, which is not the
        // order the values are read above.
        return new PTZParams(currentValue,maxValue,minValue,1,defaultValue);
    }

    @Override
    public boolean setPTZValue(PTZType ptzType,int value){
        if(!checkOpen()){
            return false;
        }
        int ret;
        if(ptzType == PTZType.PAN){
            // The cast keeps only the low 8 bits, so 200 reaches the device as -56 and 256 as 0;
            // any type other than PAN or TILT sets zoom.
            ret = mVideoHidDevice.setPanValue((byte)value);
        }else if(ptzType == PTZType.TILT){
            ret = mVideoHidDevice.setTiltValue((byte)value);
        }else{
            ret = mVideoHidDevice.setZoomValue((byte)value);
        }
        // Only an exact 0 from the device counts as success here.
        if(ret != 0){
            return false;
        }else{
            return true;
        }
    }
    
    @Override
    public boolean isSupportFaceTracking(){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportFaceTracking();
    }

    @Override
    public boolean getFaceTracking(){
        if(!checkOpen()){
            return false;
        }
        // Tracking reads as on only for exactly 1; any other value, negative error codes included,
        // reads as off.
        return mVideoHidDevice.getFaceTracking() == 1 ? true : false;
    }

    @Override
    public boolean setFaceTracking(boolean isOn){
        if(!checkOpen()){
            return false;
        }
        // Unlike setPTZValue, these setters treat any non-negative status as success.
        return mVideoHidDevice.setFaceTracking(isOn) >= 0 ? true : false;
    }

    @Override
    public boolean isSupportSoundTracking(){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportSoundTracking();
    }

    @Override
    public boolean getSoundTracking(){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.getSoundTracking() == 1 ? true : false;
    }

    @Override
    public boolean setSoundTracking(boolean isOn){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.setSoundTracking(isOn) >= 0 ? true : false;
    }

    @Override
    public boolean isSupportFlip(){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportFlip();
    }

    @Override
    public boolean getFlip(){
        if(!checkOpen()){
            return false;
        }
        // The combined value carries flip when it is 2 or more and mirror when it is 1 or 3; e.g.
        // 3 means both, 2 flip only, and a negative value means the read failed, giving false.
        int mirrorAndFlip = mVideoHidDevice.getMirrorAndFlip();
        if(mirrorAndFlip >= 0){
           return mirrorAndFlip >= 2 ? true : false;
        }
        return false;
    }

    @Override
    public boolean setFlip(boolean isOn){
        if(!checkOpen()){
            return false;
        }
        boolean flip = false;
        boolean mirror = false;
        
        // Read-modify-write: the current mirror state is kept so that changing flip does not clear
        // it, and a failed read returns false without writing anything.
        int mirrorAndFlip = mVideoHidDevice.getMirrorAndFlip();
        if(mirrorAndFlip >= 0){
            flip = mirrorAndFlip >= 2 ? true : false;
            mirror = mirrorAndFlip == 1 || mirrorAndFlip == 3 ? true : false;
        }else{
            return false;
        }
        
        //同时设置mirror和flip
        return mVideoHidDevice.setMirrorAndFlip(mirror,isOn) >= 0 ? true : false;
    }
    
    @Override
    public boolean isSupportMirror(){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportMirror();
    }

    @Override
    public boolean getMirror(){
        if(!checkOpen()){
            return false;
        }
        int mirrorAndFlip = mVideoHidDevice.getMirrorAndFlip();
        if(mirrorAndFlip >= 0){
            // Mirror is on for 1 or 3, so 2 (flip only) returns false.
            return mirrorAndFlip == 1 || mirrorAndFlip == 3 ? true : false;
        }
        return false;
    }

    @Override
    public boolean setMirror(boolean isOn){
        if(!checkOpen()){
            return false;
        }
        boolean flip = false;
        boolean mirror = false;
        
        // Same read-modify-write as setFlip, keeping the current flip while replacing mirror.
        int mirrorAndFlip = mVideoHidDevice.getMirrorAndFlip();
        if(mirrorAndFlip >= 0){
            flip = mirrorAndFlip >= 2 ? true : false;
            mirror = mirrorAndFlip == 1 || mirrorAndFlip == 3 ? true : false;
        }else{
            return false;
        }
        //同时设置mirror和flip
        return mVideoHidDevice.setMirrorAndFlip(isOn,flip) >= 0 ? true : false;
    }
    
    @Override
    public boolean isSupportPowerLineFrequency(){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportPowerLineFrequency();
    }
    
    @Override
    public int getPowerLineFrequency(){
        if(!checkOpen()){
            // -1 is the not-open result, but with checkOpen always true the device value is always
            // returned.
            return -1;
        }
        return mVideoHidDevice.getPowerLineFrequency();
    }

    @Override
    public boolean setPowerLineFrequency(int powerline){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.setPowerLineFrequency(powerline) >= 0 ? true : false;
    }
    
    @Override
    public boolean isSupportSensor(){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.isSupportSensor();
    }
    
    @Override
    public int getSensor(){
        if(!checkOpen()){
            return -1;
        }
        return mVideoHidDevice.getSensor();
    }
    
    @Override
    public boolean setSensor(int mode){
        if(!checkOpen()){
            return false;
        }
        return mVideoHidDevice.setSensor(mode) >= 0 ? true : false;
    }
    
    @Override
    public int getSupportAfModeType(){
        if(!checkOpen()){
            return -1;
        }
        return mVideoHidDevice.getFocusMode();
    }

    @Override
    public boolean setAFocus(int af){
        if(!checkOpen()){
            return false;
        }
        // Codes 1 to 4 select a focus mode; any other value, e.g. 0 or 5, falls back to AutoFocus,
        // the same as 1.
        IVideoDevice.FocusMode focusMode = IVideoDevice.FocusMode.AutoFocus;
        if(af == 1){
            focusMode = IVideoDevice.FocusMode.AutoFocus;
        }else if(af == 2){
            focusMode = IVideoDevice.FocusMode.OnceFocus;
        }else if(af == 3){
            focusMode = IVideoDevice.FocusMode.FocusAdd;
        }else if(af == 4){
            focusMode = IVideoDevice.FocusMode.FocusSubtract;
        }
        return mVideoHidDevice.setFocusMode(focusMode) >= 0 ? true : false;
    }
    
    @Override
    public boolean isSupportHandGesture(){
        // This method and the gesture, hide and PIP methods after it call the device without the
        // checkOpen guard.
        return mVideoHidDevice.isSupportHandGesture();
    }
    
    @Override
    public int getHandGesture(){
        return mVideoHidDevice.getHandGesture();
    }

    @Override
    public boolean setHandGesture(int handGesture){
        // Success requires exactly 0, stricter than the >= 0 test used by the other setters.
        return mVideoHidDevice.setHandGesture(handGesture) == 0 ? true : false;
    }
    
    @Override
    public boolean isSupportHideMode(){
        return mVideoHidDevice.isSupportHideMode();
    }

    @Override
    public int getHideMode(){
        return mVideoHidDevice.getHideMode();
    }
    
    @Override
    public int setHideMode(int hideMode){
        // The raw device status is returned, not a boolean, so callers interpret it themselves.
        return mVideoHidDevice.setHideMode(hideMode);
    }

    @Override
    public boolean isSupportPipMode(){
        return mVideoHidDevice.isSupportPipMode();
    }
    
    @Override
    public int getPipMode(){
        return mVideoHidDevice.getPipMode();
    }

    @Override
    public int setPipMode(int pipMode){
        return mVideoHidDevice.setPipMode(pipMode);
    }

    @Override
    protected StreamParams getStreamParams(){
        // No stream parameters are provided for the serial device.
        return null;
    }

    /**
     * Guard used by most feature methods; because it always returns true, changing it would affect
     * every guarded method at once.
     */
    protected boolean checkOpen(){
        //串口类不需要open
        return true;
    }
}
