/*
 * Runs a single process-wide cast receiver built on a casting SDK and a USB pairing dongle.
 * Incoming casts flow from the SDK callbacks: a show request records the sender's address and
 * opens the gate. After that, video frames go to decode and audio frames to decodeAudio, until a
 * hide request or disconnect releases the decoders. A reverse path, opened by the SDK's start
 * callback, captures local video and microphone audio and sends them back to that sender. Dongle
 * pairing, hotspot Wi-Fi configuration and activation-state reporting run from broadcasts and from
 * the dongle handler's callbacks.
 */
package com.gartanix.viiscreen.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.rennovex.andisplaysdk.AudioManager;
import com.gartanix.audio.WebRtcAudioRecord;
import com.gartanix.rtc.MzRtcEngine;
import com.gartanix.rtc.test2.video.VideoCapturer;
import com.gartanix.viiscreen.RemoteServerManager;
import com.gartanix.viiscreen.cast.listener.DeviceListener;
import com.gartanix.viiscreen.data.SPManager;
import com.gartanix.viiscreen.util.AppUtils;
import com.priviria.sdk.ConfigInfo;
import com.priviria.sdk.PairDongleHandler;
import com.priviria.sdk.PriviRiaHelper;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.webrtc.audio.JavaAudioDeviceModule;

public class BzCastManager extends DecodeCastManager implements PriviRiaHelper.ISdkCallback {
    /**
     * Volatile so the double-checked getInstance sees a fully built instance.
     */
    private static volatile BzCastManager mInstance;

    private Context mContext;
    private final PairDongleHandler mPairDongleHandler;

    private ExecutorService mExecutor;
    private MzRtcEngine.CameraDevice mCameraDevice;
    private VideoCapturer mVideoCapturer;
    private H264VideoCapture mH264VideoCapture;
    private WebRtcAudioRecord mWebRtcAudioRecord;

    private String mCameraName = "";
    /**
     * Gates incoming frames: set on a show request, cleared by release.
     */
    private volatile boolean mRunning;

    private String mRemoteIP;
    /**
     * When true, the next captured frame first sends the video info message; it is reset whenever
     * capture starts or restarts.
     */
    private boolean IsFirstFrame;

    private DeviceListener mDeviceListener;

    private boolean mDeviceActivated = true;
    private boolean mUsbDongleConnected = false;

    private String mActivateCode = "";
    private OnActivateListener mOnActivateListener;
    private OnActivateStateListener mOnActivateStateListener;

    /**
     * Order matters: the dongle listener is set before onStart, and checkUsbDongle runs last. No
     * state listener can be set yet, so the initial check only records whether the dongle is
     * present.
     */
    private BzCastManager(Context context) {
        super(context);
        mContext = context;
        initBroadcast();

        mPairDongleHandler = new PairDongleHandler(mContext);
        mPairDongleHandler.setPairDongleListener(new PairDongleHandler.IPairDongleListener() {
            @Override
            public void onDeviceDetached() {
                Log.e("TimTest", "onDeviceDetached");
            }

            @Override
            public void onDeviceConnected() {
                Log.e("TimTest", "onDeviceConnected");
                // 投屏未开启
                if (!mEnabled) {
                    return;
                }


                // 请求获取投屏器版本
                mPairDongleHandler.requestVersion();
                if (mDeviceListener != null) {
                    mDeviceListener.onDeviceConnected();
                }

            }

            @Override
            public void onRequestVersionInfoSuccess(String s) {
                Log.e("TimTest", "onRequestVersionInfoSuccess");
                // 13: 热点已开启, 11: 热点已关闭
                if (AppUtils.getWifiApState(mContext) == 13) {
                    configWifiInfo();
                } else if (AppUtils.getWifiApState(mContext) == 11) {
                    // When the hotspot is off it is started instead, and the receiver in
                    // initBroadcast configures the dongle once a state broadcast reports 13.
                    RemoteServerManager.getInstance(mContext).startTetheredHotspot();
                }
            }

            @Override
            public void onUpgradeDongleStarted() {
                Log.e("TimTest", "onUpgradeDongleStarted");
            }

            @Override
            public void onUpgradeDongleInProgress(int i) {
                Log.e("TimTest", "onUpgradeDongleInProgress");
            }

            @Override
            public void onUpgradeDongleFailed(int i) {
                Log.e("TimTest", "onUpgradeDongleFailed");
            }

            @Override
            public void onUpgradeDongleSuccess() {
                Log.e("TimTest", "onUpgradeDongleSuccess");
            }

            @Override
            public void onConfigureDongleSuccess() {
                Log.e("TimTest", "onConfigureDongleSuccess");


                if (mDeviceListener != null) {
                    mDeviceListener.onConfigureDongleSuccess();
                }

            }

            @Override
            public void onConfigureDongleFailed(int i) {
                Log.e("TimTest", "onConfigureDongleFailed");
                if (mDeviceListener != null) {
                    mDeviceListener.onConfigureDongleFailed();
                }
            }

        });
        mPairDongleHandler.onStart();

        AudioManager.getInstance().setContext(mContext);

        checkUsbDongle();
    }

