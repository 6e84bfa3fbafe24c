/*
 * Drives a USB camera that has both a UVC video stream and a HID control channel. open asks the
 * HID control for USB permission and hands the granted connection to the MC8561 HID device.
 * Preview goes through a CameraControl built lazily from the inherited camera and USB control, and
 * it draws into a DecoderControl bound to the caller's surface. startPreView and close block the
 * calling thread on a CountDownLatch until the camera control's asynchronous open or stop callback
 * fires. The feature getters and setters check that the device is open, then forward to the HID
 * device and turn its int status codes into booleans or -1.
 */
package com.vellavio.videodevice.control;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.view.Surface;

import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvcdecoder.DecoderControl;
import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.LogUtil;
import com.vellavio.videodevice.PTZParams;
import com.vellavio.videodevice.PTZType;
import com.vellavio.videodevice.VideoDevice;
import com.vellavio.videodevice.hid.IVideoDevice;
import com.vellavio.videodevice.hid.MC8561Device;
import com.vellavio.videodevice.hid.UsbHidDeviceControl;

import java.util.concurrent.CountDownLatch;

public class HidUVCVideoDeviceControl extends UVCVideoDeviceControl {
    /**
     * HID side of the camera, taken from MC8561Device.getInstance for the camera's USB device;
     * every PTZ and feature call goes through it.
     */
    private IVideoDevice mVideoHidDevice = null;
    private UsbDeviceConnection mConnection = null;
    /**
     * Set when permission is granted; close closes it and clears it together with mConnection.
     */
    private USBMonitor.UsbControlBlock mUsbControlBlock = null;
    private UsbHidDeviceControl mHidDeviceControl = null;

    public HidUVCVideoDeviceControl(VideoDevice videoDevice, UsbDeviceControl usbDeviceControl, UsbHidDeviceControl hidDeviceControl) {
        super(videoDevice, usbDeviceControl);
        // Uses mCamera, which the superclass constructor has already set, so the HID device
        // matches the same USB device as the video stream.
        mVideoHidDevice = MC8561Device.getInstance(mCamera.getUsbDevice());
        mHidDeviceControl = hidDeviceControl;
    }

