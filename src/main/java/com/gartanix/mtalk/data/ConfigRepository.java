/*
 * Keeps this device's personal settings in one private SharedPreferences file and serves them
 * through a single shared instance. Each getter reads a key with a fixed default. Each setter
 * writes through one shared editor and calls apply, so the in-memory value changes at once and the
 * disk write follows in the background. Speaker, microphone and camera settings store a name
 * together with an optional type or USB device name. The copy-screen methods keep a list of
 * numbers and a main or second type, and removing the last number drops the whole binding. The
 * camera info flag is held only in memory.
 */
package com.gartanix.mtalk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人本地配置
 */
public class ConfigRepository {
    public static final String CONFIGURE_FILE_NAME = "MTalk";
    // AI语音识别语言
    private static final String LOCAL_ASR_LANGUAGE = "localASRLanguage";
    private static final String REMOTE_ASR_LANGUAGE = "remoteASRLanguage";
    // AI语音识别引擎
    private static final String LOCAL_SPEECH_ENGINE = "localSpeechEngine";
    private static final String REMOTE_SPEECH_ENGINE = "remoteSpeechEngine";
    // AI翻译语言
    private static final String TRANSLATE_LANGUAGE = "translateLANGUAGE";
    private static final String TRANSLATE_ENGINE = "translateEngine";
    private static final String AUTO_ANSWER = "autoAnswer";
    private static final String MIC_TYPE = "micType";
    private static final String MIC_NAME = "mic_Name";
    private static final String SPEAKER_TYPE = "speakerType";
    private static final String SPEAKER_NAME = "speaker_Name";
    private static final String CAMERA_NAME = "cameraName";
    private static final String CAMERA_USB_DEVICE_NAME = "usbDeviceName";
    public static final String CONFIGURE_CAMERA_MIRROR = "CameraMirror";
    public static final String ECHO_CANCELLATION_TYPE = "EchoCancellationType";
    private static final String RENDER_MODE = "RenderMode";
    private static final String NETWORK_EXCEPTION_TIP = "networkExceptionTip";
    // 双屏异显
    private static final String COPY_SCREEN_TYPE = "copyScreenType";
    private static final String COPY_SCREEN_NUMBER = "copyScreenNumber";
    private static final String MAIN_SCREEN_NUMBER = "mainScreenNumber";
    /**
     * These are the values stored under COPY_SCREEN_TYPE. An unset or cleared type reads as 0,
     * which matches neither, so isMainScreen and isSecondScreen both return false.
     */
    public static final int COPY_SCREEN_TYPE_MAIN = 1;
    public static final int COPY_SCREEN_TYPE_SECOND = 2;
    /**
     * This flag is kept only in this object and never written to preferences, so it starts as
     * false whenever the instance is created.
     */
    private boolean mIsShowCameraInfo;
    /**
     * It is volatile so the unlocked check in getInstance sees a fully built instance that another
     * thread created.
     */
    private static volatile ConfigRepository mInstance;
    private final SharedPreferences mSharedPreferences;
    /**
     * Every setter reuses this one editor. A setter that writes two keys commits them in the same
     * apply call, so they change together.
     */
    private final SharedPreferences.Editor mEditor;

