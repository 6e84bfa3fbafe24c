/*
 * Holds process-wide RTC settings in static fields and passes camera and display facts to
 * AudioVideoSettingService. init must run first: it stores the context that getCameraName and
 * setCameraName later use, starts the UVCCameraManager singleton and records the screen's aspect
 * ratio. setCameraName remembers its arguments so that the no-argument setCameraName can repeat
 * the last camera query. Most other setters only write static fields read elsewhere, while
 * setConfig hands a URL to AudioVideoSettingService.
 */
package com.gartanix.rtc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioDeviceInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.gartanix.rtc.config.AudioVideoSettingService;
import com.gartanix.rtc.test2.video.UVCCameraEnumerator;
import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.gartanix.util.MathUtils;

import java.io.PrintStream;

public class MzRtcManager {

    /**
     * 版本日期
     */
    private static final String TIME = "20260901";

    /**
     * 版本名称
     */
    private static final String VERSION = "8.0.0";

    /**
     * 设备麦克风
     */
    public static int DEVICEID_MIC;

    /**
     * 设备摄像头
     */
    public static int DEVICEID_CAMERA;

    /**
     * 设备麦克风名称
     */
    public static String DEVICEID_MIC_NAME = "";

    public static int DEVICE_MIC_ID;

    /**
     * 扬声器名称
     */
    public static String DEVICE_ID_SPEAKER_NAME = "";

    /**
     * Set only by init, so getCameraName and both setCameraName overloads depend on init having
     * run.
     */
    public static Context mContext;

    public static Intent intent;


    private static UsbDeviceChangedListener usbDeviceChangedListener;

    private static boolean mShowLog;

    public static Handler mHandler;

    public static AudioDeviceInfo sAudioDeviceInfo;

    public static boolean sMediacodecRender;

    private static boolean sUVCCapture;

    private static boolean sSoftCode;

    /**
     * Becomes true on the first setCameraName call and is never reset in this class. The
     * no-argument setCameraName checks it to decide whether a query can be replayed.
     */
    public static boolean mQueryCameraInfo;
    public static String mCameraName = "";
    public static String mDev = "";

    public static String mPid = "";

    public static boolean mHardCodeed;

    public static void setUsbDeviceChangedListener(UsbDeviceChangedListener mUsbDeviceChangedListener) {
        MzRtcManager.usbDeviceChangedListener = mUsbDeviceChangedListener;
    }

    public interface UsbDeviceChangedListener {
        void onUsbDeviceChanged();
    }


    public static boolean isUVCCapture() {
        return sUVCCapture;
    }

    public static void setUVCCapture(boolean UVCCapture) {
        sUVCCapture = UVCCapture;
    }

    public static boolean isSoftCode() {
        return sSoftCode;
    }

    public static void setSoftCode(boolean SoftCode) {
        sSoftCode = SoftCode;
    }

    private static PrintStream printStream;

    public static void setShowLogEnable(boolean status) {
        mShowLog = status;
    }

    public static String getSDKVersion() {
        return VERSION;
    }

    public static String getSDKTime() {
        return TIME;
    }

    public static String getSOVersion() {
        return "";
    }

    public static String getH264Version() {
        return "";
    }

    public static String getMzAudioVersion() {
        return "";
    }

    /**
     * Only mode 1 turns MediaCodec rendering on. Any other value, including 0 or negative numbers,
     * turns it off.
     */
    public static void setRenderMode(int mode) {
        sMediacodecRender = mode == 1;
    }


    public static void seletMicName(String micName) {
        DEVICEID_MIC_NAME = micName;
    }

    public static void setSpeakerName(String speakerName) {
        DEVICE_ID_SPEAKER_NAME = speakerName;
    }

    public static void selectMic(int mic) {
        DEVICEID_MIC = mic;
    }

    /**
     * Clears only the USB listener. Device names, flags, context and handler keep their values.
     */
    public static void release() {
        usbDeviceChangedListener = null;
    }


    /**
     * Order matters here: mContext is stored before anything else so that later camera calls can
     * use it.
     */
    public static void init(Context context) {
        mContext = context;
        UVCCameraManager.getInstance(context).init();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Point point = new Point();
        // getRealSize reports the full display size, including areas taken by system bars, so the
        // ratio is computed from the physical screen.
        mWindowManager.getDefaultDisplay().getRealSize(point);
        // 原始屏幕比例
        String aspectRatio =  MathUtils.convertToRatio(point.x,point.y);
        // The ratio string "73" from convertToRatio is stored as "219". Every other ratio is
        // stored unchanged.
        if(TextUtils.equals(aspectRatio,"73")){
            aspectRatio = "219";
        }
        AudioVideoSettingService.getInstance().setAspectRatio(aspectRatio);
    }


    /**
     * Builds a new enumerator on each call using the stored context, so the list reflects the
     * devices present at that moment.
     */
    public static String[] getCameraName() {
        UVCCameraEnumerator enumerator = new UVCCameraEnumerator(mContext);
        return enumerator.getDeviceNames();
    }

    /**
     * Records the camera and device name before querying, so a later setCameraName() call repeats
     * exactly this request. The result reaches AudioVideoSettingService through the callback
     * below, not through a return value.
     */
    public static void setCameraName(String cameraName, String name) {
        mQueryCameraInfo = true;
        mCameraName = cameraName;
        mDev = name;
        Log.e("TimTestTemp", "setCameraName " + cameraName + " dev " + name);
        UVCCameraManager.getInstance(mContext).getCameraInfo(cameraName, name, new UVCCameraManager.CameraInfoListener() {
            @Override
            public void onDeviceIno(UVCCameraManager.CameraInfo mUsbInfo) {
                if(mUsbInfo == null){
                    AudioVideoSettingService.getInstance().update(String.valueOf(0));
                }else {
                    int pid = mUsbInfo.getPid();
                    // A camera with a single stream is reported as pid 0, the same value used for
                    // a missing device or an error. For example, pid 1234 with one stream stores
                    // "0", while pid 1234 with two streams stores "1234".
                    if (mUsbInfo.getStreamCount() == 1) {
                        pid = 0;
                    }
                    AudioVideoSettingService.getInstance().update(String.valueOf(pid));
                }
            }

            // A failed query stores "0", the same value as a null result.
            @Override
            public void onError() {
                AudioVideoSettingService.getInstance().update(String.valueOf(0));
            }
        });
    }

    /**
     * Does nothing until the two-argument setCameraName has run once. After that, it re-sends the
     * last camera and device name.
     */
    public static void setCameraName() {
        if (mQueryCameraInfo) {
            setCameraName(mCameraName, mDev);
        }
    }

    public static void setConfig(String url) {
        AudioVideoSettingService.getInstance().setUrl(url);
    }


}
