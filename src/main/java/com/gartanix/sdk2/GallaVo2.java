/*
 * Wraps one process-wide RTC session around the native VRTCSDK: the constructor claims the
 * single-instance slot in the shared gallaVo2Param, builds the camera and audio managers and the
 * RTCProcess message handler, then schedules one-time SDK initialization. Call-control work
 * (starting a P2P call, stopping it, sending JSON events) is handed to the single-thread
 * v_rtc_executor, so native_rtc_id, rtcParam and p2pInfo2 are changed by those tasks in order.
 * Camera frames and camera messages from VCameraManager pass through MyVideoFrameObserver to the
 * GallaVoObserver on a second single-thread executor, while native call messages reach RTCProcess
 * through ProcessVRTCMessage. A call must be started with startP2PCall before candidate, audio or
 * processing events are useful, because they all target the current native_rtc_id.
 */
package com.gartanix.sdk2;

import android.content.Context;
import android.util.Log;

import com.gartanix.sdk.VideoFrameObserver;
import com.gartanix.sdk.cameras.uvc.UVCUtil;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk.talvoto.TalvoToAudioDeviceModule;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.TalvoToCameraCaptureFormat;
import com.gartanix.sdk.gallavo.TalvoToMicrophone;
import com.gartanix.sdk.gallavo.TalvoToRunnable;
import com.gartanix.sdk.gallavo.TalvoToSpeaker;
import com.gartanix.sdk.gallavo.GallaVoObserver;
import com.gartanix.sdk2.audio.VAudioManager;
import com.gartanix.sdk2.cameras.VCameraManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.gallavo.VRTCSDK;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.VideoFrame;

