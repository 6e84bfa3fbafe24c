/*
 * Opens a USB camera through a CameraControl and runs a preview that sends each captured frame
 * through mFrameListener to a DecoderControl drawing onto a Surface. startPreView picks YUY2 at
 * the first available size from a fixed preference list and a frame rate from that size's list,
 * creates the decoder, then starts capture. close waits for a running preview to stop before
 * closing the camera. isOpen is set from the open and close callbacks and is checked by
 * startPreView and checkOpen.
 */
package com.vellavio.videodevice.control;

import android.view.Surface;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvcdecoder.DecoderControl;
import com.vellavio.utils.LogUtil;
import com.vellavio.videodevice.VideoDevice;

import java.util.concurrent.CountDownLatch;

public abstract class UVCVideoDeviceControl extends IVideoDeviceControl{
    protected VideoDevice mVideoDevice = null;
    protected CameraControl mCameraControl = null;
    protected UsbDeviceControl mUsbDeviceControl = null;
    protected Camera mCamera = null;
    /**
     * Written inside completion callbacks and read by callers; volatile makes each write visible
     * to other threads.
     */
    protected volatile boolean isOpen = false;
    /**
     * Passes every captured frame to the decoder, and destroys the decoder when the surface goes
     * away.
     */
    protected IFrameListener mFrameListener = new IFrameListener() {
        @Override
        public void onFrameUpdated(Frame frame) {
            mDecoderControl.decode(frame);
        }

        @Override
        public void surfaceCreated() {

        }

        @Override
        public void surfaceChanged(int width, int height) {

        }

        @Override
        public void surfaceDestroyed() {
            if(mDecoderControl != null){
                mDecoderControl.destroy();
                mDecoderControl = null;
            }
        }
    };
    protected DecoderControl mDecoderControl = null;
    public UVCVideoDeviceControl(VideoDevice mVideoDevice, UsbDeviceControl mUsbDeviceControl) {
        this.mVideoDevice = mVideoDevice;
        this.mUsbDeviceControl = mUsbDeviceControl;
        this.mCamera = mVideoDevice.getCamera();
    }
    @Override
    public void open(IOperateListener operateListener) {
        // Created on first open and reused until a successful close sets it back to null.
        if(this.mCameraControl == null) {
            this.mCameraControl = new CameraControl(mCamera, mUsbDeviceControl);
        }
        this.mCameraControl.open(result -> {
            this.isOpen = result;
            if(operateListener != null){
                operateListener.OnFinished(result);
            }
        });
    }

    @Override
    public void close(IOperateListener operateListener) {
        if(this.mCameraControl != null && this.mCameraControl.isPreviewing()){
            // wait until the preview has stopped before closing
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The latch blocks the calling thread until the stop callback fires; an interrupt ends
            // the wait early and close carries on.
            stopPreView(result -> {
                countDownLatch.countDown();
            });
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
            }
        }
        // Null means the camera was never opened or has already been closed, which is reported as
        // failure.
        if(this.mCameraControl == null){
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
            return;
        }
        if(this.mCameraControl.isOpen()) {
            this.mCameraControl.close(result -> {
                isOpen = false;
                // Cleared so the next open builds a new CameraControl.
                this.mCameraControl = null;
                if(operateListener != null){
                    operateListener.OnFinished(result);
                }
            });
        }
        else if(operateListener != null){
            operateListener.OnFinished(true);
        }
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public boolean isSupportPreview() {
        return true;
    }

    /**
     * Returns the first resolution that matches both width and height exactly, or null when none
     * does.
     */
    private Format.Resolution containWH(Format.Resolution[] resolutions, int width, int height){
        for(Format.Resolution resolution: resolutions){
            if(resolution.width == width && resolution.height == height){
                return resolution;
            }
        }
        return null;
    }
    private int getFps(int[] fps){
        if (fps.length == 0) {
            return -1;
        } else if (fps.length == 1) {
            return fps[0];
        }
        // Example: for {15, 25, 60}, f becomes 15, then 25, then the loop stops, giving 25; for
        // {60, 30}, f stays 60 because 30 is lower. A one-entry list returns its value even
        // outside 24..30.
        int f = -1;
        // keep the highest rate seen so far, stopping once the chosen rate lies within 24..30
        for (int i : fps) {
            if (f <= 30 && f >= 24) {
                break;
            }
            if (f < 0 || f < i) {
                f = i;
            }
        }
        return f;
    }

