/*
 * Shows a live camera preview for testing. initData starts a background handler thread, prepares
 * an EGL context, a surface texture helper and the SurfaceViewRenderer, then posts openCamera to
 * that thread. openCamera builds a VideoCapturerController in its camera test mode, starts capture
 * and hands each preview frame to the renderer, hiding the placeholder views on the first frame.
 * The mCameraOpening flag pairs openCamera with stopCamera, so resources are released once whether
 * the back key or onDestroy gets there first. Two further helpers probe for camera devices, one
 * through the /dev listing and one through the USB device list.
 */
package com.gartanix.mtalk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gartanix.MzCamera;
import com.gartanix.mtalk.util.DebugLog;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.test2.video.VideoCapturer;
import com.gartanix.rtc.test2.video.VideoCapturerController;
import com.gartanix.rtc.debug.FileLog;
import com.gartanix.rtc.utils.SystemUtil;
import com.draneTor.MzMediaCodecH264Decode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.EglBase10;
import org.webrtc.EglBase14;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;

public class CameraTestActivity extends BaseActivity {

    public TextView mTestIv;
    private TextView mCameraInfoTv;
    private VideoCapturer mVideoCapturer;
    private boolean mCameraOpening;
    private static final int ERROR_NO_CAMERA = 1;
    private static final int ERROR_NO_VIISAN_CAMERA = 2;
    private static final int ERROR_NO_PERMISSION = 3;
    /**
     * Written on the handler thread; volatile makes the write visible to whichever thread reads it
     * next.
     */
    private volatile int mErrorType;
    private volatile boolean mYUVShowed;
    private SurfaceTextureHelper surfaceTextureHelper;
    private SurfaceViewRenderer mSf;
    private volatile int mState;
    private Handler childHandler;

    private HandlerThread handlerThread;
    /**
     * Built during field initialisation, before initData runs, because initData passes its context
     * to both the surface texture helper and the renderer; the same instance also goes to the
     * capture controller.
     */
    private EglBase mEglBase = createEglBase();

    private MzCamera mMzCamera;
    private Timer mTimer = new Timer();
    private boolean mBgHide;

    @Override
    protected int setContentId() {
        return R.layout.activity_camera_test;
    }

