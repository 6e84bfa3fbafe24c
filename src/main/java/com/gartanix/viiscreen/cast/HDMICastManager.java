/*
 * Watches USB attach and detach broadcasts for HDMI capture devices and shows their video through
 * the inherited mVideoSink. An attach that DeviceUtils accepts records the device in mUsbDevice
 * and notifies the start listener. A detach clears the device, notifies the end listener and stops
 * capture. startCast opens a UVC capturer by the device's product name on a private capture thread
 * and requests a 1080 MJPEG format. Each captured frame is converted to I420 before it reaches the
 * sink. release undoes the receiver registration and the thread.
 */
package com.gartanix.viiscreen.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.gartanix.media.FileLog;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.codec.GartanixCameraVideoEncoder;
import com.gartanix.rtc.test2.video.MzCameraEnumerator;
import com.gartanix.rtc.test2.video.MzCameraVideoCapturer;
import com.gartanix.rtc.test2.video.UVCCameraEnumerator;
import com.gartanix.rtc.test2.video.VideoCapturer;
import com.gartanix.rtc.test2.video.VideoCapturerCallback;
import com.gartanix.viiscreen.cast.listener.CastCursorListener;
import com.gartanix.viiscreen.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.VideoFrame;

public class HDMICastManager extends AbstractCastManager implements GartanixCameraVideoEncoder.VideoEncodeEvent {
    private static final String TAG = "VideoCapturerController";
    private static final boolean DEBUG = true;
    private VideoCapturer mVideoCapturer;
    private Handler mCameraHandler;
    private final Context mContext;
    private volatile boolean mReleased;
    private final Object lockStopVideo = new Object();
    /**
     * Every camera event is a no-op, so camera errors and timeouts are not reported anywhere from
     * this class.
     */
    private final MzCameraVideoCapturer.CameraEventsHandler mCameraEventsHandler = new MzCameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError() {
        }

        @Override
        public void onCameraTimeout() {
        }

