/*
 * Acts as the single, lazily created entry point to the media layer: it records the chosen camera,
 * microphone and speaker, plus the render mode, JNI log level and echo-canceller setting, and
 * exposes call, room and device helpers around them. A remote-user search sends a query through
 * XmppManager. When a timer is requested, it reports success or failure after the countdown
 * through a listener or an EventBus event. Static wrappers forward login, presence, room,
 * signalling and contact requests straight to XmppManager. Camera PTZ and image queries delegate
 * to mVideoCapturerController, falling back to false, -1 or no action while it is null.
 */
package com.gartanix.media;

import android.app.Activity;
import android.content.Context;

import com.vellavio.mvccamerabase.CameraAttributes;
import com.gartanix.media.entity.SearchRemoteUserEntity;
import com.gartanix.media.interfaces.MediaConnectListener;
import com.gartanix.media.interfaces.OnMemberChangeListener;
import com.gartanix.media.interfaces.SearchRemoteUserListener;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.rtc.test2.video.VideoCapturerController;
import com.gartanix.rtc.transfer.RoomUserInfo;
import com.gartanix.rtc.utils.PTZManager;
import com.gartanix.util.Countdown;
import com.gartanix.util.RequestPermissionUtil;
import com.gartanix.video.camera.MzCameraConfigInfo;
import com.gartanix.video.capturer.MzCameraVideoCapturer;
import com.gartanix.video.config.ConfigOtherInfo;
import com.gartanix.video.entity.MzCameraInfoEntity;
import com.gartanix.video.enums.JniLog;
import com.gartanix.videocodec.encode.GartanixVideoEncoderWrapper;
import com.gartanix.xmpp.control.XmppManager;
import com.gartanix.xmpp.entity.CallInfo.response.ResponeCallVideo;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfCandidates;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfSDP;
import com.gartanix.xmpp.entity.LoginInfo;
import com.gartanix.xmpp.entity.Many.room.actinviteroom.RequestActInviteRoom;
import com.gartanix.xmpp.entity.Many.room.joinroom.RequestJoinRoom;
import com.gartanix.xmpp.entity.SRS.ResponeSRSMemberInfo;
import com.gartanix.xmpp.entity.UserInfo.request.ContactAdd;
import com.gartanix.xmpp.entity.UserInfo.request.ContactBatchQuery;
import com.gartanix.xmpp.entity.UserInfo.request.ContactDelete;
import com.gartanix.xmpp.entity.UserInfo.request.ContactUpdate;
import com.gartanix.xmpp.entity.UserInfo.request.UserQueryOther;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.talvoto.ViiTALKXMPPEnum;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

/**
 * 媒体管理类
 */
public class MediaManager {
    private static final String TAG = "MediaManager";
    /**
     * Holds the incoming single-call response: setResponeCallVideo stores it, singleReceiveCall
     * reads it and destorySingleInfo clears it back to null.
     */
    ResponeCallVideo responeCallVideo;//单路呼叫

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile MediaManager mediaManager = null;
    private Countdown countdown = new Countdown(5); // a timed search reports its result after 5 s

    // 权限
    public static String[] permissions = new String[]{
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };


    /**
     * Written by both selectCameraName and setCameraName and returned by getCameraName, so
     * whichever of the two ran last decides the value.
     */
    String mCameraName = ""; //本地选择摄像头
    /**
     * True selects MediaCodec rendering; false, the default, selects GL rendering. The field is
     * public, but setRenderMode is the only code here that assigns it.
     */
    public boolean sMediacodecRender;
    public String TYPE = "H264";

    /**
     * Overwritten by every searchSingleRemoteUserNumber call, so it always holds the number from
     * the most recent search.
     */
    String remoteUserNumber;//搜索用户的号码

    /**
     * When non-null, the countdown's onFinish calls this listener instead of posting a
     * SearchRemoteUserEntity on the default EventBus.
     */
    private SearchRemoteUserListener searchRemoteUserListener;
    /**
     * Read by the countdown's onFinish to choose between reporting success and failure; stopDown
     * is the only code here that assigns it, setting it to true.
     */
    private boolean isSearchSuccess = false;

    MzCameraVideoCapturer mzCameraVideoCapturer;
    VideoCapturer videoCapturer;

    public String DEVICE_ID_SPEAKER_NAME = ""; //扬声器
    public int DEVICEID_MIC = -5; // 麦克风
    public String DEVICEID_MIC_NAME = "";
    /**
     * Index of the chosen camera, 0 until selectCamera replaces it.
     */
    public int DEVICEID_CAMERA = 0;