    /**
     * Only the context from the first getInstance call is used, and only here to open the
     * preferences file.
     */
    private ConfigRepository(Context context) {
        mSharedPreferences = context.getSharedPreferences(CONFIGURE_FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * This is double-checked locking. The outer check keeps later calls lock-free, and the inner
     * check stops two threads that both saw null from building two instances. Context arguments
     * after the first call are ignored.
     */
    public static ConfigRepository getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ConfigRepository.class) {
                if (mInstance == null) {
                    mInstance = new ConfigRepository(context);
                }
            }
        }
        return mInstance;
    }

    /***********************************************************************************************
     ******************************************* 摄像头镜像 ******************************************
     **********************************************************************************************/
    /**
     * @return 摄像头镜像
     */
    public boolean isCameraMirror() {
        // Defaults to true, so mirroring stays on until false has been stored.
        return mSharedPreferences.getBoolean(CONFIGURE_CAMERA_MIRROR, true);
    }

    /**
     * 存储是否摄像头镜像
     */
    public void setCameraMirror(boolean isCameraHorMirror) {
        mEditor.putBoolean(CONFIGURE_CAMERA_MIRROR, isCameraHorMirror);
        mEditor.apply();
    }

    /***********************************************************************************************
     ******************************************* 回声消除类型 ******************************************
     **********************************************************************************************/
    /**
     * @return 获取回声消除类型
     */
    public int getEchoCancellationType() {
        // Returns 0 when no type has been stored.
        return mSharedPreferences.getInt(ECHO_CANCELLATION_TYPE, 0);
    }

    /**
     * 存储回声消除类型
     */
    public void setEchoCancellationType(int type) {
        mEditor.putInt(ECHO_CANCELLATION_TYPE, type);
        mEditor.apply();
    }

    /***********************************************************************************************
     ******************************************* 音频设备适配 ***************************************
     **********************************************************************************************/

    public String getPreferredSpeakerName() {
        return mSharedPreferences.getString(SPEAKER_NAME, "");
    }

    public int getPreferredSpeakerType() {
        // Returns -1 when no type has been stored, including after removePreferredSpeaker.
        return mSharedPreferences.getInt(SPEAKER_TYPE, -1);
    }

    /**
     * 存储音频设备
     *
     * @param name 扬声器名称
     */
    public void setPreferredSpeakerName(String name) {
        // Writes only the name, so a type stored earlier by the two-argument overload stays as it
        // was.
        mEditor.putString(SPEAKER_NAME, name);
        mEditor.apply();
    }

    /**
     * 存储音频设备
     *
     * @param name 扬声器名称
     * @param type 扬声器类型
     */
    public void setPreferredSpeakerName(String name, int type) {
        // Name and type go into a single apply, so both values change together.
        mEditor.putString(SPEAKER_NAME, name);
        mEditor.putInt(SPEAKER_TYPE, type);
        mEditor.apply();
    }

    /**
     * 移除扬声器配置，用于清除无效数据
     */
    public void removePreferredSpeaker() {
        // Removes both keys in one apply, after which both getters fall back to their defaults (-1
        // for the type).
        mEditor.remove(SPEAKER_NAME);
        mEditor.remove(SPEAKER_TYPE);
        mEditor.apply();
    }

    public String getPreferredMicName() {
        return mSharedPreferences.getString(MIC_NAME, "");
    }

    public int getPreferredMicType() {
        // Uses the same -1 default as the speaker type.
        return mSharedPreferences.getInt(MIC_TYPE, -1);
    }

    /**
     * 存储麦克风名字
     *
     * @param name 麦克风名称
     */
    public void setPreferredMicName(String name) {
        // Like the one-argument speaker setter, this leaves any stored microphone type untouched.
        mEditor.putString(MIC_NAME, name);
        mEditor.apply();
    }

    /**
     * 存储麦克风
     *
     * @param name 麦克风名称
     * @param type 麦克风类型
     */
    public void setPreferredMic(String name, int type) {
        mEditor.putString(MIC_NAME, name);
        mEditor.putInt(MIC_TYPE, type);
        mEditor.apply();
    }

    /**
     * 移除麦克风配置，用于清除无效数据
     */
    public void removePreferredMic() {
        // Clears the name and type together, so a type cannot outlive the name it belonged to.
        mEditor.remove(MIC_NAME);
        mEditor.remove(MIC_TYPE);
        mEditor.apply();
    }

    public String getPreferredCameraName() {
        return mSharedPreferences.getString(CAMERA_NAME, "");
    }

    public String getPreferredCameraUsbDeviceName() {
        return mSharedPreferences.getString(CAMERA_USB_DEVICE_NAME, "");
    }

    /**
     * 存储摄像头
     *
     * @param name 摄像头名称
     */
    public void setPreferredCameraName(String name) {
        // Leaves any stored USB device name in place; only the two-argument overload replaces
        // both.
        mEditor.putString(CAMERA_NAME, name);
        mEditor.apply();
    }

    /**
     * 存储摄像头
     *
     * @param name      摄像头名称
     * @param usbDevice Usb摄像头名称
     */
    public void setPreferredCameraName(String name, String usbDevice) {
        mEditor.putString(CAMERA_NAME, name);
        mEditor.putString(CAMERA_USB_DEVICE_NAME, usbDevice);
        mEditor.apply();
    }

    /***********************************************************************************************
     ******************************************* 视频渲染方式 ******************************************
     **********************************************************************************************/
    /**
     * @return 视频渲染方式
     */
    public boolean isMediacodecRender() {
        // Stored as an int: only 1 makes this true, and the default 0 or any other value reads as
        // false.
        return mSharedPreferences.getInt(RENDER_MODE, 0) == 1;
    }

    public void setMediacodecRender(boolean isMediacodecRender) {
        // Maps true to 1 and false to 0; these are the only two values this class writes under the
        // key.
        mEditor.putInt(RENDER_MODE, isMediacodecRender ? 1 : 0);
        mEditor.apply();
    }

    /***********************************************************************************************
     ******************************************* 摄像头信息显示 ****************************************
     **********************************************************************************************/
    public boolean isShowCameraInfo() {
        return mIsShowCameraInfo;
    }

    public void setShowCameraInfo(boolean isShowCameraInfo) {
        mIsShowCameraInfo = isShowCameraInfo;
    }

    /***********************************************************************************************
     ******************************************* 自定义识别语言 ***************************************
     **********************************************************************************************/
    public void setLocalASRLanguage(String language) {
        mEditor.putString(LOCAL_ASR_LANGUAGE, language);
        mEditor.apply();
    }

    public String getLocalASRLanguage() {
        return mSharedPreferences.getString(LOCAL_ASR_LANGUAGE, "");
    }

    public void setRemoteASRLanguage(String remote) {
        mEditor.putString(REMOTE_ASR_LANGUAGE, remote);
        mEditor.apply();
    }

    public String getRemoteASRLanguage() {
        return mSharedPreferences.getString(REMOTE_ASR_LANGUAGE, "");
    }

    /***********************************************************************************************
     ******************************************* 是否自动接听 *****************************************
     **********************************************************************************************/
    public void setAutoAnswer(boolean isAutoAnswer) {
        mEditor.putBoolean(AUTO_ANSWER, isAutoAnswer);
        mEditor.apply();
    }

    public boolean isAutoAnswer() {
        return mSharedPreferences.getBoolean(AUTO_ANSWER, false);
    }

    /***********************************************************************************************
     ******************************************* AI语音识别引擎 **************************************
     **********************************************************************************************/
    public void setLocalSpeechEngine(String mAsrEngine) {
        mEditor.putString(LOCAL_SPEECH_ENGINE, mAsrEngine);
        mEditor.apply();
    }

    public String getLocalSpeechEngine() {
        return mSharedPreferences.getString(LOCAL_SPEECH_ENGINE, "");
    }

    public void setRemoteSpeechEngine(String mAsrEngine) {
        mEditor.putString(REMOTE_SPEECH_ENGINE, mAsrEngine);
        mEditor.apply();
    }

    public String getRemoteSpeechEngine() {
        return mSharedPreferences.getString(REMOTE_SPEECH_ENGINE, "");
    }

    /**
     * Reads the same key with the same default as getLocalSpeechEngine, so both return the same
     * value.
     */
    public String getSpeechEngine() {
        return mSharedPreferences.getString(LOCAL_SPEECH_ENGINE, "");
    }

    /***********************************************************************************************
     ******************************************* AI翻译 ********************************************
     **********************************************************************************************/
    public void setTranslateLanguage(String language) {
        mEditor.putString(TRANSLATE_LANGUAGE, language);
        mEditor.apply();
    }

    public String getTranslateLanguage() {
        return mSharedPreferences.getString(TRANSLATE_LANGUAGE, "");
    }

    public void setTranslateEngine(int engine) {
        mEditor.putInt(TRANSLATE_ENGINE, engine);
        mEditor.apply();
    }

    public int getTranslateEngine() {
        // Returns 0 when no engine has been stored.
        return mSharedPreferences.getInt(TRANSLATE_ENGINE, 0);
    }

    /***********************************************************************************************
     ******************************************* 网络异常提醒 ******************************************
     **********************************************************************************************/
    public void setNetworkExceptionTip(boolean isNetworkExceptionTip) {
        mEditor.putBoolean(NETWORK_EXCEPTION_TIP, isNetworkExceptionTip);
        mEditor.apply();
    }

    public boolean isNetworkExceptionTip() {
        // Off unless it has been explicitly turned on.
        return mSharedPreferences.getBoolean(NETWORK_EXCEPTION_TIP, false);
    }

    /***********************************************************************************************
     ******************************************* 双屏异显设置 ******************************************
     **********************************************************************************************/
    public void setCopyScreenType(int type) {
        // Accepts any int, but isMainScreen and isSecondScreen only recognise
        // COPY_SCREEN_TYPE_MAIN and COPY_SCREEN_TYPE_SECOND.
        mEditor.putInt(COPY_SCREEN_TYPE, type);
        mEditor.apply();
    }
    public void setMainScreenNumber(String number) {
        mEditor.putString(MAIN_SCREEN_NUMBER, number);
        mEditor.apply();
    }

    public String getMainScreenNumber() {
        return mSharedPreferences.getString(MAIN_SCREEN_NUMBER, "");
    }

    public boolean isMainScreen() {
        // The default is 0, so this returns false before any binding and after clearScreenBind.
        return mSharedPreferences.getInt(COPY_SCREEN_TYPE, 0) == COPY_SCREEN_TYPE_MAIN;
    }
    public boolean isSecondScreen() {
        return mSharedPreferences.getInt(COPY_SCREEN_TYPE, 0) == COPY_SCREEN_TYPE_SECOND;
    }

    /**
     * An empty list is ignored and the previous value stays stored; a null list is not accepted.
     * The stored text is the list's toString form, so ["1001", "1002"] is written as "[1001,
     * 1002]".
     */
    public void setCopyScreenNumber(List<String> copyScreenList) {
        if (!copyScreenList.isEmpty()){
            mEditor.putString(COPY_SCREEN_NUMBER, copyScreenList.toString());
            mEditor.apply();
        }

    }

    /**
     * Returns null rather than an empty list when nothing is stored. Otherwise Gson parses the
     * stored text as a list of strings, giving a fresh list on each call that callers may change.
     */
    public List<String> getCopyScreenNumber() {
        String copyScreenString =  mSharedPreferences.getString(COPY_SCREEN_NUMBER, "");
        if (TextUtils.isEmpty(copyScreenString)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(copyScreenString, new TypeToken<List<String>>(){}.getType());
    }

    /**
     * Loads the list, appends the number with no duplicate check, stores the list and marks this
     * device as the main screen. For example, with "1001" stored, adding "1002" stores a
     * two-element list.
     */
    public void addCopyScreenNumber(String number) {
        List<String> myNumberList = getCopyScreenNumber();
        if (myNumberList == null) {
            myNumberList = new ArrayList<>();
        }
        myNumberList.add(number);
        setCopyScreenNumber(myNumberList);
        setCopyScreenType(COPY_SCREEN_TYPE_MAIN);
    }

    public void removeCopyScreenNumber(String number) {
        List<String> myNumberList = getCopyScreenNumber();
        if (myNumberList == null) {
            myNumberList = new ArrayList<>();
        }
        // List.remove(Object) drops only the first matching entry. A number that is not in the
        // list leaves it unchanged, and the list is written back as it was.
        myNumberList.remove(number);
        // Because setCopyScreenNumber would ignore an empty list, removing the last number clears
        // the whole binding instead, including the main screen number.
        if (myNumberList.isEmpty()){
            clearScreenBind();
        }else {
            setCopyScreenNumber(myNumberList);
        }
    }

    /**
     * Removes the type, the number list and the main screen number in one apply. Afterwards
     * isMainScreen and isSecondScreen return false and getCopyScreenNumber returns null.
     */
    public void clearScreenBind() {
        mEditor.remove(COPY_SCREEN_TYPE);
        mEditor.remove(COPY_SCREEN_NUMBER);
        mEditor.remove(MAIN_SCREEN_NUMBER);
        mEditor.apply();
    }
}