    @Override
    protected StreamParams getStreamParams() {
        Format[] formats = this.mCameraControl.getFormats();
        for(Format format : formats){

        }
        Format[] formats1 = this.mCameraControl.getFormats();
        // Only YUY2 formats are examined, trying 1920x1080, then 1280x720, 640x360, 640x480 and
        // 320x240. The loop does not stop at a match, so with several YUY2 formats the last one
        // decides the result, even if it is null.
        Format.Resolution resolutionFind = null;
        for(Format format : formats1){
            if(format.type == FormatType.YUY2) {
                resolutionFind = this.containWH(format.getResolutionList(), 1920, 1080);
                if (resolutionFind == null){
                    resolutionFind = this.containWH(format.getResolutionList(), 1280, 720);
                }
                if (resolutionFind == null){
                    resolutionFind = this.containWH(format.getResolutionList(), 640, 360);
                }
                if (resolutionFind == null) {
                    resolutionFind = this.containWH(format.getResolutionList(), 640, 480);
                }
                if (resolutionFind == null){
                    resolutionFind = this.containWH(format.getResolutionList(), 320, 240);
                }
            }
        }
        if(resolutionFind != null){
            // A missing frame-rate list entry (-1) or any non-positive rate gives null, and the
            // preview does not start.
            int fps = this.getFps(resolutionFind.getFpsList());
            if(fps > 0){
                // The format type is stored as its ordinal and turned back into a FormatType with
                // values() in startPreView.
                return new IVideoDeviceControl.StreamParams(FormatType.YUY2.ordinal(), resolutionFind.width, resolutionFind.height, fps);
            }
        }
        return null;
    }

    @Override
    public void startPreView(Surface surface, IOperateListener operateListener) {
        // Fails at once if the device is closed or a preview is already running.
        if(!isOpen || mCameraControl.isPreviewing()){
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
            return;
        }
        final StreamParams streamParams = getStreamParams();
        if(streamParams == null) {
            LogUtil.w("VideoDeviceControl", "startPreView   default params null");
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
            return ;
        }
        StartPreviewParameter startPreviewParameters[] = {new StartPreviewParameter(FormatType.values()[streamParams.getMediaType()],
                streamParams.getWidth(),
                streamParams.getHeight(),
                streamParams.getFps(), mFrameListener)
        };
        // The decoder is created before capture starts so the first frames find it ready; it is
        // destroyed again if the start fails.
        mDecoderControl = new DecoderControl();
        mDecoderControl.init(FormatType.values()[streamParams.getMediaType()],
                streamParams.getWidth(),
                streamParams.getHeight(),
                surface);
        // The caller's listener is notified first, and the decoder is torn down after it on
        // failure.
        mCameraControl.startPreview(startPreviewParameters, operateListener1 -> {
            if(operateListener != null){
                operateListener.OnFinished(operateListener1);
            }
            if(!operateListener1){
                if(mDecoderControl != null) {
                    mDecoderControl.destroy();
                    mDecoderControl = null;
                }
            }
        });
    }

    @Override
    public void stopPreView(IOperateListener operateListener) {
        if(mCameraControl == null){
            if(operateListener != null){
                operateListener.OnFinished(false);
            }
            return;
        }
        mCameraControl.stopPreview(operateListener1 -> {
            // The decoder is destroyed only when the stop succeeds; after a failed stop it stays
            // in place with the preview.
            if(operateListener1 && mDecoderControl != null){
                mDecoderControl.destroy();
                mDecoderControl = null;
            }
            if(operateListener!= null){
                operateListener.OnFinished(operateListener1);
            }
        });
    }

    /**
     * Same check as the HID subclass: logs a warning and returns false when the device is not
     * open.
     */
    protected boolean checkOpen(){
        if(!isOpen){
            LogUtil.w("VideoDeviceControl", "you should open device fist!");
            return false;
        }
        return true;
    }
}