    /**
     * Created on first use by checkDeviceManagerisNUll, so it stays null until a device query
     * runs.
     */
    DeviceManager deviceManager;//获取设备列表


    /**
     * Static, so the value set through setEchoCancelerType is shared process-wide rather than held
     * per instance.
     */
    static int echoCancelerType;
    //是否允许上报SDK数据
    public static boolean allowReportCallStats;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private MediaManager() {
    }

    public void setJNILogShowLevel(JniLog jniLog){
        // Writes a static field of ConfigOtherInfo, so the enum's logLevel applies globally, not
        // only to this manager.
        ConfigOtherInfo.SHOW_JNI_LOG=jniLog.logLevel;
    }

    public void setEchoCancelerType(int echoCancelerType){
        // Assigned through the class name because the parameter has the same name as the static
        // field and would otherwise shadow it.
        MediaManager.echoCancelerType=echoCancelerType;
    }

    /**
     * 仅会调整视频渲染
     * @param renderType 1 表示使用MediacodeRender 渲染，0 表示使用GL 渲染
     */
    public void setRenderMode(int renderType){
        // Only the exact value 1 picks MediaCodec. 0 and every other value, for example 2 or -1,
        // fall through to GL rendering.
        if(renderType==1){
            sMediacodecRender=true;
        }else{
            sMediacodecRender=false;
        }
    }

    /**
     * 用于动态捕捉请求权限,如果不需要请求的权限可以修改代码
     *
     * @param activity
     */
    public void RequestPermission(final Activity activity) {
        // Passes the public permissions array as it stands at call time, so replacing or editing
        // that array beforehand changes what is requested.
        RequestPermissionUtil.request(activity, permissions, null);
    }

    public static MediaManager getInstance() {
        // The first, unsynchronized check keeps the common path lock-free once the instance
        // exists.
        if (mediaManager == null) {
            synchronized (MediaManager.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each creating an instance.
                if (mediaManager == null) {
                    mediaManager = new MediaManager();
                }
            }
        }
        return mediaManager;
    }

    /**
     * 选择摄像头
     *
     * @param name
     */
    public void selectCameraName(String name) {
        this.mCameraName = name;
        // After storing the name, logs the pid that MzCameraConfigInfo.getPid returns for it.
        MzLogger.iSDK("TimTest pid=" + MzCameraConfigInfo.getPid(name));
    }


    /**
     * 获取摄像头名称
     *
     * @return
     */
    public String getCameraName() {
        return mCameraName;
    }


    /**
     * 选择摄像头
     *
     * @param DEVICEID_CAMERA
     */
    public void selectCamera(int DEVICEID_CAMERA) {
        this.DEVICEID_CAMERA = DEVICEID_CAMERA;
    }


    /**
     * 选择麦克风
     *
     * @param DEVICEID_MIC_NAME
     */
    public void selectMicName(String DEVICEID_MIC_NAME) {
        this.DEVICEID_MIC_NAME = DEVICEID_MIC_NAME;
    }

    /**
     * 选择麦克风
     *
     * @param DEVICEID_MIC
     */
    public void selectMic(int DEVICEID_MIC) {
        this.DEVICEID_MIC = DEVICEID_MIC;
    }

    /**
     * 选择扬声器
     *
     * @param DEVICE_ID_SPEAKER_NAME
     */
    public void selectSpeakerName(String DEVICE_ID_SPEAKER_NAME) {
        this.DEVICE_ID_SPEAKER_NAME = DEVICE_ID_SPEAKER_NAME;
    }

    /**
     * 获取本地摄像头
     *
     * @return
     */
    public List<MzCameraInfoEntity> getDeviceCameraInfos() {
        // Ensures deviceManager exists before it is dereferenced; without this, the first call
        // would throw a NullPointerException.
        checkDeviceManagerisNUll();
        return deviceManager.getCameraInfos();
    }

    public List<String> getDeviceMicList(Context context) {
        checkDeviceManagerisNUll();
        // Calls a static DeviceManager method, so the result does not depend on the instance
        // created just before.
        return DeviceManager.getSupportAudioDevices(context, 1);
    }

    private void checkDeviceManagerisNUll() {
        // Creates the manager only once; later calls reuse the same object, so any state it holds
        // persists between device queries.
        if (deviceManager == null) {
            deviceManager = new DeviceManager();
        }
    }

    public String getSid() {
        return "";
    }


