/*
 * Repeatedly cycles a UVC camera through open, start preview, stop preview and close, posting
 * every step to one HandlerThread. Each step posts the next one only when its result is true.
 * Odd-numbered opens use a three-stream H264 preview at 1920x1080, 1280x720 and 640x360;
 * even-numbered opens use a single 3840x2160 stream. The frame listeners ignore everything they
 * receive.
 */
package com.gartanix.mtalk.test;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.StartPreviewParameter;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.gartanix.rtc.test2.video.UVCCameraManager;

public class CameraTest {

    /**
     * Every step runs on this handler, so mCount is only touched on its thread.
     */
    private final Handler mHandler;
    private final CameraControl mCameraControl;
    /**
     * Incremented on each open; the first open gives 1 and so selects the three-stream layout.
     */
    private int mCount;

    public CameraTest(Context context) {
        HandlerThread handlerThread = new HandlerThread("CameraTest");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
        UVCCameraManager instance = UVCCameraManager.getInstance(context);
        // Uses the first camera the manager reports; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        Camera camera = instance.getCamera()[0];
        UsbDeviceControl usbDeviceControl = instance.getUsbDeviceControl();
        mCameraControl = new CameraControl(camera, usbDeviceControl);
    }

    public void start(){
        mHandler.post(this::open);
    }
    private void open(){
        mCount++;
        Log.i("TimTestTemp", "Start open " + mCount);
        mCameraControl.open((result) -> {
            Log.i("TimTestTemp", "open " + result);
            if (result) {
                // Posting back to mHandler keeps the next step on the handler thread, whichever
                // thread delivers the result.
                mHandler.post(this::startPreview);
            }
        });
    }

    private void startPreview(){
        StartPreviewParameter[] parameter;
        if( mCount % 2 ==1){
            parameter = createPreviewParameter();
        } else {
             parameter = create4KPreviewParameter();
        }
        Log.d("TimTestTemp", "Start startPreview");
        mCameraControl.startPreview(parameter,(result)->{
            Log.d("TimTestTemp", "startPreview " + result);
            if(result) {
                // The preview runs for 200 ms before it is stopped.
                mHandler.postDelayed(this::stopPreview,200);
            }
        });
    }

    private void stopPreview(){
        Log.e("TimTestTemp", "Start stopPreview");
        mCameraControl.stopPreview((result)-> {
            Log.e("TimTestTemp", "stopPreview " + result);
            if(result) {
                mHandler.post(this::close);
            }
        });
    }

    /**
     * Closes the camera and then reopens, so the loop continues while every step reports
     * success. Any false result ends it.
     */
    private void close(){
        Log.v("TimTestTemp", "Start close");
        mCameraControl.close((result) -> {
            Log.e("TimTestTemp", "close "+result);
            if(result) {
                mHandler.post(this::open);
            }
        });
    }


    private StartPreviewParameter[] create4KPreviewParameter(){
        StartPreviewParameter[] startPreviewParameters = new StartPreviewParameter[1];
        // Configures one H264 stream at 3840x2160, whose frames go to listener index 0.
        startPreviewParameters[0] = new StartPreviewParameter(FormatType.H264, 3840, 2160, 30, 3200 * 1024, 100, new FrameListener(0));
        return startPreviewParameters;
    }

    private StartPreviewParameter[] createPreviewParameter(){
        StartPreviewParameter[] startPreviewParameters = new StartPreviewParameter[3];
        startPreviewParameters[0] = new StartPreviewParameter(FormatType.H264, 1920, 1080, 25, 1280 * 1024, 100, new FrameListener(0));
        startPreviewParameters[1] = new StartPreviewParameter(FormatType.H264, 1280, 720, 15, 640 * 1024, 60, new FrameListener(1));
        startPreviewParameters[2] = new StartPreviewParameter(FormatType.H264, 640, 360, 15, 320 * 1024, 60, new FrameListener(2));
        return startPreviewParameters;
    }

    /**
     * Tags each stream with its index; every callback is empty, so the frames are dropped.
     */
    class FrameListener implements IFrameListener {

        int mIndex;
        FrameListener(int index){
            mIndex = index;
        }
        @Override
        public void onFrameUpdated(Frame frame) {

        }

        @Override
        public void surfaceChanged(int i, int i1) {

        }

        @Override
        public void surfaceCreated() {

        }

        @Override
        public void surfaceDestroyed() {

        }
    }
}
