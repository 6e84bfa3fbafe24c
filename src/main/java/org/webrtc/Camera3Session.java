/*
 * Runs a capture session on a camera opened through MzCamera2. Construction picks the first camera
 * whose API is JNI and starts capture at the requested size and frame rate. Each frame is then
 * forwarded to the session events. The Handler built in the constructor makes the constructing
 * thread the camera thread. Frame callbacks are reposted to that thread, and both startCapturing
 * and stop must run on it. create reports failure when no JNI camera exists.
 */
package org.webrtc;

import android.content.Context;
import android.os.Handler;

import com.gartanix.MzCamera2;
import com.gartanix.rtc.test2.video.MzCameraCommon;

public class Camera3Session  implements CameraSession{
    private MzCamera2 mMzCamera2;

    public static void create(CameraSession.CreateSessionCallback createSessionCallback, CameraSession.Events events, boolean b, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, int i, int width, int height, int framerate) {
        long constructionTimeNs = System.nanoTime();
        Camera3Session session = new Camera3Session(events,  applicationContext, constructionTimeNs, width, height, framerate);
        // A null camera means startCapturing found no JNI entry and returned before creating or
        // starting anything.
        if (session.mMzCamera2 == null) {
            createSessionCallback.onFailure(CameraSession.FailureType.ERROR, "No JNI camera found");
            return;
        }
        createSessionCallback.onDone(session);
    }
    private final CameraSession.Events events;
    private Handler cameraThreadHandler;
    private final int width;
    private final int height;
    private final int framerate;

    private Camera3Session(CameraSession.Events events, Context applicationContext, long constructionTimeNs, int width, int height, int framerate) {
        this.events = events;
        // new Handler() binds to the calling thread's Looper, so the session must be built on a
        // thread that has one. That thread becomes the camera thread checked by
        // checkIsOnCameraThread.
        this.cameraThreadHandler = new Handler();
        this.width=width;
        this.height=height;
        this.framerate=framerate;
        this.startCapturing();
    }

    private void startCapturing() {
        this.checkIsOnCameraThread();
        for (MzCameraCommon.MzCameraInfo mzCameraInfo : MzCameraCommon.convertFromCameraList(MzCamera2.getCameraList(false))) {
            // The match ignores case because the API name is upper-cased first; the first JNI
            // entry in list order wins.
            if(mzCameraInfo.getApi().toUpperCase().equals("JNI")){
                mMzCamera2 =new MzCamera2(mzCameraInfo.getDeviceId(),"YUV",mzCameraInfo.getName());
                break;
            }
        }
        if (mMzCamera2 == null) {
            return;
        }
        mMzCamera2.createNativeCamera();
        mMzCamera2.setCameraCallback(new MzCamera2.CameraCallback() {
            @Override
            public void onFrame(VideoFrame videoFrame) {
                cameraThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        events.onFrameCaptured(Camera3Session.this,videoFrame);
                        // The frame is released as soon as the events callback returns, so a
                        // consumer that keeps it must retain it first.
                        videoFrame.release();
                    }
                });
            }

            @Override
            public void onMessage(int i) {

            }
        });
        mMzCamera2.startCapture(width,height,framerate,0,0);
    }

    @Override
    public void stop() {
        this.checkIsOnCameraThread();
        mMzCamera2.stopCapture();
        mMzCamera2.dispose();
        mMzCamera2 =null;
    }
    private void checkIsOnCameraThread() {
        if (Thread.currentThread() != this.cameraThreadHandler.getLooper().getThread()) {
            throw new IllegalStateException("Wrong thread");
        }
    }


}