    public static BzCastManager getInstance(Context context) {
        if (mInstance == null) {
            // The lock is taken on CastManager's class object; only the first call's context is
            // kept, and later contexts are ignored.
            synchronized (CastManager.class) {
                if (mInstance == null) {
                    mInstance = new BzCastManager(context);
                }
            }
        }
        return mInstance;
    }

    private void initBroadcast() {
        // 动态注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 在网络状态变化时执行相应操作
                Log.e("TimTest", "BzCastManager onReceive " + intent.getAction());
                if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
                    // A missing extra reads as 0, which matches neither handled state.
                    int apState = intent.getIntExtra("wifi_state", 0);
                    Log.e("TimTest", "WIFI_AP_STATE_CHANGED " + apState);
                    // 13: 热点已开启
                    if (apState == 13) {
                        configWifiInfo();
                    }

                } else if (TextUtils.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED, intent.getAction()) ||
                        TextUtils.equals(UsbManager.ACTION_USB_DEVICE_DETACHED, intent.getAction())) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Attach and detach both trigger a full rescan rather than relying on the
                    // single device in the intent.
                    checkUsbDongle();
                }
            }
        };
        mContext.registerReceiver(mReceiver, filter);
    }

    private void checkUsbDongle() {
        UsbManager usbManager = mContext.getSystemService(UsbManager.class);
        boolean hasUsbDongle = false;
        for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            // Matches one fixed vendor and product id pair; the first match ends the scan, and an
            // empty device list leaves the flag false.
            if (usbDevice.getVendorId() == 11866 &&
                    usbDevice.getProductId() == 57655) {
                Log.e("TimTest", "是否有投屏器 " + usbDevice);
                hasUsbDongle = true;
                break;
            }
        }
        mUsbDongleConnected = hasUsbDongle;
        Log.e("TimTest", "是否有投屏器 " + mUsbDongleConnected);
        // Re-publishes canActivate after every scan so the listener follows plugging and
        // unplugging.
        checkCanStartActivate();
    }

    private void checkCanStartActivate() {
        if (mOnActivateStateListener != null) {
            mOnActivateStateListener.onActivateState(canActivate());
        }
    }

    /**
     * Audio codes as last reported by onAudioInfoUpdated: format 2 selects MPEG and anything else
     * AAC; sample 2 selects 48000 Hz and anything else 44100.
     */
    private int mAudioFormat = 2;
    private int mAudioSample = 1;

    private void configWifiInfo() {
        Log.e("TimTest", "configWifiInfo");
        Map<String, String> wifiConfig = RemoteServerManager.getInstance(mContext).getWifiConfig();
        // No config means no request, so the dongle stays unconfigured until the next version
        // reply or hotspot-on broadcast.
        if (wifiConfig == null) {
            return;
        }

        // Missing SSID or Password keys are sent as empty strings.
        String ssid = wifiConfig.getOrDefault("SSID", "");
        String password = wifiConfig.getOrDefault("Password", "");
        ConfigInfo configInfo = new ConfigInfo(ssid, password, "0.0.0.0", false);
        mPairDongleHandler.requestConfigure(configInfo);

    }

    public void setExecutor(ExecutorService executor) {
        mExecutor = executor;
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        mDeviceListener = deviceListener;
    }

    public void setOnActivateStateListener(OnActivateStateListener onActivateStateListener) {
        mOnActivateStateListener = onActivateStateListener;
    }

    public void setOnActivateListener(OnActivateListener onActivateListener) {
        mOnActivateListener = onActivateListener;
    }

    public void setCameraName(String name) {
        if (!TextUtils.equals(mCameraName, name) && mH264VideoCapture != null) {
            // Restarts only when the name changes and capture exists. The null check inside the
            // task covers a stop task that ran first, and resetting the first-frame flag resends
            // video info for the new camera.
            mExecutor.execute(()->{
                if (mH264VideoCapture == null) {
                    return;
                }
                mH264VideoCapture.stopVideoCapture();
                IsFirstFrame = true;
                mH264VideoCapture.startVideoCapture(name);
            });
        }
        // Stored even when no capture runs, so the next startH264VideoCapture opens this camera.
        mCameraName = name;

    }

    public void setActivateCode(String code) {
        mActivateCode = code;
    }

    /**
     * True only with the dongle plugged in and the device not activated; mDeviceActivated starts
     * true, so this needs an activation failure first.
     */
    public boolean canActivate() {
        return mUsbDongleConnected && !mDeviceActivated;
    }

    @Override
    public void start() {
        if (mEnabled) {
            return;
        }
        super.start();

        // The secret saved by an earlier success is passed along with mActivateCode;
        // onActivateSuccess and onActivateFailed report the outcome.
        String secret = SPManager.INSTANCE.getBzSecret();

        Log.e("TimTestTemp", "isRegistered " + PriviRiaHelper.getInstance().isRegistered());

        // 这边开始之前，需要对投屏器进行激活
        PriviRiaHelper instance = PriviRiaHelper.getInstance();
        instance.setSdkCallback(this);
        instance.setContext(mContext);
        instance.start("TalvoTo", "2.2.2", mActivateCode, secret, "", "");
        RemoteServerManager.getInstance(mContext).startTetheredHotspot();
    }

    @Override
    public void stop() {
        if (!mEnabled) {
            return;
        }
        super.stop();
        PriviRiaHelper.getInstance().stop();
    }

    @Override
    public void disconnectCast() {
        // Without a recorded sender there is nothing to hide, so nothing is released either.
        if (TextUtils.isEmpty(mRemoteIP)) {
            return;
        }
        PriviRiaHelper.getInstance().requestHideDevice(mRemoteIP);
        release();
    }

    @Override
    public void touchClient(int w, int h, int sw, int sh, int action, MotionEvent event) {
        // Makes coordinates relative to the offset w, h: a touch at (500, 300) with w 100 and h 50
        // sends (400, 250); sw and sh pass through unchanged.
        int x = (int) event.getX() - w;
        int y = (int) event.getY() - h;

        PriviRiaHelper.getInstance().touchClient(mRemoteIP, x, y, sw, sh, event);
    }

    private void release() {
        // Clearing the gate first makes frame callbacks stop feeding the decoders that are
        // released next.
        mRunning = false;

        releaseDecoder();
        releaseAudioDecoder();
    }

    /**
     * Requires setExecutor to have been called, as does every executor-backed method here.
     */
    private void startH264VideoCapture(String remoteIP) {
        mExecutor.execute(()->{
            // A second start while capture exists is ignored, keeping a single capture object.
            if (mH264VideoCapture != null) {
                return;
            }
            IsFirstFrame = true;
            mH264VideoCapture = new H264VideoCapture(mContext);
            mH264VideoCapture.setOnVideoFrameListener((data, width, height) -> {
                if (IsFirstFrame) {
                    IsFirstFrame = false;
                    // 发送视频信息，帧率25
                    int resolution;
                    // Video info is sent once per capture start: a 1920-wide first frame gives
                    // resolution code 3, and any other width, such as 1280, gives 2, always at 25
                    // frames per second.
                    if (width == 1920) {
                        resolution = 3;
                    } else {
                        resolution = 2;
                    }
                    PriviRiaHelper.getInstance().sendByomVideoInfo(remoteIP, 3, resolution, 25);
                    Log.e("TimTestTemp", "sendByomVideoInfo resolution " + resolution);
                }

                PriviRiaHelper.getInstance().sendByomVideoData(remoteIP, data, data.length, 0);
            });

            mH264VideoCapture.startVideoCapture(mCameraName);

        });
    }

    public void stopH264VideoCapture() {
        mExecutor.execute(()->{
            if (mH264VideoCapture != null) {
                mH264VideoCapture.stopVideoCapture();
                mH264VideoCapture.release();
                mH264VideoCapture = null;
            }
        });
    }

    private void stopVideoCapture() {
        mExecutor.execute(()->{
            if (mVideoCapturer != null) {
                mVideoCapturer.stopCapture(-1);
                mVideoCapturer.dispose();
                mVideoCapturer = null;
            }
        });
    }

    private void startRecording(String remoteIP) {
        // The audio info goes out before any samples, and stopRecording discards a previous
        // recorder so a repeated start does not leave two recorders sending.
        PriviRiaHelper.getInstance().sendByomAudioInfo(remoteIP, 1, 2, 2);

        stopRecording();
        android.media.AudioManager audioManager = mContext.getSystemService(android.media.AudioManager.class);
        mWebRtcAudioRecord = new WebRtcAudioRecord(mContext, audioManager, new JavaAudioDeviceModule.SamplesReadyCallback() {
            @Override
            public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
                // Each captured sample block is forwarded to the sender address fixed when
                // recording started.
                PriviRiaHelper.getInstance().sendByomAudioData(remoteIP, audioSamples.getData(), audioSamples.getData().length, 0);
            }
        });
        mWebRtcAudioRecord.initRecording(48000, 2);
        mWebRtcAudioRecord.startRecording();
    }

    private void stopRecording() {
        if (mWebRtcAudioRecord != null) {
            mWebRtcAudioRecord.stopRecording();
            mWebRtcAudioRecord = null;
        }
    }

    /**
     * sdk回调
     */

    @Override
    public void onClientConnected(String ip) {
        Log.e("TimTestTemp", "onClientConnected");
    }

    @Override
    public void onClientDisconnected(String ip) {
        Log.e("TimTestTemp", "onClientDisconnected " + ip);
    }

    @Override
    public void onClientNameUpdated(String ip, String name) {
        Log.e("TimTestTemp", "onClientNameUpdated");
    }

    @Override
    public void onClientTypeChanged(String ip, int type) {
        Log.e("TimTestTemp", "onClientTypeChanged");
    }

    @Override
    public void onClientResolutionChanged(String ip, int w, int h) {
        Log.e("TimTestTemp", "onClientResolutionChanged");
    }

    @Override
    public boolean isPermitToShow(String ip) {
        return false;
    }

    @Override
    public void onClientRequestShow(String ip) {
        Log.e("TimTestTemp", "onClientRequestShow " + ip);
        // The address kept here is used by disconnectCast and touchClient and stays set after
        // release.
        mRemoteIP = ip;
        mRunning = true;
        if (mCastStartListener != null) {
            mCastStartListener.onStart(this, "", "", "");
        }
    }

    @Override
    public void onClientRequestHide(String ip) {
        Log.e("TimTestTemp", "onClientRequestHide " + ip);
        // Decoders are released before the end listener runs.
        release();
        if (mCastEndListener != null) {
            mCastEndListener.onEnd(this);
        }

    }

    @Override
    public void onByomStart(String ip) {
        Log.e("TimTestTemp", "onByomStart " + ip);

        // Video capture starts on the executor while recording starts on the calling thread.
        startH264VideoCapture(ip);
        startRecording(ip);
    }

    @Override
    public void onByomEnd(String ip) {
        Log.e("TimTestTemp", "onByomEnd " + ip);

        // Both capture paths are stopped, the VideoCapturer one included; each stop is a no-op
        // when nothing is running.
        stopVideoCapture();
        stopH264VideoCapture();
        stopRecording();
    }

    @Override
    public void onVideoFrame(String ip, byte[] bytes, int i, int w) {
        // Frames before a show request or after release are dropped.
        if (!mRunning) {
            return;
        }
        decode(bytes, i);
    }

    @Override
    public void onAudioFrame(String ip, byte[] bytes, int i, int w) {
        if (!mRunning) {
            return;
        }
        decodeAudio(mAudioFormat == 2 ? MediaFormat.MIMETYPE_AUDIO_MPEG : MediaFormat.MIMETYPE_AUDIO_AAC,
                mAudioSample == 2 ? 48000 : 44100,
                bytes, i, w);
    }

    @Override
    public void onAudioInfoUpdated(String ip, int format, int sample, int num) {
        Log.e("TimTestTemp", "onAudioInfoUpdated " + format);
        // A format change drops the current audio decoder; a change of sample code alone keeps it.
        if (mAudioFormat != format) {
            releaseAudioDecoder();
        }
        mAudioFormat = format;
        mAudioSample = sample;
    }

    @Override
    public void setDeviceInfo(String serial, String name) {

    }

    @Override
    public void onActivateSuccess(String secret) {
        mDeviceActivated = true;
        // Only a run started with an activation code notifies the listener; a start using only the
        // saved secret succeeds silently. The code is then cleared and the new secret saved for
        // the next start.
        if (mOnActivateListener != null && !TextUtils.isEmpty(mActivateCode)) {
            mOnActivateListener.onActivateSuccess(secret);
        }
        mActivateCode = "";
        SPManager.INSTANCE.saveBzSecret(secret);
    }

    @Override
    public void onActivateFailed(int errorCode, String errorString) {
        mDeviceActivated = false;
        checkCanStartActivate();
        // Error code 10 is not forwarded to this listener, but the state listener has already
        // heard canActivate.
        if (mOnActivateListener != null && errorCode != 10) {
            mOnActivateListener.onActivateFailed(errorCode, errorString);
        }
        mActivateCode = "";

    }

    public interface OnActivateListener {
        void onActivateSuccess(String secret);

        void onActivateFailed(int errorCode, String errorMessage);
    }

    public interface OnActivateStateListener {
        void onActivateState(boolean canActivate);
    }
}