        @Override
        public void onVideoStreamException() {
        }
    };
    /**
     * Gates startCapture; it is true from construction and no shown code clears it.
     */
    private boolean mIsOpenCamera = true;
    /**
     * The last attached HDMI device, cleared only when that same device detaches; startCast needs
     * it non-null.
     */
    private UsbDevice mUsbDevice;
    private BroadcastReceiver mDevicePlugReceiver;

    /**
     * init runs first so mCameraHandler exists before the receiver can fire. Because the receiver
     * is registered here, release is required to unregister it.
     */
    public HDMICastManager(Context context) {
        mContext = context;
        init();
        FileLog.runInit();

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mDevicePlugReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only HDMI capture devices update mUsbDevice, so startCast uses the last attached
                // HDMI device that is still present.
                UsbDevice intentUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.e("TimTest", "UVCCameraManager onDeviceChanged " + intent.getAction());
                if (TextUtils.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED, intent.getAction())) {
                    if (intentUsbDevice != null
                            && DeviceUtils.isHDMICameraDevice(intentUsbDevice.getProductName(), intentUsbDevice.getVendorId())) {
                        mUsbDevice = intentUsbDevice;
                        if (mCastStartListener != null) {
                            // The start listener receives empty strings for its three text
                            // arguments, since a USB attach carries no cast address or name.
                            mCastStartListener.onStart(HDMICastManager.this, "", "", "");
                        }
                    }
                } else if (TextUtils.equals(UsbManager.ACTION_USB_DEVICE_DETACHED, intent.getAction())) {
                    if (intentUsbDevice != null
                            && DeviceUtils.isHDMICameraDevice(intentUsbDevice.getProductName(), intentUsbDevice.getVendorId())) {
                        if (intentUsbDevice.equals(mUsbDevice)) {
                            mUsbDevice = null;
                        }
                        if (mCastEndListener != null) {
                            mCastEndListener.onEnd(HDMICastManager.this);
                        }
                    }
                    // Runs on every detach, including non-HDMI devices, so unplugging any USB
                    // device stops the current capture.
                    stopVideoCapturer();
                }
            }
        };
        mContext.registerReceiver(mDevicePlugReceiver, filter);
    }
    /**
     * Creates the thread whose handler is passed to the capturer, so capture callbacks run off the
     * main thread.
     */
    public void init(){
        mReleased = false;
        HandlerThread handlerThread = new HandlerThread("CaptureThread");
        handlerThread.start();
        mCameraHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * Returns silently when no HDMI device is known or when mEnabled is false; otherwise it
     * recreates the capturer and starts it.
     */
    public void startCast() {
        if (mUsbDevice == null) {
            return;
        }
        if (!mEnabled) {
            return;
        }
        createVideoCapture(mUsbDevice.getProductName());
        startCapture();
    }

    @Override
    public void disconnectCast() {
        stopVideoCapturer();
    }

    /**
     * No device listing is checked; the product name goes straight to the enumerator. A null
     * capturer leaves mVideoCapturer null, so startCapture then does nothing.
     */
    public VideoCapturer createVideoCapture(String cameraName) {
        // 切换摄像头重新创建 需要先停止
        stopVideoCapturer();
        MzCameraEnumerator enumerator = new UVCCameraEnumerator(mContext);
        if (DEBUG) {
            Log.d(TAG, "createVideoCapture cameraDevices cameraName " + cameraName);
        }
        mVideoCapturer = enumerator.createCapturer(cameraName, mCameraHandler, mCameraEventsHandler);
        if (mVideoCapturer != null) {
            mVideoCapturer.initialize(null, mContext, new VideoCapturerCallbackImp());
        }
        return mVideoCapturer;
    }

    public void startCapture() {
        Log.d(TAG, "startVideoCapturer start");
        if (mVideoCapturer != null && mIsOpenCamera) {
            List<VideoFormat> videoFormats = new ArrayList<>();
            videoFormats.add(VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.MJPEG));
            // The capturer is initialized again with a new callback before capture starts, even
            // though createVideoCapture already initialized it.
            mVideoCapturer.initialize(null, mContext, new VideoCapturerCallbackImp());
            mVideoCapturer.startCapture(videoFormats);
        }
    }

    private void renderLocalVideo(VideoFrame videoFrame) {
        // 本地预览显示
        if (mVideoSink != null) {
            mVideoSink.onFrame(videoFrame);
        }
    }

    public void stopVideoCapturer() {
        Log.d(TAG, "stopVideoCapturer");
        // The receiver calls this on the main thread, while startCast and disconnectCast may call
        // it from elsewhere. The lock keeps stop, dispose and the clear from interleaving.
        synchronized (lockStopVideo) {
            if (mVideoCapturer != null) {
                mVideoCapturer.stopCapture(-1);
                mVideoCapturer.dispose();
                mVideoCapturer = null;
            }

        }
    }

    /**
     * Stops watching USB plugs, stops capture and quits the capture thread; repeat calls do nothing.
     */
    public void release() {
        if (mReleased) {
            return;
        }
        // Unregistering first keeps detach broadcasts from calling stopVideoCapturer during
        // teardown.
        mContext.unregisterReceiver(mDevicePlugReceiver);
        stopVideoCapturer();
        // quitSafely lets capture-thread messages that are already due run before the looper
        // exits.
        mCameraHandler.getLooper().quitSafely();
        Log.e(TAG, "release");
        mReleased = true;
    }

    @Override
    public void onSetBitrate(int bitrate) {
    }

    @Override
    public void onRequestKeyFrame(int reason) {
        if (mVideoCapturer instanceof MzCameraVideoCapturer) {
            ((MzCameraVideoCapturer) mVideoCapturer).requestKeyFrame(reason);
        }
    }

    private class VideoCapturerCallbackImp implements VideoCapturerCallback {
        @Override
        public void onFrameCaptured(VideoFrame videoFrame, int rotation) {
            // The size is recorded before conversion, so it updates even for frames whose
            // conversion fails.
            mVideoWidth = videoFrame.getRotatedWidth();
            mVideoHeight = videoFrame.getRotatedHeight();
            VideoFrame.I420Buffer i420Buffer = videoFrame.getBuffer().toI420();
            if (i420Buffer == null) {
                return;
            }
            // The rotation argument is not applied; the frame is rebuilt with rotation 0 and
            // timestamp 0.
            VideoFrame videoFrame1 = new VideoFrame(i420Buffer, 0, 0);
            if (mVideoSink != null) {
                mVideoSink.onFrame(videoFrame1);
            }
            // The sink gets the frame only for the duration of onFrame and must retain it to keep
            // it.
            videoFrame1.release();
        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }
    }

    /**
     * Cursor listeners and device info are accepted but ignored for HDMI input.
     */
    @Override
    public void setCastCursorListener(CastCursorListener castCursorListener) {
    }

    @Override
    public void setDeviceInfo(String ip, String deviceName) {

    }
}