    @Override
    public void open(IOperateListener operateListener) {
        // A second open while already open reports false and does not request permission again.
        if (isOpen) {
            if (operateListener != null) operateListener.OnFinished(false);
            return;
        }
        // Permission is granted asynchronously, so open returns before the result and the listener
        // gets it from onConnect or onCancel.
        mHidDeviceControl.requestPermission(mCamera.getUsbDevice(), new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice usbDevice) {
            }

            @Override
            public void onConnect(UsbDevice usbDevice, USBMonitor.UsbControlBlock usbControlBlock, boolean b) {
                // The connection is handed to the HID device before the listener is notified, so
                // HID calls made synchronously from OnFinished find the device connected.
                mUsbControlBlock = usbControlBlock;
                mConnection = mUsbControlBlock.getConnection();
                // The cast relies on the field holding the MC8561Device instance assigned in the
                // constructor.
                MC8561Device mc8561Device = (MC8561Device)mVideoHidDevice;
                mc8561Device.setConnection(mConnection);

                isOpen = true;
                if (operateListener != null) {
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
                // A declined permission reports failure and leaves isOpen false.
                if (operateListener != null) operateListener.OnFinished(false);
            }
        });
    }

    @Override
    public void close(IOperateListener listener) {
        // isOpen is cleared first, so a startPreView made during close fails its isOpen check.
        isOpen = false;
        if (mCameraControl != null && mCameraControl.isPreviewing()) {
            // Waits for stopPreView's callback; on a successful stop, that callback runs only
            // after the camera control's close has completed, with the stop result in value.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            boolean stopped[] = new boolean[1];
            stopPreView((value) -> {stopped[0] = value; countDownLatch.countDown();});
            try {
                // An interrupt ends the wait early with stopped[0] still false, so the camera
                // control is kept and the close branch below handles it.
                countDownLatch.await();
            } catch (InterruptedException e) { }
            // When the stop succeeded the control is cleared here, so the branch below only runs
            // when the camera control is still open.
            if (stopped[0]) {
                mCameraControl = null;
            }
        }
        // The USB control block is released only after preview has been stopped.
        if (mUsbControlBlock != null) {
            mUsbControlBlock.close();
            mUsbControlBlock = null;
            mConnection = null;
        }
        if (mCameraControl != null && mCameraControl.isOpen()) {
            // The close callback clears the camera control and passes the close result to the
            // caller.
            mCameraControl.close((value)-> {
                isOpen = false;
                mCameraControl = null;
                if (listener != null) listener.OnFinished(value);
            });
        }
        else {
            // With no open camera control left, close reports success.
            if (listener != null) listener.OnFinished(true);
        }
    }

    @Override
    public boolean isSupportPreview() {
        return true;
    }

    @Override
    public void startPreView(Surface surface, IOperateListener operateListener) {
        // Created lazily and reused until stopPreView or close clears it; it is kept even when the
        // checks below reject the call.
        if (mCameraControl == null) {
            mCameraControl = new CameraControl(mCamera, mUsbDeviceControl);
        }
        // Fails when the device was not opened or when a preview is already running.
        if (isOpen == false || mCameraControl.isPreviewing()) {
            if (operateListener != null) operateListener.OnFinished(false);
            return;
        }
        boolean open[] = new boolean[1];
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Blocks until the camera control's open callback reports its result.
        mCameraControl.open((value)->{open[0] = value; countDownLatch.countDown();});
        try {
            countDownLatch.await();
        } catch (InterruptedException e) { }

        if (!open[0]) {
            if (operateListener != null) operateListener.OnFinished(false);
            return;
        }

        IVideoDeviceControl.StreamParams streamParams = getStreamParams();
        // Without stream parameters, the camera control just opened is closed again and cleared
        // before failure is reported.
        if (streamParams == null) {
            LogUtil.w("VideoDeviceControl","startPreView   default params null");
            mCameraControl.close((value) -> {
                mCameraControl = null;
                if (operateListener != null) operateListener.OnFinished(false);
            });
            return;
        }
        StartPreviewParameter[] startPreviewParameter = new StartPreviewParameter[1];
        // The media type is used as an index into FormatType.values(), so it must be a valid
        // ordinal; for example, 0 selects the first constant, and an index past the end throws
        // ArrayIndexOutOfBoundsException.
        startPreviewParameter[0] = new StartPreviewParameter(FormatType.values()[streamParams.getMediaType()], streamParams.getWidth(), streamParams.getHeight(), streamParams.getFps(), mFrameListener);

        // The decoder is set up with the same format and size as the stream before preview starts.
        mDecoderControl = new DecoderControl();
        mDecoderControl.init(FormatType.values()[streamParams.getMediaType()], streamParams.getWidth(), streamParams.getHeight(), surface);
        // On failure, the decoder is destroyed after the listener has been notified.
        mCameraControl.startPreview(startPreviewParameter, (value)->{
            if (operateListener != null) operateListener.OnFinished(value);
            if(!value && mDecoderControl != null){
                mDecoderControl.destroy();
                mDecoderControl = null;
            }
        });
    }

    @Override
    public void stopPreView(IOperateListener listener) {
        // With no camera control there is nothing to stop, so the call reports failure.
        if (mCameraControl == null) {
            if (listener != null) listener.OnFinished(false);
            return;
        }
        mCameraControl.stopPreview((value) -> {
            // A failed stop leaves both the camera control and the decoder in place.
            if (!value) {
                if (listener != null) listener.OnFinished(value);
            }
            else {
                if (mDecoderControl != null) {
                    mDecoderControl.destroy();
                    mDecoderControl = null;
                }
                // The listener receives the stop result, not the close result value1, and the
                // camera control is cleared after the listener runs.
                mCameraControl.close((value1) -> {
                            if (listener != null) listener.OnFinished(value);
                            mCameraControl = null;
                        }
                );
            }
        });
    }

    @Override
    public boolean isSupportPTZ() {
        if (!checkOpen()) {
            return false;
        }

        // True when any one of pan, tilt or zoom is supported.
        boolean supportPtz = false;
        boolean tmp = mVideoHidDevice.isSupportPan();
        if (tmp) {
            supportPtz = true;
        }
        tmp = mVideoHidDevice.isSupportTilt();
        if (tmp) {
            supportPtz = true;
        }
        tmp = mVideoHidDevice.isSupportZoom();
        if (tmp) {
            supportPtz = true;
        }
        return supportPtz;
    }

    @Override
    public PTZParams getPTZParams(PTZType ptzType) {
        if (!checkOpen())
            return null;

        // Filled in by the matching getter; a non-zero return means failure, and the method then
        // returns null.
        IVideoDevice.PTZProperty PTZProperty = new IVideoDevice.PTZProperty();
        int ret = 0;
        if (ptzType == PTZType.PAN) {
            ret = mVideoHidDevice.getPanValue(PTZProperty);
            if (ret != 0) {
                return null;
            }
        }
        else if (ptzType == PTZType.TILT) {
            ret = mVideoHidDevice.getTiltValue(PTZProperty);
            if (ret != 0) {
                return null;
            }
        }
        else {
            // Every type other than PAN and TILT is read as zoom.
            ret = mVideoHidDevice.getZoomValue(PTZProperty);
            if (ret != 0) {
                return null;
            }
        }

        int defautValue = PTZProperty.getDefaultValue();
        int value = PTZProperty.getCurrentValue();
        int maxValue = PTZProperty.getMaxValue();
        int minValue = PTZProperty.getMinValue();
        // The step is fixed at 1 for every axis.
        int step = 1;
        PTZParams PtzParm = new PTZParams(value, maxValue, minValue, step,defautValue);

        return PtzParm;
    }

    @Override
    public boolean setPTZValue(PTZType ptzType, int value) {
        if (!checkOpen()) {
            return false;
        }

        int ret = 0;
        if (ptzType == PTZType.PAN) {
            // The cast keeps only the low 8 bits, so 200 becomes -56 and 300 becomes 44 before it
            // reaches the device.
            ret = mVideoHidDevice.setPanValue((byte)value);
            if (ret != 0) {
                return false;
            }
        }
        else if (ptzType == PTZType.TILT) {
            ret = mVideoHidDevice.setTiltValue((byte)value);
            if (ret != 0) {
                return false;
            }
        }
        else {
            // As in getPTZParams, every type other than PAN and TILT is treated as zoom.
            ret = mVideoHidDevice.setZoomValue((byte)value);
            if (ret != 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isSupportFaceTracking() {
        if (!checkOpen()) {
            return false;
        }

        boolean tmp = mVideoHidDevice.isSupportFaceTracking();
        return tmp;
    }

    @Override
    public boolean getFaceTracking() {
        if (!checkOpen()) {
            return false;
        }

        boolean working = false;
        int tmp = mVideoHidDevice.getFaceTracking();
        // Only exactly 1 counts as on; 0, other values and negative error codes all give false.
        if (tmp == 1) {
            working = true;
        }
        return working;
    }

    @Override
    public boolean setFaceTracking(boolean value) {
        if (!checkOpen()) {
            return false;
        }

        int tmp = mVideoHidDevice.setFaceTracking(value);
        // Any non-negative status counts as success.
        if (tmp >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupportSoundTracking() {
        if (!checkOpen()) {
            return false;
        }

        boolean tmp = mVideoHidDevice.isSupportSoundTracking();
        return tmp;
    }

    @Override
    public boolean getSoundTracking() {
        if (!checkOpen()) {
            return false;
        }

        boolean working = false;
        int tmp = mVideoHidDevice.getSoundTracking();
        if (tmp == 1) {
            working = true;
        }
        return working;
    }

    @Override
    public boolean setSoundTracking(boolean value) {
        if (!checkOpen()) {
            return false;
        }

        int tmp = mVideoHidDevice.setSoundTracking(value);
        if (tmp >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupportFlip() {
        if (!checkOpen()) {
            return false;
        }

        boolean tmp = mVideoHidDevice.isSupportFlip();
        return tmp;
    }

    @Override
    public boolean getFlip() {
        if (!checkOpen()) {
            return false;
        }

        boolean flip = false;
        // As this code reads it, a negative value is an error, 1 or 3 means mirrored, and 2 or
        // more means flipped; for example, 3 is both mirrored and flipped.
        int old = mVideoHidDevice.getMirrorAndFlip();
        if (old < 0) {
            return false;
        }

        if (old >= 2) {
            flip = true;
        }
        return flip;
    }

    @Override
    public boolean setFlip(boolean value) {
        if (!checkOpen()) {
            return false;
        }

        // The current state is read first because setMirrorAndFlip writes both settings, so the
        // mirror setting must be carried over unchanged.
        int old = mVideoHidDevice.getMirrorAndFlip();
        if (old < 0) {
            return false;
        }

        boolean mirror = false;
        boolean flip = value;
        // With old equal to 3, mirror stays true, so setFlip(false) sends (true, false).
        if (old == 1 || old == 3) {
            mirror = true;
        }

        int tmp = mVideoHidDevice.setMirrorAndFlip(mirror, flip);
        if (tmp >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupportMirror() {
        if (!checkOpen()) {
            return false;
        }

        boolean tmp = mVideoHidDevice.isSupportMirror();
        return tmp;
    }

    @Override
    public boolean getMirror() {
        if (!checkOpen()) {
            return false;
        }

        boolean flip = false;
        int old = mVideoHidDevice.getMirrorAndFlip();
        if (old < 0) {
            return false;
        }

        // 1 or 3 means mirrored under the encoding read in getFlip.
        if (old == 1 || old == 3) {
            flip = true;
        }
        return flip;
    }

    @Override
    public boolean setMirror(boolean value) {
        if (!checkOpen()) {
            return false;
        }

        int old = mVideoHidDevice.getMirrorAndFlip();
        if (old < 0) {
            return false;
        }

        boolean flip = false;
        boolean mirror = value;
        // Values of 2 or more keep the current flip, so setMirror changes only the mirror setting.
        if (old >= 2) {
            flip = true;
        }

        int tmp = mVideoHidDevice.setMirrorAndFlip(mirror, flip);
        if (tmp >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupportPowerLineFrequency() {
        if (!checkOpen()) {
            return false;
        }

        boolean tmp = mVideoHidDevice.isSupportPowerLineFrequency();
        return tmp;
    }

    @Override
    public int getPowerLineFrequency() {
        // -1 signals a closed device; otherwise the device's value is returned unchanged,
        // including its own error codes.
        if (!checkOpen())
            return -1;

        int tmp = mVideoHidDevice.getPowerLineFrequency();
        return tmp;
    }

    @Override
    public boolean setPowerLineFrequency(int param) {
        if (!checkOpen()) {
            return false;
        }

        int tmp = mVideoHidDevice.setPowerLineFrequency(param);
        if (tmp >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupportSensor() {
        if (!checkOpen()) {
            return false;
        }

        boolean tmp = mVideoHidDevice.isSupportSensor();
        return tmp;
    }

    @Override
    public int getSensor() {
        // -1 signals a closed device; otherwise the raw device value is returned.
        if (!checkOpen())
            return -1;

        int tmp = mVideoHidDevice.getSensor();
        return tmp;
    }

    @Override
    public boolean setSensor(int param) {
        if (!checkOpen()) {
            return false;
        }

        int tmp = mVideoHidDevice.setSensor(param);
        if (tmp >= 0) {
            return true;
        }
        return false;
    }
    @Override
    public int getSupportAfModeType(){
        if(!checkOpen())
            return -1;
        // Returns the device's focus mode value, or -1 when the device is not open.
        return mVideoHidDevice.getFocusMode();
    }

    @Override
    public boolean setAFocus(int param) {
        if (!checkOpen()) {
            return false;
        }

        // Defaults to AutoFocus, so any param outside 1 to 4 also selects auto focus.
        IVideoDevice.FocusMode tmp[] = new IVideoDevice.FocusMode[1];
        tmp[0] = IVideoDevice.FocusMode.AutoFocus;

        if (param == 1) {//自动
            tmp[0] = IVideoDevice.FocusMode.AutoFocus;
        }
        else if (param == 2) {//手动
            // Param 2 maps to a single focus pass, OnceFocus.
            tmp[0] = IVideoDevice.FocusMode.OnceFocus;
        }
        else if (param == 3) {//焦距前移
            tmp[0] = IVideoDevice.FocusMode.FocusAdd;
        }
        else if (param == 4) {//焦距后移
            tmp[0] = IVideoDevice.FocusMode.FocusSubtract;
        }

        int result = mVideoHidDevice.setFocusMode(tmp[0]);
        if (result >= 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isSupportHandGesture() {
        // Unlike the calls above, the hand-gesture, hide-mode and PIP-mode calls skip checkOpen
        // and go straight to the HID device.
        return mVideoHidDevice.isSupportHandGesture();
    }

    @Override
    public int getHandGesture() {
        return mVideoHidDevice.getHandGesture();
    }

    @Override
    public boolean setHandGesture(int param) {
        // Only a status of exactly 0 counts as success here, whereas the other setters accept any
        // non-negative status.
        return mVideoHidDevice.setHandGesture(param) == 0;
    }

    @Override
    public boolean isSupportHideMode() {
        return mVideoHidDevice.isSupportHideMode();
    }

    @Override
    public int getHideMode() {
        return mVideoHidDevice.getHideMode();
    }

    @Override
    public int setHideMode(int param) {
        // The device's raw int status is returned to the caller without being turned into a
        // boolean.
        return mVideoHidDevice.setHideMode(param);
    }

    @Override
    public boolean isSupportPipMode() {
        return mVideoHidDevice.isSupportPipMode();
    }

    @Override
    public int getPipMode() {
        return mVideoHidDevice.getPipMode();
    }

    @Override
    public int setPipMode(int param) {
        // As with setHideMode, the raw device status is passed through.
        return mVideoHidDevice.setPipMode(param);
    }
}