    @Override
    protected int initVariableId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Runs before the handler thread quits; its mCameraOpening guard turns this into a no-op
        // if the back key already stopped the camera.
        stopCamera();
        // Discards the three-second task scheduled by openCamera so it cannot fire after the
        // activity is gone.
        mTimer.cancel();
        if (handlerThread != null) {
            handlerThread.quit();
        }
        super.onDestroy();
    }

    private MzMediaCodecH264Decode mMzMediaCodecH264Decode;
    @Override
    protected void initData() {
        handlerThread = new HandlerThread("Camera2");
        handlerThread.start();
        // Work posted to this handler runs on the Camera2 thread, which keeps capture setup off
        // the UI thread.
        childHandler = new Handler(handlerThread.getLooper());

        mTestIv = (TextView) findViewById(R.id.iv_test);
        mCameraInfoTv = (TextView) findViewById(R.id.tv_camera_info);
        mSf = (SurfaceViewRenderer) findViewById(R.id.sf);
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", mEglBase.getEglBaseContext());
        // The renderer must be initialised with the shared EGL context before openCamera starts
        // delivering frames to it; null means no renderer events listener.
        mSf.init(mEglBase.getEglBaseContext(), null);
        // Posted rather than called directly so opening the camera does not block the UI thread.
        childHandler.post(new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        });
    }

    /**
     * Called for every preview frame from the capture side; it hops to the UI thread, and mBgHide
     * makes only the first call hide the two placeholder views, later calls doing nothing.
     */
    private void hideBg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mBgHide) {
                    mBgHide = true;
                    findViewById(R.id.tv_bg).setVisibility(View.GONE);
                    findViewById(R.id.iv_test).setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * Picks EGL 1.4 when the device supports it and falls back to EGL 1.0 otherwise; both start
     * with no shared context and the plain configuration.
     */
    private EglBase createEglBase() {
        if (!EglBase14.isEGL14Supported())
            return new EglBase10((EglBase10.Context) null, EglBase.CONFIG_PLAIN);
        else
            return new EglBase14((EglBase14.Context) null, EglBase.CONFIG_PLAIN);
    }

    @Nullable
    private org.webrtc.VideoCapturer createVideoCapturer() {
        final org.webrtc.VideoCapturer videoCapturer;
        if (SystemUtil.getDeviceType() != 4 && useCamera2()) {
            videoCapturer = createCameraCapturer(new Camera2Enumerator(this.getApplicationContext()));
        } else {
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }

        if (videoCapturer == null) {
            return null;
        }
        return videoCapturer;
    }


    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(this.getApplicationContext());
    }

    @Nullable
    private org.webrtc.VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();


        // Walks device names in enumeration order and returns the first that yields a capturer; an
        // empty device list gives null.
        for (String deviceName : deviceNames) {
            final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
            if (videoCapturer != null) {
                return videoCapturer;
            }
        }
        return null;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击了返回键之后，停止相机
            stopCamera();
        }
        return super.onKeyUp(keyCode, event);
    }


    private boolean hasVIISANCamera() {
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // Returns true on the first attached USB device whose product id or vendor id equals the
        // listed value; either id matching alone is enough.
        for (UsbDevice device : deviceList.values()) {
            if (device.getProductId() == 0xE011 || device.getVendorId() == 0x2E5A) {
                return true;
            }
        }
        return false;
    }


    /**
     * 通过 /dev 列表判断相机类型：0 无相机，1 有相机，2 video1 相机可读写
     */
    public int getCameraType() {
        Process process = null;
        PrintWriter pw = null;
        BufferedReader br = null;

        int cameraType = 0;
        try {
            // Lists /dev in long format so that each entry's permission column can be inspected by
            // the pattern below.
            process = Runtime.getRuntime().exec("ls -l /dev");//运行linux命令
            // The command reads no input, so its standard input is closed straight away.
            pw = new PrintWriter(process.getOutputStream());
            pw.flush();
            pw.close();

            br = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String line;
            while ((line = br.readLine()) != null) {
                line = line.toLowerCase();
                if (line.contains("video") && line.contains("camera")) {
                    // The check on 0 keeps a 2 found on an earlier line from being lowered back to
                    // 1.
                    if (cameraType == 0) {
                        cameraType = 1;
                    }
                }
                if (line.contains("video1") && line.contains("camera")) {
                    FileLog.writeLog("getCameraType Video2");
                    // Splitting on single spaces leaves empty tokens between runs of spaces; those
                    // never match the pattern.
                    String[] str = line.split(" ");
                    for (String s : str) {
                        // The class [\w, \W] matches any character, so a token must start with c
                        // (a character device), have six characters, then rw in places eight and
                        // nine, then at least one more; crw-rw-rw- matches because places eight
                        // and nine are the other-users read and write bits, while crw-rw---- does
                        // not.
                        if (s.matches("c[\\w, \\W]{6}rw[\\w, \\W]+")) {
                            DebugLog.d("video1");
                            cameraType = 2;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including exec itself failing, keeps the value found so far, so a run
            // that never starts returns 0.
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return cameraType;
    }

    private void stateCheck() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void openCamera() {
        // Makes repeated calls no-ops until stopCamera clears the flag.
        if (!mCameraOpening) {
            mCameraOpening = true;
            mState = 1;
            mVideoCapturerController = new VideoCapturerController(mEglBase, getApplicationContext(), false);
            mVideoCapturerController.init();
            // Capture is started and the preview sink attached even when this returns null; the
            // null case is only recorded in mErrorType below.
            VideoCapturer videoCapturer = mVideoCapturerController.createVideoCapture(VideoCapturerController.VideoMode.CAMERA_TEST, null, false,MzRtcManager.mCameraName);
            mVideoCapturerController.startVideoCapturer();
            // For each frame: hide the placeholders once, mark that YUV has been shown, and hand
            // the frame to the renderer.
            mVideoCapturerController.setLocalPreview(videoFrame -> {
                hideBg();
                mYUVShowed = true;
                mSf.onFrame(videoFrame);
            });
            if (videoCapturer == null) {
                mErrorType = ERROR_NO_CAMERA;
                stateCheck();
            }
            // After three seconds stateCheck runs once from the timer thread, which then posts to
            // the UI thread.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stateCheck();
                }
            }, 3000);
        }
    }

    private VideoCapturerController mVideoCapturerController;

    public void stopCamera() {
        // Clearing the flag first means a second call, from onDestroy after the back key, releases
        // nothing twice.
        if (mCameraOpening) {
            mCameraOpening = false;
            if (mMzCamera != null) {
                mMzCamera.stopCapture();
                mMzCamera.dispose();
            }
            // Unlike the other resources these two are not null-checked, since mCameraOpening can
            // only be true after initData has created them.
            mEglBase.release();
            mSf.release();

            if (mVideoCapturer != null) {
                mVideoCapturer.stopCapture(-1);
                mVideoCapturer.dispose();

            }

            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.stopListening();
                surfaceTextureHelper.dispose();
            }
            if (mMzMediaCodecH264Decode != null) {
                mMzMediaCodecH264Decode.stop();
            }
            if (mVideoCapturerController != null) {
                mVideoCapturerController.stopVideoCapturer();
                mVideoCapturerController.release();
            }
        }
    }
}