    /**
     * 搜索远程用户，默认为1
     *
     * @param searchRemoteUserNumber
     */
    public void searchSingleRemoteUserNumber(String searchRemoteUserNumber) {
        // Uses the defaults queryType "1", viewState false and no timer, so no countdown callback
        // fires. For example, "8001" sends UserQueryOther("8001", "1", "0").
        searchSingleRemoteUserNumber(searchRemoteUserNumber, "1", false, false);
    }

    /**
     * 搜索远程用户获取信息
     *
     * @param searchRemoteUserNumber 用户账号
     * @param queryType              要搜索的账号类别（为1时表示终端号码，为0时表示注册账号）
     * @param viewState              是否隐私（1为否，0为是）
     * @param isUseTimer             是否使用定时器回调
     */
    public void searchSingleRemoteUserNumber(String searchRemoteUserNumber, String queryType,
                                             boolean viewState, boolean isUseTimer) {
        // Recorded first, replacing the number from any earlier search.
        this.remoteUserNumber = searchRemoteUserNumber;
        // The boolean becomes the string flag the query takes: true gives "1" and false gives "0".
        UserQueryOther userQueryOther = new UserQueryOther(searchRemoteUserNumber, queryType, viewState ? "1" : "0");
        // The query is sent whether or not isUseTimer is set; the timer only controls whether a
        // success or failure callback follows.
        XmppManager.userQueryOther(userQueryOther);

        if (isUseTimer) {
            // Each timed search replaces the listener on the one shared countdown, so the most
            // recent search decides what onFinish reports.
            countdown.setCountdownListener(new Countdown.CountdownListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onUpdate(int secondsUntilFinished) {

                }

                @Override
                public void onFinish() {

                    // The outcome is whatever isSearchSuccess holds when the countdown finishes;
                    // it is not computed from the query itself.
                    if (isSearchSuccess) {
                        if (searchRemoteUserListener != null) {
                            searchRemoteUserListener.searchSuccess();
                        } else {
                            // With no listener registered, the result goes out on the default
                            // EventBus, and the event carries the flag, which is true on this
                            // branch.
                            EventBus.getDefault().post(new SearchRemoteUserEntity(isSearchSuccess));
                        }
                    } else {
                        if (searchRemoteUserListener != null) {
                            searchRemoteUserListener.searchFail();
                        } else {
                            // The failure path mirrors the success path, so the event carries
                            // false and subscribers can tell the two cases apart.
                            EventBus.getDefault().post(new SearchRemoteUserEntity(isSearchSuccess));
                        }
                    }
                }
            });
            // Started only after the listener is set, so onFinish uses this search's callbacks.
            countdown.start();
        }
    }

    /**
     * 停止搜索
     */
    void stopDown() {
        // Guards against a null countdown; the field is assigned at construction but is not final.
        if (countdown != null) {
            // The flag is set before the countdown is stopped, so any callback that reads it
            // afterwards sees success.
            isSearchSuccess = true;
            countdown.stop();
        }
    }

    //设置接听的参数
    private void setSingleReceiveData(ResponeCallVideo responeCallVideo) {
        checkP2PisNotNUll();
    }


    public void destorySingleInfo() {
        // Defaults to not reporting the hang-up to the server.
        destorySingleInfo(false);
    }

    /**
     * 清理单路呼叫的参数
     *
     * @param isReportToServer 告诉服务器是否挂断
     */
    public void destorySingleInfo(boolean isReportToServer) {
        // After this, singleReceiveCall logs null until setResponeCallVideo stores a new response.
        responeCallVideo = null;
    }

    //单路呼叫
    public void singleSendCall() {
        checkP2PisNotNUll();
    }


    //设置响应呼叫参数
    public void setResponeCallVideo(ResponeCallVideo responeCallVideo) {
        MzLogger.e("viiTest responeCallVideo init =" + responeCallVideo);
        this.responeCallVideo = responeCallVideo;
    }


    //响应呼叫
    public void singleReceiveCall() {
        checkP2PisNotNUll();
        // Uses the response stored by setResponeCallVideo, so that call must come first for a
        // non-null value to reach setSingleReceiveData.
        MzLogger.e("viiTest responeCallVideo =" + responeCallVideo);

        //设置接听的参数
        setSingleReceiveData(responeCallVideo);

    }

    //多路会议密码
    public void setMultiplePassword(String multiplePassword) {
        checkSrsisNotNUll();
    }

    //多路会议是否屏蔽自己的声音
    public void setMultipleCloseMic(boolean isCloseMic) {
        checkSrsisNotNUll();
    }

    //多路会议是否屏蔽自己的视频
    public void setMultipleCloseVideo(boolean isCloseVideo) {
        checkSrsisNotNUll();
    }

    //多路会议设置参数
    public void setMultipleRoomParams(String multipleRoomNumber, String multiplePassword,
                                      boolean isCloseMic, boolean isCloseVideo) {
        checkSrsisNotNUll();
    }

    public void onMultipleSwitchEncoder(){
        checkSrsisNotNUll();
    }

    public void onMultipleSwitchDecoder(){
        checkSrsisNotNUll();
    }

    //多路成员选择硬编码
    public void selectHardDecode(List<RoomUserInfo> memberInfos){
    }

    /**
     * 按序号开启解码
     * @param numberIndex 序号，如开启第一个回调的就传1
     */
    public void switchDecoderByIndex(int numberIndex){
        checkSrsisNotNUll();
    }

    /**
     * 加入多路会议
     */
    public void joinMultipleRoom() {
        // Joins with parameters, which is the false default.
        joinMultipleRoom(false);
    }


    /**
     * 加入多路会议
     *
     * @param isJoinRoomWithoutParam 是否不带参数，默认为false
     */
    public void joinMultipleRoom(boolean isJoinRoomWithoutParam) {
        checkSrsisNotNUll();
        MzLogger.iSDK(" joinroom joinMultipleRoom ");
    }


    /**
     * 多路成员加入,退出回调
     *
     * @param onMemberChangeListener
     */
    public void setOnMemberChangeListener(OnMemberChangeListener onMemberChangeListener) {
        checkSrsisNotNUll();
    }

    /**
     * 请求多路成员视频
     *
     * @param responeSRSMemberInfo
     * @param videoSink
     */
    public void onPlayStreamMultiple(ResponeSRSMemberInfo responeSRSMemberInfo, VideoSink videoSink) {
        checkSrsisNotNUll();
    }

    /**
     * 打开多路
     * @param responeSRSMemberInfo
     */
    public void onPlayStreamMultiple(ResponeSRSMemberInfo responeSRSMemberInfo) {
        checkSrsisNotNUll();
    }

    /**
     * 打开多路
     *
     * @param responeSRSMemberInfoList
     */
    public void onPlayStreamMultiple(List<ResponeSRSMemberInfo> responeSRSMemberInfoList) {
        MzLogger.i("testSRS onplaystream SRSRoomPeerConnectionObserver =");

        checkSrsisNotNUll();

    }

    /**
     * 请求多路成员视频
     *
     * @param responeSRSMemberInfos
     * @param videoSinkMap
     */
    public void onPlayStreamMultiple(List<ResponeSRSMemberInfo> responeSRSMemberInfos, Map<String, ? extends VideoSink> videoSinkMap) {
        checkSrsisNotNUll();
    }


    /**
     * 开启多路接收所有流
     */
    public void startMultipleAllStream() {
        checkSrsisNotNUll();
    }

    /**
     * 开启多路接收所有音频流
     */
    public void startMultipleAllAudioStream() {
        checkSrsisNotNUll();
    }

    /**
     * 关闭多路接收所有流
     */
    public void stopMultipleAllStream() {
        checkSrsisNotNUll();
    }

    /**
     * 关闭多路接收所有音频流
     */
    public void stopMultipleAllAudioStream() {
        checkSrsisNotNUll();
    }

    /**
     * 开启多路接收所有视频流
     */
    public void startMultipleAllVideoStream() {
        checkSrsisNotNUll();
    }

    /**
     * 关闭多路接收所有视频流
     */
    public void stopMultipleAllVideoStream() {

    }

    public void sendVoiceToTextInfo(String callId, String content,int isLast) {

    }

    //-----------------------------------------------xmpp--------------------------------------------------- XMPP

    /**
     * 登录xmpp
     *
     * @param loginInfo
     */
    public static void loginXmpp(LoginInfo loginInfo) {
        // Each static method in this section forwards its argument unchanged to the matching
        // XmppManager call, so they can be used without getInstance.
        XmppManager.login(loginInfo);
    }

    public static void loginOutXmpp() {
        XmppManager.loginOut();
    }

    public static void xmppSetPresence(ViiTALKXMPPEnum.PresenceState loginInfo) {
        XmppManager.xmppSetPresence(loginInfo);
    }

    public static void confSDPXmpp(ConfSDP confSDP) {
        XmppManager.confSDP(confSDP);
    }

    public static void confCandidatesXmpp(ConfCandidates confCandidates) {
        XmppManager.confCandidates(confCandidates);
    }

    public static void joinRoomXmpp(RequestJoinRoom requestJoinRoom) {
        XmppManager.joinRoom(requestJoinRoom);
    }

    public static void leaveRoomXmpp() {
        XmppManager.leaveRoom();
    }

    public static void inviteRoomXmpp(RequestActInviteRoom requestActInviteRoom) {
        XmppManager.inviteRoom(requestActInviteRoom);
    }

    public static void inviteRefuseXmpp() {
        XmppManager.inviteRefuse();
    }

    public static void shareScreenJoinXmpp() {
        XmppManager.shareScreenJoin();
    }

    /**
     * Unlike the no-argument leaveRoomXmpp, which calls XmppManager.leaveRoom, this overload sends
     * cmdLeaveRoom for the given display.
     */
    public static void leaveRoomXmpp(String display) {
        XmppManager.cmdLeaveRoom(display);
    }

    public static void openVideoXmpp(String display) {
        XmppManager.cmdOpenVideo(display);
    }

    public static void closeVideoXmpp(String display) {
        XmppManager.cmdCloseVideo(display);
    }

    public static void openMicXmpp(String display) {
        XmppManager.cmdOpenMic(display);
    }

    public static void closeMicXmpp(String display) {
        XmppManager.cmdCloseMic(display);
    }

    public static void openSpeakerXmpp(String display) {
        XmppManager.cmdOpenSpeaker(display);
    }

    /**
     * 关闭扬声器
     *
     * @param display
     */
    public static void closeSpeakerXmpp(String display) {
        XmppManager.cmdCloseSpeaker(display);
    }

    /**
     * 切换主持人
     *
     * @param display
     */
    public static void actPresideResetXmpp(String display) {
        XmppManager.actPresideReset(display);
    }

    public static void actDisenableMicXmpp() {
        XmppManager.actDisenableMic();
    }


    /**
     * 获取会议室
     */
    public static void actGetRoomsXmpp() {
        XmppManager.actGetRooms();
    }


    public static void actOpenSrsVideoXmpp(String roomId) {
        XmppManager.actOpenSrsVideo();
    }

    public static void actCloseSrsVideoXmpp() {
        XmppManager.actCloseSrsVideo();
    }


    /**
     * 获取通讯录列表
     */
    public static void contactBatchQueryXmpp(ContactBatchQuery contactBatchQuery) {
        // Forwards to contactBatchQueryOwn, the XmppManager method this batch query maps to.
        XmppManager.contactBatchQueryOwn(contactBatchQuery);
    }

    /**
     * 删除联系人
     */
    public static void contactDeleteXmpp(ContactDelete contactDelete) {
        XmppManager.contactDelete(contactDelete);
    }

    /**
     * 更新联系人信息
     */
    public static void contactUpdateXmpp(ContactUpdate contactUpdate) {
        XmppManager.contactUpdate(contactUpdate);
    }


    /**
     * 添加联系人
     * @param contactAdd
     */
    public static void contactAddXmpp(ContactAdd contactAdd) {
        XmppManager.contactAdd(contactAdd);
    }


    /**
     * 获取Web token
     */
    public static void userGetWebTokenXmpp() {
        XmppManager.userGetWebToken();
    }




    //-----------------------------------------------xmpp-----------------------------------------------------

    /**
     * 连接自定义
     * @param connectListener
     */
    public void setPeerConnectionListener(MediaConnectListener connectListener){

    }

    private void getVideoCapturer() {
        checkP2pOrSrsisNotNUll();
    }

    /**
     * Read by every PTZ and camera-attribute method below, and each of them checks it for null
     * before use.
     */
    VideoCapturerController mVideoCapturerController;

    public void ptzCallerVideo(PTZManager.PTZParam ptzParam) {
        // Acts only when a capturer controller exists; otherwise the PTZ request is dropped
        // without error.
        if (mVideoCapturerController != null) {
            mVideoCapturerController.ptzCaller(ptzParam);
        }
    }

    public void setRotation(int rotation) {
        // The rotation is stored in a static field of GartanixVideoEncoderWrapper, so it is shared
        // by every encoder that reads it.
        GartanixVideoEncoderWrapper.rotation = rotation;
    }

    public void ptzFaceTraceVideo(boolean isFaceTrace) {
        // With no controller present, face tracing cannot be toggled and the call has no effect.
        if (mVideoCapturerController != null) {
            mVideoCapturerController.ptzFaceTrace(isFaceTrace);
        }
    }

    /**
     * 设置声音跟踪参数
     *
     * @param isMicTrace
     */
    public void ptzMicTraceVideo(boolean isMicTrace) {
        if (mVideoCapturerController != null) {
            mVideoCapturerController.ptzMicTrace(isMicTrace);
        }
    }

    /**
     * 获取是否开启人脸跟踪
     *
     * @return
     */

    public boolean isOpenPtzFaceTraceVideo() {
        // Short-circuit evaluation queries the controller only when it is non-null, so this
        // returns false instead of throwing when it is missing.
        if (mVideoCapturerController != null && mVideoCapturerController.isOpenPtzFaceTrace()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取是否开启声音跟踪
     *
     * @return
     */
    public boolean isOpenPtzMicTraceVideo() {
        if (mVideoCapturerController != null && mVideoCapturerController.isOpenPtzMicTrace()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否 支持自动跟踪 参数配置
     *
     * @return
     */
    public boolean isSupportFaceTraceVideo() {
        if (mVideoCapturerController != null && mVideoCapturerController.isSupportPtzFaceTrace()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 是否 支持 声音跟踪
     *
     * @return
     */
    public boolean isSupportMicTraceVideo() {
        if (mVideoCapturerController != null && mVideoCapturerController.isSupportPtzMicTrace()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 是否 支持 镜像设置
     *
     * @return
     */
    public boolean isSupportMirrorVideo() {
        // A missing controller reads as no mirror support, so callers cannot tell "unsupported"
        // apart from "no controller yet".
        if (mVideoCapturerController != null && mVideoCapturerController.isSupportMirrorVideo()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 是否 摄像头支持 方向设置
     */
    public boolean isSupportPtzVideo() {
        if (mVideoCapturerController != null && mVideoCapturerController.isSupportPtz()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 是否 摄像头支持 图像翻转
     */
    public boolean isSupportFlipVideo() {
        if (mVideoCapturerController != null && mVideoCapturerController.isSupportFlip()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取镜像状态
     */
    public boolean getPtzMirrorHorizontallyVideo() {
        // Reports false both when the image is not mirrored and when there is no controller.
        if (mVideoCapturerController != null && mVideoCapturerController.getPtzMirrorHorizontally()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取翻转状态
     */
    public boolean getPtzFlipVerticalVideo() {
        if (mVideoCapturerController != null && mVideoCapturerController.getPtzFlipVertical()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置摄像头的相关机能
     *
     * @param ptzParam
     * @param paramsValue
     */
    public boolean setGraphicsVideo(PTZManager.PTZParam ptzParam, int paramsValue) {
        if (mVideoCapturerController != null) {
            // Returns the controller's own result; the false below is returned only when there is
            // no controller.
            return mVideoCapturerController.setGraphics(ptzParam, paramsValue);
        }
        return false;
    }

    /**
     * 获取摄像头的相关值
     *
     * @param ptzParam
     */
    public int getGraphicsVideo(PTZManager.PTZParam ptzParam) {
        if (mVideoCapturerController != null) {
            return mVideoCapturerController.getGraphics(ptzParam);
        }
        // Returned when no controller exists, so a caller gets -1 instead of a real reading until
        // the controller is set.
        return -1;
    }


    /**
     * 支持的设置功能
     *
     * @param cameraAttributes
     * @return
     */
    public boolean isSupportCameraAttributes(CameraAttributes cameraAttributes) {
        if (mVideoCapturerController != null) {
            // Delegates the attribute check; a missing controller reports every attribute as
            // unsupported.
            return mVideoCapturerController.isSupportCameraAttributes(cameraAttributes);
        }
        return false;
    }


    /**
     * 检查是否P2P没有初始化
     */
    private void checkP2PisNotNUll() {

    }

    private void checkSrsisNotNUll() {

    }

    private void checkP2pOrSrsisNotNUll() {

    }


    public List<ResponeSRSMemberInfo> getMultipleParticipants() {
        // Returns null rather than an empty list, so callers must null-check before iterating.
        return null;
    }

    public boolean isSingleCall() {
        // Always reports false, so code that branches on it takes the path for calls that are not
        // single calls.
        return false;
    }

    public void reJoinSrsRoom() {

    }

    public void requestKeyFrame() {

    }

    public String setCameraName(String name) {
        // Stores the name in mCameraName and returns the argument as given, so getCameraName
        // reflects this call.
        this.mCameraName = name;
        return name;
    }



}
