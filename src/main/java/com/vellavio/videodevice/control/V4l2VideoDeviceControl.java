/*
 * Controls a camera through the MvcCameraDevice taken from a VideoDevice, offering an open flag
 * and raw-stream preview decoded onto a Surface, while every feature query reports no support.
 * open only checks that the device is valid and records the result. startPreView requires the open
 * flag, creates a DecoderControl and starts the stream, and the stream callbacks then initialise,
 * feed and release that decoder. mDecoderControl doubles as the preview-running marker shared by
 * startPreView, stopPreView and the callbacks. close clears the flag and stops any preview.
 */
package com.vellavio.videodevice.control;

import android.view.Surface;

import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvcdecoder.DecoderControl;
import com.vellavio.videodevice.PTZParams;
import com.vellavio.videodevice.PTZType;
import com.vellavio.videodevice.VideoDevice;
import com.vellavio.videodevice.v4l2.MvcCameraDevice;

/*
 *设备基类，提供打开，关闭，原始流预览等基本功能
 *
 */

public class V4l2VideoDeviceControl extends IVideoDeviceControl{
    
    //打开状态
    protected volatile boolean isOpen = false;
    /**
     * Obtained from the VideoDevice in the constructor; protected so subclasses use the same
     * device handle.
     */
    protected MvcCameraDevice mCameraDevice          = null;
    //解码器
    private DecoderControl mDecoderControl = null;
    /**
     * Kept for subclasses; this class only reads the camera device from it.
     */
    protected VideoDevice        mVideoDevice;
    
    public V4l2VideoDeviceControl(VideoDevice videoDevice){
        mVideoDevice = videoDevice;
        mCameraDevice = videoDevice.getMvcCameraDevice();
    }
    
    @Override
    public void open(final IOperateListener operateListener){
        // A repeated open reports false and leaves state unchanged; otherwise open succeeds only
        // if isValidDevice returns true.
        if(isOpen){
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
            return;
        }else{
            isOpen = mCameraDevice.isValidDevice();
            if(operateListener != null){
                operateListener.OnFinished(isOpen);
            }
        }
    }
    
    @Override
    public boolean isOpen(){
        return isOpen;
    }
    
    @Override
    public void close(IOperateListener operateListener){
        // The flag is cleared before stopping the preview, so a later open can succeed; closing
        // when not open reports false.
        if(isOpen){
            isOpen = false;
            // A null listener here means the caller of close receives only the single callback
            // below.
            stopPreView(null);
            if(operateListener != null){
                operateListener.OnFinished(true);
            } 
        }else{
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
        }
    }
    
    @Override
    public boolean isSupportPreview(){
        return true;
    }
    
    @Override
    public void startPreView(final Surface surface,final IOperateListener operateListener){
        if(!isOpen){
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
            return;
        }
        
        // A non-null decoder means a preview is running or not yet torn down, so a second start is
        // refused.
        if(mDecoderControl != null){
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
            return;
        }
        // Assigned before startStream so the callbacks and stopPreView see it; it is initialised
        // only once the stream reports format and size.
        mDecoderControl = new DecoderControl();
        mCameraDevice.startStream(new MvcCameraDevice.StreamCallback(){
            @Override
            public void onStreamOn(FormatType format,int width,int height){
                // Success is reported when the stream comes on, just before the decoder is
                // initialised with the Surface.
                if(operateListener != null){
                    operateListener.OnFinished(true);
                }
                mDecoderControl.init(format,width,height,surface);
            }

            @Override
            public void onStreamData(FormatType format,int width,
                                     int height,byte[] data,int actualLen){
                // Each buffer is wrapped with actualLen as its valid length and handed to the
                // decoder.
                Frame frame = new Frame(data,actualLen, width, height,format,0);
                mDecoderControl.decode(frame);
            }

            @Override
            public void onStreamOff(FormatType format,int width,int height){
                // Releasing and nulling the decoder is what lets a new startPreView proceed.
                mDecoderControl.destroy();
                mDecoderControl = null;
            }

            @Override
            public void onError(MvcCameraDevice.Error error){
                // On error the decoder is released and the listener told false, so the same
                // listener can hear true on stream-on and later false.
                mDecoderControl.destroy();
                mDecoderControl = null;
                if(operateListener != null){
                    operateListener.OnFinished(false);
                }
            }
        });
    }

    @Override
    public void stopPreView(IOperateListener operateListener){
        // With no decoder there is no preview to stop, so false is reported.
        if(mDecoderControl == null){
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
            return;
        }
        // This only requests the stop; the decoder is released in onStreamOff, so until then
        // mDecoderControl stays set and startPreView keeps refusing.
        mCameraDevice.stopStream();
        if(operateListener != null){
            operateListener.OnFinished(true);
        }
    }
    
    @Override
    public boolean isSupportPTZ(){
        // From here on every feature method reports no support, returning false, null, 0 or -1.
        return false;
    }
    
    @Override
    public PTZParams getPTZParams(PTZType ptzType){
        return null;
    }

    @Override
    public boolean setPTZValue(PTZType ptzType,int value){
        return false;
    }
    
    @Override
    public boolean isSupportFaceTracking(){
        return false;
    }

    @Override
    public boolean getFaceTracking(){
        return false;
    }

    @Override
    public boolean setFaceTracking(boolean isOn){
        return false;
    }

    @Override
    public boolean isSupportSoundTracking(){
        return false;
    }

    @Override
    public boolean getSoundTracking(){
        return false;
    }

    @Override
    public boolean setSoundTracking(boolean isOn){
        return false;
    }
    
    @Override
    public boolean isSupportFlip(){
        return false;
    }

    @Override
    public boolean getFlip(){
        return false;
    }

    @Override
    public boolean setFlip(boolean isOn){
        return false;
    }
    
    @Override
    public boolean isSupportMirror(){
        return false;
    }

    @Override
    public boolean getMirror(){
        return false;
    }

    @Override
    public boolean setMirror(boolean isOn){
        return false;
    }
    
    @Override
    public boolean isSupportPowerLineFrequency(){
        return false;
    }
    
    @Override
    public int getPowerLineFrequency(){
        // Returns 0 rather than -1 when unsupported.
        return 0;
    }

    @Override
    public boolean setPowerLineFrequency(int powerline){
        return false;
    }
    
    @Override
    public boolean isSupportSensor(){
        return false;
    }
    
    @Override
    public int getSensor(){
        return 0;
    }
    
    @Override
    public boolean setSensor(int mode){
        return false;
    }
    
    @Override
    public int getSupportAfModeType(){
        return 0;
    }
    
    @Override
    public boolean setAFocus(int af){
        return false;
    }
    
    @Override
    public boolean isSupportHandGesture(){
        return false;
    }
    
    @Override
    public int getHandGesture(){
        return -1;
    }
    
    @Override
    public boolean setHandGesture(int handGesture){
        return false;
    }
    
    @Override
    public boolean isSupportHideMode(){
        return false;
    }

    @Override
    public int getHideMode(){
        return -1;
    }
    
    @Override
    public int setHideMode(int hideMode){
        return -1;
    }

    @Override
    public boolean isSupportPipMode(){
        return false;
    }
    
    @Override
    public int getPipMode(){
        return -1;
    }

    @Override
    public int setPipMode(int pipMode){
        return -1;
    }

    
    @Override
    protected StreamParams getStreamParams(){
        // No stream parameters are provided here.
        return null;
    }
}
