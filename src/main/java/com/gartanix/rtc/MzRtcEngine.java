/*
 * Declares the call engine's public surface. A static factory and the call-state queries defer to
 * MzRtcEngineImpl, and the login helpers go through XmppManager and LoginManagement. Static device
 * listings merge Android audio devices from AudioDeviceUtil with USB devices from
 * MvcAudioDeviceManager, and cameras are read through UVCCameraEnumerator. Each engine instance
 * keeps its video, bitrate, resolution and FEC settings in one private MzRtcConfig, while call,
 * room, media and speech operations are left abstract for the implementation. The nested enums and
 * small value classes carry device choices, call outcomes, invite failures and recognition results
 * between the engine and its callers.
 */
package com.gartanix.rtc;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.media.AudioDeviceInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvcaudio.MvcAudioDeviceManager;
import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.gartanix.log.LoginManagement;
import com.gartanix.media.render.TextuerViewRender;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.video.UVCCameraEnumerator;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.AudioDeviceUtil;
import com.gartanix.xmpp.callback.ParseXmppRecvUserInfo;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.LoginInfo;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.UserInfo.response.ResponseQueryUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public abstract class MzRtcEngine {

    /**
     * Text labels for switching the microphone or video on and off; RequestType below offers the
     * same choices as enum values, plus the speaker.
     */
    public static final String CLOSE_MIC = "close-mic";
    public static final String OPEN_MIC = "open-mic";
    public static final String CLOSE_VIDEO = "close-video";
    public static final String OPEN_VIDEO = "open-video";

    /**
     * Construction is handed to MzRtcEngineImpl.create, and callers only see the abstract type.
     */
    public static MzRtcEngine create(Context context) {
        return MzRtcEngineImpl.create(context);
    }

    /**
     * Call kinds: one-to-one or multi-party meeting.
     */
    public enum ChatType {
        P2P,
        Meeting,
    }

    /**
     * True while the engine holds a P2P or room call that is not being closed.
     */
    public static boolean isCalling() {
        return MzRtcEngineImpl.inCall();
    }

    /**
     * True once hangup has started closing the current call.
     */
    public static boolean isCloseStarting() {
        return MzRtcEngineImpl.closeStarted();
    }

    /**
     * 获取 Web 服务的 token
     */
    public static void getWebToken() {
        XmppManager.userGetWebToken();
    }


    /**
     * @param number   MyBox number
     * @param password MyBox password
     * @desc login
     */
    public static void login(String number, String password) {
        // Wraps the number and password in a LoginInfo and passes it to XmppManager; this method
        // returns nothing, so the outcome is not reported through it.
        XmppManager.login(new LoginInfo(number, password));
    }

    /**
     * auto login
     */
    public static void autoLogin(Context context, LoginListener callback) {
        LoginManagement loginManagement = LoginManagement.getInstance(context);
        // The listener is registered before login() is started below, so a state change during
        // login is not missed; only state value 4 calls onSuccess with the own number, and this
        // method never calls onError.
        loginManagement.setLoginStateListener(state -> {
            if (state == 4) {
                callback.onSuccess(loginManagement.getMyselfNumber());
            }
        });
        LoginManagement.getInstance(context).login();
    }

    /**
     * GetMicDeviceList
     *
     * @return :RtcAudioDevice.productName or RtcAudioDevice.deviceName
     */
    public static List<RtcAudioDevice> getMicDeviceList(Context context) {
        // Android-reported microphones are added first, so on a name clash the Android entry is
        // kept and the USB entry is dropped.
        List<RtcAudioDevice> deviceNames = new ArrayList<>();
        deviceNames.addAll(getAndroidMicDevice(context));
        MvcAudioDeviceManager mvcAudioDeviceManager = MvcAudioDeviceManager.getInstance(context);
        // Kind value 1 is the same value getAndroidMicDevice passes to AudioDeviceUtil, so both
        // sources are asked for the same kind of device.
        List<MvcAudioDeviceInfo> mvcAudioDeviceList = mvcAudioDeviceManager.getDevices(1);
        for (MvcAudioDeviceInfo deviceInfo : mvcAudioDeviceList) {
            // Only entries backed by a UsbDevice are considered; the rest are skipped.
            if (deviceInfo.getUsbDevice() != null) {
                String deviceName = deviceInfo.getProductName().toString();
                boolean isExist = false;
                // Duplicates are found by comparing productName, which for Android entries already
                // has the "USB-Audio - " prefix removed. Example: Android reports "USB-Audio -
                // Desk" and stores productName "Desk"; the USB manager then reports "Desk", the
                // loop sets isExist, and no second entry is added.
                for (RtcAudioDevice deviceInfo1 : deviceNames) {
                    if (TextUtils.equals(deviceInfo1.productName, deviceName)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // The name filter is applied here only to USB devices that passed the
                    // duplicate check; Android entries were already filtered in
                    // getAndroidMicDevice.
                    boolean filter = filter(deviceName);
                    if (filter) {
                        // A USB-only microphone uses its product name for both name fields, with
                        // type 0 and useUac true.
                        deviceNames.add(new RtcAudioDevice(deviceName, deviceName, 0, true, true));
                    }
                }
            }
        }
        // Empty when neither source reports a microphone that passes the checks.
        return deviceNames;
    }

    /**
     * Lists only USB microphones, with no Android entries and no duplicate check, so two USB
     * devices with the same product name both appear.
     */
    public static List<RtcAudioDevice> getUacMicDeviceList(Context context) {
        List<RtcAudioDevice> deviceNames = new ArrayList<>();
        MvcAudioDeviceManager mvcAudioDeviceManager = MvcAudioDeviceManager.getInstance(context);
        List<MvcAudioDeviceInfo> mvcAudioDeviceList = mvcAudioDeviceManager.getDevices(1);
        for (MvcAudioDeviceInfo deviceInfo : mvcAudioDeviceList) {
            if (deviceInfo.getUsbDevice() != null) {
                String deviceName = deviceInfo.getProductName().toString();
                boolean filter = filter(deviceName);
                if (filter) {
                    deviceNames.add(new RtcAudioDevice(deviceName, deviceName, 0,
                            true, true));
                }
            }
        }
        return deviceNames;
    }

    /**
     * @return :RtcAudioDevice.productName
     */
    public static List<RtcAudioDevice> getAndroidMicDevice(Context context) {
        List<RtcAudioDevice> deviceInfos = new ArrayList<>();
        List<AudioDeviceInfo> inputAudioDevices = AudioDeviceUtil.getSupportAudioDevices(context, 1);
        for (AudioDeviceInfo deviceInfo :
                inputAudioDevices) {
            // The full name, prefix included, is what goes through filter and is kept as
            // deviceName.
            String productName = String.valueOf(deviceInfo.getProductName());
            boolean filter = filter(productName);
            if (!filter) continue;
            // Removing the prefix makes productName comparable with the names the USB manager
            // reports, which the duplicate check in getMicDeviceList depends on.
            String productName1 = productName.replace("USB-Audio - ", "");
            // type comes from the Android AudioDeviceInfo, and useUac false marks the entry as
            // taken from the Android list.
            deviceInfos.add(new RtcAudioDevice(productName1, productName, deviceInfo.getType(), true, false));
        }
        return deviceInfos;
    }

    /**
     * 过滤空名称及不作显示的设备
     */
    private static boolean filter(String productName) {
        // Returns true to keep a device: the name must be non-empty, must not equal one fixed name
        // and must not begin with either of two fixed prefixes. TextUtils.isEmpty treats null and
        // "" alike, so both are dropped.
        return !TextUtils.isEmpty(productName) && !TextUtils.equals("t7_an400", productName) &&
                !productName.startsWith("USB Mic Array (MA41211DBF)") &&
                !productName.startsWith("IFPD");
    }

    /**
     * GetSpeakerDeviceList
     *
     * @return :RtcAudioDevice.productName or RtcAudioDevice.deviceName
     */
    public static List<RtcAudioDevice> getSpeakerDeviceList(Context context) {
        // Same merge as getMicDeviceList, but neither source goes through filter, so speakers with
        // an empty or excluded name still appear.
        List<RtcAudioDevice> deviceNames = new ArrayList<>();
        deviceNames.addAll(getAndroidSpeakerDevice(context));
        MvcAudioDeviceManager mvcAudioDeviceManager = MvcAudioDeviceManager.getInstance(context);
        List<MvcAudioDeviceInfo> mvcAudioDeviceList = mvcAudioDeviceManager.getDevices(2);
        for (MvcAudioDeviceInfo deviceInfo : mvcAudioDeviceList) {
            if (deviceInfo.getUsbDevice() != null) {
                String deviceName = deviceInfo.getProductName().toString();
                boolean isExist = false;
                for (RtcAudioDevice deviceInfo1 : deviceNames) {
                    if (TextUtils.equals(deviceInfo1.productName, deviceName)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    // A USB-only speaker gets type 0, isMic false and useUac true.
                    deviceNames.add(new RtcAudioDevice(deviceName, deviceName, 0, false, true));
                }
            }
        }
        return deviceNames;
    }

    /**
     * USB speakers only, with no name filter and no duplicate check.
     */
    public static List<RtcAudioDevice> getUacSpeakerDeviceList(Context context) {
        List<RtcAudioDevice> deviceNames = new ArrayList<>();
        MvcAudioDeviceManager mvcAudioDeviceManager = MvcAudioDeviceManager.getInstance(context);
        List<MvcAudioDeviceInfo> mvcAudioDeviceList = mvcAudioDeviceManager.getDevices(2);
        for (MvcAudioDeviceInfo deviceInfo : mvcAudioDeviceList) {
            if (deviceInfo.getUsbDevice() != null) {
                String deviceName = deviceInfo.getProductName().toString();
                deviceNames.add(new RtcAudioDevice(deviceName, deviceName, 0, false, true));
            }
        }
        return deviceNames;
    }

    /**
     * @return :RtcAudioDevice.productName
     */
    public static List<RtcAudioDevice> getAndroidSpeakerDevice(Context context) {
        List<RtcAudioDevice> deviceInfos = new ArrayList<>();
        List<AudioDeviceInfo> inputAudioDevices = AudioDeviceUtil.getSupportAudioDevices(context, 2);
        for (AudioDeviceInfo deviceInfo : inputAudioDevices) {
            String productName = String.valueOf(deviceInfo.getProductName());
            // The prefix is removed as for microphones, so the duplicate check in
            // getSpeakerDeviceList can match the USB manager's names.
            String productName1 = productName.replace("USB-Audio - ", "");
            deviceInfos.add(new RtcAudioDevice(productName1, productName, deviceInfo.getType(), false, false));
        }
        return deviceInfos;
    }

    public static void setNickName(String nickName) {
        // Only the cached own-user info in ParseXmppRecvUserInfo is changed; while that cache is
        // null the call does nothing, and this method sends nothing itself.
        if (ParseXmppRecvUserInfo.saveQueryOwenInfo != null) {
            ParseXmppRecvUserInfo.saveQueryOwenInfo.setNickName(nickName);
        }
    }

    /**
     * GetCameraDeviceList
     */
    public static String[] getCameraName(Context context) {
        // A new UVCCameraEnumerator is built on every call, so repeated calls share no enumerator
        // state.
        UVCCameraEnumerator uvcCameraEnumerator = new UVCCameraEnumerator(context);
        return uvcCameraEnumerator.getDeviceNames();
    }

    public static List<CameraDevice> getCameraDevice(Context context) {
        UVCCameraEnumerator uvcCameraEnumerator = new UVCCameraEnumerator(context);
        List<Camera> cameras = uvcCameraEnumerator.getCamera();
        List<CameraDevice> cameraDeviceList = new ArrayList<>();
        for (Camera c : cameras) {
            UsbDevice usbDevice = c.getUsbDevice();
            // Cameras without a UsbDevice are left out; pid and vid come from the UsbDevice's
            // product and vendor ids.
            if (usbDevice != null) {
                cameraDeviceList.add(new CameraDevice(usbDevice.getDeviceName(), usbDevice.getProductName(), usbDevice.getProductId(), usbDevice.getVendorId()));
            }
        }
        return cameraDeviceList;
    }


    public static void deleteContact() {
    }

    /**
     * Video settings the stream settings dialog sets and reads back.
     */
    private final MzRtcConfig mMzRtcConfig = new MzRtcConfig();

    public void setVideoSize(int width, int height, int fps, int gop, int bitrate) {
        // Width, height and fps are stored together as the H264 format, while gop and bitrate are
        // stored on their own.
        mMzRtcConfig.setH264Format(width, height, fps);
        mMzRtcConfig.setGop(gop);
        mMzRtcConfig.setBitRate(bitrate);
    }

    /**
     * fps, gop, width, height, bitrate (KB/s).
     */
    public int[] getVideoParameter() {
        // The order differs from setVideoSize: setVideoSize(1280, 720, 30, 60, 1500) reads back as
        // {30, 60, 1280, 720, 1500}, so index 0 is fps, not width.
        return new int[]{mMzRtcConfig.getFps(), mMzRtcConfig.getGop(), mMzRtcConfig.getWidth(), mMzRtcConfig.getHight(), mMzRtcConfig.getBitRate()};
    }

    public void setAutoBitrate(boolean enable, int maxBitrate) {
        // Both values are stored whatever enable is, so a maximum set while auto bitrate is off is
        // kept for later.
        mMzRtcConfig.setAutoAdjustBitrate(enable);
        mMzRtcConfig.setMaxBitrate(maxBitrate);
    }

    public boolean isAutoBitrate() {
        return mMzRtcConfig.isAutoAdjustBitrate();
    }

    /**
     * The manual bitrate, then the automatic maximum (KB/s).
     */
    public int[] getBitrate() {
        // Index 0 is the value set by setVideoSize, index 1 the value set by setAutoBitrate.
        return new int[]{mMzRtcConfig.getBitRate(), mMzRtcConfig.getMaxBitrate()};
    }

    public void setAutomaticResolution(boolean enable) {
        mMzRtcConfig.setAutoAdjustResolution(enable);
    }

    public boolean isAutomaticResolution() {
        return mMzRtcConfig.isAutoAdjustResolution();
    }

    public void setFEC(int iFECMin, int iFECMax, int dFECMin, int dFECMax) {
        mMzRtcConfig.setFEC(iFECMin, iFECMax, dFECMin, dFECMax);
    }

    public int[] getFEC() {
        // Values come back in the order setFEC takes them (iFECMin, iFECMax, dFECMin, dFECMax),
        // read straight from the config's fields.
        return new int[]{mMzRtcConfig.iFECMin, mMzRtcConfig.iFECMax, mMzRtcConfig.dFECMin, mMzRtcConfig.dFECMax};
    }

    /**
     * True while the local screen is being shared in the current call.
     */
    public abstract boolean isScreenCapture();

    public abstract VideoInfo getVideoInfo();

    public abstract SurfaceViewRenderer createSurfaceViewRenderer();

    public abstract TextuerViewRender createRenderTextureView();

    public abstract void setLocalRenderer(SurfaceViewRenderer localRenderer);

    public abstract void setLocalPreviewResolution(boolean localPreviewResolution);

    public abstract void setRemoteRenderer(SurfaceViewRenderer remoteRenderer);

    public static void setReceivedCallListener(ReceivedCallListener receivedCallListener) {
    }

    public abstract void setMicDevice(RtcAudioDevice name);

    public abstract void setSpeakerName(RtcAudioDevice name);

    public abstract void setListenerHandler(Handler listener);

    public abstract void setSpeechRecognizeEngine(SpeechRecognizeEngine pcmEngine, SpeechRecognizeEngine md5h264Engine);

    public abstract void setMzRtcEngineListener(MzRtcEngineListener mzRtcEngineListener);

    public abstract List<ResponeSRSMemberInfo> getResponeSRSMemberInfoList();

    public abstract void setCameraDevice(CameraDevice cameraDevice);

    public abstract void setCameraDeviceAndShareMode(CameraDevice cameraDevice, List<VideoFormat> subFormatList, List<VideoFormat> shareFormatList);

    public abstract void setCameraDeviceAndShareMode(CameraDevice cameraDevice);

    public abstract void switchCamera();

    public abstract void setSpeechRecognizeLanguage(SpeechRecognizeLanguage pcmLanguage, SpeechRecognizeLanguage md5h264Language);

    public abstract void startSpeechRecognize(SpeechRecognizeLanguage pcmLanguage, SpeechRecognizeLanguage md5h264Language, SpeechRecognizeEngine pcmEngine, SpeechRecognizeEngine md5h264Engine);

    public abstract void stopSpeechRecognize();

    public abstract void setAceMode(int mode);

    public abstract void destroy();

    public static class RtcAudioDevice {
        /**
         * Display name: for Android entries the name with the "USB-Audio - " prefix removed, for
         * USB-manager entries the raw product name; the list builders compare this field to drop
         * duplicates.
         */
        public String productName;
        /**
         * The unstripped name, equal to productName for entries from the USB manager.
         */
        public String deviceName;
        /**
         * The Android AudioDeviceInfo type for Android entries, and 0 for entries from the USB
         * manager.
         */
        public int type;
        public boolean isMic;
        /**
         * True for entries taken from MvcAudioDeviceManager, false for those from AudioDeviceUtil.
         */
        public boolean useUac;

        public RtcAudioDevice(String productName, String deviceName, int type, boolean isMic, boolean useUac) {
            this.productName = productName;
            this.deviceName = deviceName;
            this.type = type;
            this.isMic = isMic;
            this.useUac = useUac;
        }
    }

    /**
     * 语音识别语言
     */
    public enum SpeechRecognizeLanguage {
        /**
         * AUTO has empty qwen and database codes, and HI through SV also have an empty database
         * code, so code reading getDbCode must handle an empty result.
         */
        AUTO("auto", "", ""),
        ZH("zh", "zh", "zh-CN"),
        EN("en", "en", "en-US"),
        YUE("yue", "yue", "yue-CN"),
        JA("ja", "ja", "ja-JP"),
        DE("de", "de", "de-DE"),
        KO("ko", "ko", "ko-KR"),
        RU("ru", "ru", "ru-RU"),
        FR("fr", "fr", "fr-FR"),
        PT("pt", "pt", "pt-BR"),
        AR("ar", "ar", "ar-SA"),
        IT("it", "it", "it-IT"),
        ES("es", "es", "es-MX"),
        ID("id", "id", "id-ID"),
        TH("th", "th", "th-TH"),
        TR("tr", "tr", "tr-TR"),
        UK("uk", "uk", "uk-UA"),
        VI("vi", "vi", "vi-VN"),
        FIL("fil", "fil", "fil-PH"),
        MS("ms", "ms", "ms-MY"),
        PL("pl", "pl", "pl-PL"),
        HI("hi", "hi", ""),
        CS("cs", "cs", ""),
        DA("da", "da", ""),
        FI("fi", "fi", ""),
        IS("is", "is", ""),
        NO("no", "no", ""),
        SV("sv", "sv", "");

        private final String shortCode;   // 短代码
        private final String qwenCode;    // qwen 协议用的代码
        private final String dbCode;      // 数据库用的代码

        SpeechRecognizeLanguage(String shortCode, String qwenCode, String dbCode) {
            this.shortCode = shortCode;
            this.qwenCode = qwenCode;
            this.dbCode = dbCode;
        }

        public String getShortCode() {
            return shortCode;
        }

        public String getQwenCode() {
            return qwenCode;
        }

        public String getDbCode() {
            return dbCode;
        }

        /**
         * 根据短代码获取枚举
         */
        public static SpeechRecognizeLanguage fromCode(String code) {
            // Null, empty or whitespace-only input gives AUTO, since String.isBlank is true for
            // the last two and null is checked first.
            if (code == null || code.isBlank()) {
                return AUTO;
            }
            // Matching is exact and case-sensitive on shortCode only: "ja" gives JA, while "JA" or
            // the database form "ja-JP" fall through to AUTO.
            for (SpeechRecognizeLanguage lang : SpeechRecognizeLanguage.values()) {
                if (lang.shortCode.equals(code)) {
                    return lang;
                }
            }
            return AUTO; // 默认返回 AUTO
        }
    }

    public enum SpeechRecognizeEngine {
        AUTO("auto"),
        QWEN1("Qianwen-01"),
        Z1("Zijie-01");

        private String value;

        SpeechRecognizeEngine(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum MediaDevice {
        MICROPHONE,
        CAMERA

    }

    public enum RequestType {
        OPEN_VIDEO,
        CLOSE_VIDEO,
        OPEN_MIC,
        CLOSE_MIC,
        OPEN_SPEAKER,
        CLOSE_SPEAKER
    }

    public enum MediaStream {
        VIDEO,
        AUDIO
    }

    public enum MediaStreamState {
        DISCONNECTED,
        CONNECTED,
        FAIL
    }

    /**
     * 分享方式
     */
    public enum ShareMode {
        HDMI,
        BLACKBOARD,
        VISUALIZER
    }

    public enum ScreenStatus {
        START,
        CONNECTED,
        PAUSE,
        CONTINUE,
        FINISH
    }

    public abstract void initVideoSink(VideoSink videoSink);

    public abstract void sendVideoData(VideoFrame videoFrame);

    public enum RtcConnectionStatus {
        CONNECTION_STATE_CONNECTED,
        CONNECTION_STATE_DISCONNECTED,
        CONNECTION_STATE_RECONNECTING,
        CONNECTION_STATE_FAILED
    }

    /**
     * 通话结果
     */
    public enum CallEndReason {
        LOCAL_HANGUP,   // 本地正常挂断
        REMOTE_HANGUP,  // 远端（对端）正常挂断
        REMOTE_REJECT,    // 远端拒绝呼叫
        TIMEOUT,  // 呼叫超时
        NETWORK_ERROR,             // 网络错误
        CONNECT_FAILED, // 连接失败
        SYSTEM_INTERRUPT,       // 系统中断
        SERVER_TIME_LIMIT_NON_MEMBER,    // 非会员被服务端强制挂断
        SERVER_TIME_LIMIT_MEMBER,    // 会员被服务端强制挂断
        SERVER_ROOM_CLOSED, // 服务端关闭了房间
        UNKNOWN; // 未知原因
    }

    public enum VideoStreamType {
        BIG, MIDDLE, SMALL, SUB
    }

    public enum VideoErrorType {
        NO_CAMERA,
        CAMERA_ERROR,
        CAMERA_TIMEOUT,
        VIDEO_STREAM_EXCEPTION,
    }

    public enum InviteFailCode {
        OFFLINE,//离线
        CALLING,//忙线
        NOT_EXIST,//不存在
        UPGRADING,//更新中
        USER_SUSPENDED,//被禁用
        USER_CANCELED,//被删除
        REJECT,             // 拒绝
        LOCAL_VERSION_LOW,  // 本地版本低
        REMOTE_VERSION_LOW, // 远端版本低
        UNKNOWN;
    }

    public enum AudioRecognizeType {
        PARTIAL,//片段识别
        FINAL,//完整句
        TRANSLATE//翻译
    }

    public enum  AudioRecognizeError{
        LIMIT,//个人语音识别免费次数用完，
        Concurrency,//并发超出限制
        FAIL,//翻译失败，可重连，

    }

    public static class CameraDevice {
        public String usbDeviceName;
        public String productName;
        public int pid;
        public int vid;

        /**
         * This constructor leaves pid and vid at 0.
         */
        public CameraDevice(String usbDeviceName, String productName) {
            this.usbDeviceName = usbDeviceName;
            this.productName = productName;
        }

        public CameraDevice(String usbDeviceName, String productName, int pid, int vid) {
            this.usbDeviceName = usbDeviceName;
            this.productName = productName;
            this.pid = pid;
            this.vid = vid;
        }

        @Override
        public String toString() {
            // Prints only the two names, not pid or vid.
            return "CameraDevice{" +
                    "usbDeviceName='" + usbDeviceName + '\'' +
                    ", productName='" + productName + '\'' +
                    '}';
        }
    }

    public static class NetworkQuality {
        public static final int test = 0;
        public String number;
        public int type;
        public String stream;

        /**
         * With this constructor stream stays null and type stays 0.
         */
        public NetworkQuality(String number) {
            this.number = number;
        }

        public NetworkQuality(String number, String stream, int type) {
            this.number = number;
            this.type = type;
            this.stream = stream;
        }

        @Override
        public String toString() {
            // Leaves out stream.
            return "NetworkQuality{" +
                    "number='" + number + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    public static class RoomUserInfo {
        public String number;

        public String nickName;
        public String avatarUrl;
        public boolean camera;

        /**
         * camera is not set here and starts as false.
         */
        public RoomUserInfo(String number, String nickName, String avatarUrl) {
            this.number = number;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
        }
    }


    public static class SubscribeInfo {
        public SubscribeInfo(String number, VideoStreamType videoStreamType) {
            this.number = number;
            this.videoStreamType = videoStreamType;
        }

        public String number;
        public VideoStreamType videoStreamType;
    }

    public interface LoginListener {
        void onSuccess(String number);

        /**
         * Part of the interface even though autoLogin above only ever calls onSuccess.
         */
        void onError(int errorCode, String errorMsg);
    }

    public interface ReceivedCallListener {
        void onReceiveCall(String number, String nickName, String sessionId);

        void onReceiveRoomCall(String roomId, String roomName, String roomNumber);
    }

    public abstract CameraControl getCameraControl();

    public abstract void enterRoom(String nodeNumber, String nodePassword, boolean enableCamera, boolean enableMic, boolean enableSpeaker, boolean isHost, List<String> memberNumberList);

    // 邀请
    public abstract void inviteUser(List<String> numbers);

    // 设置演示者、联合主持人
    public abstract void setPresenter(String userNumber);

    public abstract void setCoHost(String userNumber);

    // 设置辅屏
    public abstract void setSecondScreen(List<String> userNumbers);

    // 取消演示者、联合主持人
    public abstract void cancelPresenter(String userNumber);

    public abstract void cancelCoHost(String userNumber);

    // 踢人
    public abstract void kickOutUser(String userNumber);

    // 订阅远端视频
    public abstract void subscribeRemoteVideo(List<ResponeSRSMemberInfo> remoteNumbers);

    public abstract void subscribeRemoteVideo1(List<SubscribeInfo> remoteNumbers);

    public abstract void hangup(boolean breakLoop);

    public abstract void startScreenCaptureTest(Intent permissionIntent);

    public abstract void startScreenCapture();

    public abstract void stopScreenCapture();

    public abstract void enableCustomVideo(boolean enable);

    public abstract void enableLocalVideo(boolean enable);

    public abstract void enableLocalAudio(boolean enable);

    public abstract void muteLocalAudio(boolean mute);

    public abstract void muteLocalVideo(boolean mute);

    public abstract void muteRemoteAudio(boolean mute);

    public abstract void setResponeCallVideo(ResponeCallVideo response);

    public abstract String getSessionId();

    public abstract String getP2PAvatarUrl();

    public abstract void switchToMeeting(boolean enableAudio);

    public abstract String getRemoteUserNumber();

    public abstract String getRemoteUserNickName();

    public abstract boolean isP2PShareScreen();

    public abstract boolean isRoomCall();

    public abstract void requestRemoteUserMediaStream(String userNumber, MediaStream stream);

    public abstract void closeRemoteUserMediaStream(String userNumber, MediaStream stream);

    // 是否有摄像头
    public abstract boolean hasCamera();

    public abstract void openAnnotationPermission();

    public abstract void closeAnnotationPermission();

    public abstract void openWhiteboard();

    public abstract void closeWhiteboard();

    public abstract void p2pInvite(String number, String shareUserName);

    public abstract void call(String number);

    public abstract void rejectCall();

    public abstract void answerCall();


    public abstract void startShareMode(String id);

    public abstract void startShareMode();

    public abstract void stopShareMode();

    private static class RemoteUserInfo {
        String number;
        String jid;
        String version;
        String nickName;

        /**
         * Parameters come in the order number, jid, nickName, version, which differs from the
         * field order; the two constructors below pass their values in this parameter order.
         */
        public RemoteUserInfo(String number, String jid, String nickName, String version) {
            this.number = number;
            this.jid = jid;
            this.version = version;
            this.nickName = nickName;
        }

        protected RemoteUserInfo(ResponeCallVideo responeCallVideo) {
            // The number and nickname come from the response content, the jid from its sender
            // field and the version from the response itself.
            this(responeCallVideo.getContent().getMzNumber(), responeCallVideo.getFrom(), responeCallVideo.getContent().getNickName(), responeCallVideo.getVersion());
        }

        protected RemoteUserInfo(ResponseQueryUserInfo infoContent) {
            // Takes the number, jid, nickname and XMPP version field from a user-info query
            // result.
            this(infoContent.getMzNum(), infoContent.getJid(), infoContent.getNickName(), infoContent.getXmpp_ver());
        }
    }
}