public class GallaVo2 {
    static final String TAG =  "GallaVo2";
    /**
     * aecMode holds one of these values; it is read only when initRTCCall builds the call JSON, so
     * a change affects only calls started afterwards.
     */
    public static final int AEC_MODE_AUTO = 0;
    public static final int AEC_MODE_SOFTWARE = 1;
    public static final int AEC_MODE_NONE = 2;
    /**
     * startP2PCall sets rtcCallType to RTC_CALL_P2P and nothing resets it; it is read only for the
     * error message in initRTCCall.
     */
    public static final int RTC_CALL_NONE = 0;
    public static final int RTC_CALL_P2P = 1;
    /**
     * Tasks on this executor run one at a time on one thread, which keeps SDK init and call start,
     * stop and parameter changes in submission order.
     */
    private static ExecutorService v_rtc_executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "ViiTalkRtc2Thread"));
    /**
     * Observer callbacks run here, off the camera thread, one at a time in the order they were
     * queued.
     */
    private static ExecutorService rtc_observer_executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "RtcObserverThread"));
    /**
     * Static, so the single-instance slot and the SDK-initialized flag are shared by every
     * GallaVo2 in the process.
     */
    static final GallaVo2Param gallaVo2Param = new GallaVo2Param();
    /**
     * Only incremented and logged by the constructor, as a count of constructions.
     */
    static volatile int createTimes = 0;
    /**
     * Both values are read when the constructor starts VLog initialization, so setVLogPath and
     * setVLogFileName must be called before constructing.
     */
    static String vlog_path = "";
    static String vlog_filename = "";
    Context app_context = null;
    GallaVoObserver rtcObserver = null;
    EglBase eglBase = null;
    VCameraManager vCameraManager = null;
    VAudioManager vAudioManager = null;
    RTCProcess rtcProcess = null;
    int rtcCallType = RTC_CALL_NONE;
    P2PInfo2 p2pInfo2 = null;
    RTCParam rtcParam = null;
    /**
     * Assigned from VRTC_StartCall in initRTCCall, reset in stopRTCCall, and passed to every
     * VRTC_SetParams call.
     */
    int native_rtc_id = 0; //VRTCSDK返回的ID, 0表示无效
    int aecMode = AEC_MODE_AUTO;
    MyVideoFrameObserver videoFrameObserver = null;
    public GallaVo2(Context app_context, GallaVoObserver rtcObserver, EglBase eglBase) {
        // Started before the argument checks, so logging is initialized even if the constructor
        // then throws.
        new Thread(() -> VLog.init(app_context, vlog_path, vlog_filename), "VLogThread").start();

        // eglBase is not checked; it may be null and only appears in the message.
        if (app_context == null || rtcObserver == null) {
            throw new IllegalArgumentException("app_context:" + app_context + ", rtcObserver:" + rtcObserver + ", eglBase:" + eglBase);
        }

        // A second constructor call before dispose throws here, leaving the first instance
        // registered.
        synchronized (gallaVo2Param) {
            if (gallaVo2Param.instance != null) {
                throw new RuntimeException("app_context:" + app_context + ", Already Exist GallaVo:" + gallaVo2Param.instance);
            }
            gallaVo2Param.instance = this;
        }

        this.app_context = app_context;
        this.rtcObserver = rtcObserver;
        this.eglBase = eglBase;

        VLog.i(TAG, "Check ability, Log4a:" + Util.canUseLog4a() + ", eglCreateTimes:" + Util.eglCreateTimes + ", UVC:" + Util.canUVC() + ", UAC:" + Util.canUAC() + ", " + this + ", createTimes:" + (++createTimes) + ", vlog_path:" + vlog_path + ", vlog_filename:" + vlog_filename);
        videoFrameObserver = new MyVideoFrameObserver();
        vCameraManager = new VCameraManager(app_context, eglBase, videoFrameObserver);
        vAudioManager = new VAudioManager(app_context);
        rtcProcess = new RTCProcess(rtcObserver);
        initVRTCSDK();
    }

    /**
     * Clears only the single-instance slot so another GallaVo2 can be constructed; calls and
     * capture are ended by stopRTCCall and stopCameraCapture.
     */
    public void dispose() {
        synchronized (gallaVo2Param) {
            gallaVo2Param.instance = null;
        }
    }

    public class MyVideoFrameObserver implements VideoFrameObserver {
        /**
         * Logs every 300th frame: frames 0, 300, 600 and so on.
         */
        int captureCount = 0;
        @Override
        public void onVideoFrame(String track_id, String source_id, VideoFrame videoFrame) {
            if (captureCount % 300 == 0) {
                VLog.i("MyVideoFrameObserver", "number:" + track_id + ", mediaInfo:" + source_id + ", VideoFrame:" + videoFrame.getRotatedWidth() + "x" + videoFrame.getRotatedHeight() + ", captureCount:" + captureCount + ", rtcObserver:" + rtcObserver);
            }
            // The retain keeps the frame's buffer alive after onVideoFrame returns; the queued
            // task releases it once the observer is done, balancing the count.
            videoFrame.retain();
            rtc_observer_executor.execute(() -> {
                rtcObserver.onVideoFrame(track_id, source_id, videoFrame);
                videoFrame.release();
            });
            // Touched only on the thread that calls onVideoFrame, never inside the executor task.
            captureCount += 1;
        }

        @Override
        public void onStopRender(String track_id) {
            rtc_observer_executor.execute(() -> {
                rtcObserver.onStopRender(track_id);
            });
        }

        @Override
        public void onCameraMessage(int msgID, String track_id, String description) {
            VLog.i("MyVideoFrameObserver", "msg:" + msgID + ", info:" + track_id + ", errInfo:" + description);
            rtc_observer_executor.execute(() -> {
                rtcObserver.onMessage(msgID, track_id, description);
            });
        }
    }
    /**
     * The synchronized blocks guard instance; VRTCSDK_initialized is read and written only inside
     * the initVRTCSDK task.
     */
    static class GallaVo2Param {
        GallaVo2 instance = null;
        boolean VRTCSDK_initialized = false;
    }

    public static void setVLogPath(String path) {
        vlog_path = path;
    }

    public static void setVLogFileName(String filename) {
        vlog_filename = filename;
    }

    void initVRTCSDK() {
        TalvoToRunnable.invoke(v_rtc_executor, new TalvoToRunnable("initVRTCSDK", TAG) {
            @Override
            public void run() {
                // Makes initialization once per process; if initialize throws, the flag stays
                // false and the next constructed instance tries again.
                if (gallaVo2Param.VRTCSDK_initialized) {
                    return;
                }
                try {
                    VRTCSDK.initialize();
                    VRTCSDK.setLogLevel(2);
                    // Gives WebRTC the application context it needs for later audio and video
                    // work.
                    ContextUtils.initialize(app_context);
                    gallaVo2Param.VRTCSDK_initialized = true;
                    Log.d(TAG, "VRTCSDK.initialize");
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e.toString());
                }
            }
        });

    }

    public List<TalvoToCamera> getTalvoToCameras() {
        return vCameraManager.getTalvoToCameras();
    }

    public List<TalvoToMicrophone> getTalvoToMicrophones() {
        return vAudioManager.getTalvoToMicrophones();
    }

    public List<TalvoToSpeaker> getTalvoToSpeakers() {
        return vAudioManager.getTalvoToSpeakers();
    }

    public void startP2PCall(P2PInfo2 p2PInfo2) {
        // Set on the caller's thread right away, while the call itself is set up later by the
        // executor task.
        rtcCallType = RTC_CALL_P2P;
        TalvoToRunnable.invoke(v_rtc_executor, new TalvoToRunnable("startP2PCall", TAG) {
            @Override
            public void run() {
                p2pInfo2 = p2PInfo2.copy();
                initRTCCall();
            }
        });
    }

    /**
     * Frame forwarding is turned off before the native call is stopped, and native_rtc_id and
     * rtcParam are cleared afterwards so initRTCCall's guard lets a new call start.
     */
    public void stopRTCCall() {
        TalvoToRunnable.invoke(v_rtc_executor, new TalvoToRunnable("stopRTCCall", TAG) {
            @Override
            public void run() {
                VLog.i(TAG, "stopRTCCall, native_rtc_id:" + native_rtc_id);
                vCameraManager.setSendVideoFrameToNative(false);
                VRTCSDK.VRTC_StopCall(native_rtc_id);
                native_rtc_id = 0;
                VLog.i(TAG, "stopRTCCall end.");
                rtcParam = null;
            }
        });
    }

    public void setAecMode(int aec_mode) {
        this.aecMode = aec_mode;
    }

    /**
     * Passed to VRTC_StartCall as the message callback and forwards each message unchanged to
     * RTCProcess.
     */
    void ProcessVRTCMessage(int rtc_id, int msg_type, String json_string) {
        rtcProcess.ProcessVRTCMessage(rtc_id, msg_type, json_string);
    }

    /**
     * Runs only from the startP2PCall task; calling startP2PCall twice without stopRTCCall makes
     * this throw inside that task.
     */
    void initRTCCall() {
        if (rtcParam != null) {
            throw new RuntimeException("rtcParam:" + rtcParam + ", Already Exist RTC Call, rtcCallType:" + rtcCallType);
        }
        rtcParam = new RTCParam(eglBase);
        vAudioManager.initAudioParam();
        org.webrtc.audio.AudioDeviceModule adm = TalvoToAudioDeviceModule.createJavaAudioDevice(app_context);
        // Registers the audio device module and rtcParam's codec factories before the call is
        // started with them.
        VRTCSDK.VRTC_SetRTCParam(adm, rtcParam.gartanixVideoEncoderWrapperFactory, rtcParam.gartanixVideoDecoderWrapperFactory);
        String p2pCallInfo = p2pInfo2.toJsonString(aecMode);
        VLog.i(TAG, "StartCall, adm:" + adm + ", p2pCallInfo:" + p2pCallInfo);
        native_rtc_id = VRTCSDK.VRTC_StartCall(p2pCallInfo, this::ProcessVRTCMessage);
        VLog.i(TAG, "StartCall, native_rtc_id:" + native_rtc_id);
        // Frames go to native only after native_rtc_id has been set.
        vCameraManager.setSendVideoFrameToNative(true);
        adm.release();
    }

    /**
     * Candidates are sent to the current native_rtc_id, so they should follow startP2PCall in
     * submission order.
     */
    public void addP2PRemoteCandidate(int index, String mid, String sdp) {
        TalvoToRunnable.invoke(v_rtc_executor, new TalvoToRunnable("addP2PRemoteCandidate", TAG) {
            @Override
            public void run() {
                // For index 0, mid "audio" and sdp "candidate:x" this yields
                // {"Event":"P2PRemoteCandidate","sdp":"candidate:x","mid":"audio","index":0}.
                String json_string = "{\"Event\":\"P2PRemoteCandidate\",\"sdp\":\"" + sdp + "\"";
                json_string += ",\"mid\":\"" + mid + "\"";
                json_string += ",\"index\":" + index;
                json_string += "}";
                VLog.i(TAG, "addP2PRemoteCandidate:" + json_string);
                VLog.i(TAG, "setRTCCallParam, native_rtc_id:" + native_rtc_id + ", jsonString:" + json_string);
                VRTCSDK.VRTC_SetParams(native_rtc_id, json_string);
            }
        });
    }

    /**
     * This method and the camera methods below delegate to VCameraManager on the caller's thread,
     * not on v_rtc_executor.
     */
    public List<CameraEnumerationAndroid.CaptureFormat> getCaptureFormatList(TalvoToCamera talvoToCamera) {
        return vCameraManager.getCaptureFormatList(talvoToCamera);
    }

    public void startCameraCapture(TalvoToCamera talvoToCamera, TalvoToCameraCaptureFormat captureFormat) {
        vCameraManager.startCameraCapture(talvoToCamera, captureFormat);
    }

    public void changeCameraCaptureFormat(TalvoToCameraCaptureFormat captureFormat) {
        vCameraManager.changeCameraCaptureFormat(captureFormat);
    }

    public void stopCameraCapture() {
        vCameraManager.stopCameraCapture();
    }

    public List<UVCUtil.UVCFormat> getUVCFormatList(TalvoToCamera talvoToCamera) {
        return vCameraManager.getUVCFormatList(talvoToCamera);
    }

    public void startUVCCameraCapture(TalvoToCamera talvoToCamera, List<UVCCameraCaptureFormat> captureFormats) {
        vCameraManager.startUVCCameraCapture(talvoToCamera, captureFormats);
    }

    public void changeUVCCameraCaptureFormat(List<UVCCameraCaptureFormat> captureFormats) {
        vCameraManager.changeUVCCameraCaptureFormat(captureFormats);
    }

    public void setLocalAudioEnable(boolean enable) {
        TalvoToRunnable.invoke(v_rtc_executor, new TalvoToRunnable("setLocalAudioEnable", TAG) {
            @Override
            public void run() {
                // true gives {"Event":"ChangeP2PMedia","audio_track_count":1}, false gives a count
                // of 0.
                String jsonString = "{\"Event\":\"ChangeP2PMedia\",\"audio_track_count\":" + (enable ? 1 : 0) + "}";
                VLog.i(TAG, "setRTCCallParam, native_rtc_id:" + native_rtc_id + ", jsonString:" + jsonString);
                VRTCSDK.VRTC_SetParams(native_rtc_id, jsonString);
            }
        });
    }

    public void setRemoteAudioEnable(boolean enable) {
        TalvoToRunnable.invoke(v_rtc_executor, new TalvoToRunnable("setRemoteAudioEnable", TAG) {
            @Override
            public void run() {
                // true sends EnableRecvAudio 1 and false sends 0, for the current native_rtc_id.
                String jsonString = "{\"Event\":\"SetRecvAudioEnable\",\"EnableRecvAudio\":" + (enable ? 1 : 0) + "}";
                VLog.i(TAG, "setRTCCallParam, native_rtc_id:" + native_rtc_id + ", jsonString:" + jsonString);
                VRTCSDK.VRTC_SetParams(native_rtc_id, jsonString);
            }
        });
    }

    /**
     * Delegates on the caller's thread, not through v_rtc_executor.
     */
    public void setMicrophoneName(String microphone_name) {
        vAudioManager.setMicrophoneName(microphone_name);
    }

    public void setSpeakerName(String speaker_name) {
        vAudioManager.setSpeakerName(speaker_name);
    }

    public void disableAudioProcess() {
        TalvoToRunnable.invoke(v_rtc_executor, new TalvoToRunnable("disableAudioProcess", TAG) {
            @Override
            public void run() {
                // The event carries no parameters; it is sent to whatever call native_rtc_id names
                // when the task runs.
                String jsonString = "{\"Event\":\"disableAudioProcess\"}";
                VLog.i(TAG, "setRTCCallParam, native_rtc_id:" + native_rtc_id + ", jsonString:" + jsonString);
                VRTCSDK.VRTC_SetParams(native_rtc_id, jsonString);
            }
        });
    }
}
