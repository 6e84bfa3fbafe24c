package com.gartanix.sdk.gallavo;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import com.gartanix.sdk.VideoFrameObserver;
import com.gartanix.sdk.audio.GartanixAudioRecordWrapper;
import com.gartanix.sdk.audio.GartanixAudioTrackWrapper;
import com.gartanix.sdk.audio.uac.GartanixUsbAudio;
import com.gartanix.sdk.audio.uac.UACUtil;
import com.gartanix.sdk.cameras.VideoCapturerWrapper;
import com.gartanix.sdk.factory.GartanixVideoDecoderWrapperFactory;
import com.gartanix.sdk.factory.GartanixVideoEncoderWrapperFactory;
import com.gartanix.sdk.talvoto.MyCapturerObserver;
import com.gartanix.sdk.talvoto.TalvoToAudioDeviceModule;
import com.gartanix.sdk.utils.JsonUtil;
import com.gartanix.sdk.utils.VLog;
import com.gartanix.sdk2.cameras.VCameraManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.gallavo.VRTCSDK;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.WebRtcAudioRecord;
import org.webrtc.audio.WebRtcAudioTrack;

/**
 * Media session of one P2P or SRS room call over the native RTC SDK (VRTCSDK): local camera,
 * screen and audio capture, codec factories, remote video sinks and the native message stream,
 * reported to the GallaVoObserver. Only one instance exists until dispose(). Call operations run
 * in order on one thread; observer callbacks run on another.
 */
public class GallaVo {
    static final String TAG = "GallaVo";
    public static final int AEC_MODE_AUTO = 0;
    public static final int AEC_MODE_SOFTWARE = 1;
    public static final int AEC_MODE_NONE = 2;

    /* Native message types. */
    static final int V_RTC_MSG_LOCAL_SDP = 900001;
    static final int V_RTC_MSG_VIDEO_READY = 900002;
    static final int V_RTC_MSG_CALL_END = 900003;
    static final int V_RTC_MSG_STATS_INFO = 900004;
    static final int V_RTC_MSG_VIDEO_STOP = 900005;
    static final int V_RTC_MSG_PLAY_WARN = 900006;
    static final int V_RTC_MSG_START_PUBLISH = 900007;
    static final int V_RTC_MSG_LOCAL_CANDIDATE = 900008;
    static final int V_RTC_MSG_PUBLISH_CHANGE = 900009;
    static final int V_RTC_MSG_USER_AUDIO_LEVEL = 900010;
    static final int V_RTC_MSG_CONNECTION_CHANGE = 900011;
    static final int V_RTC_MSG_P2P_VIDEO_ADAPT = 900012;
    static final int V_RTC_MSG_SRS_VIDEO_ADAPT = 900013;
    static final int V_RTC_MSG_SRS_ERROR = 900014;
    static final int V_RTC_MSG_CURSOR_INFO = 900015;
    /** Cursor images from a shared screen, up to 64 KB. */
    static final int CURSOR_BUFFER_SIZE = 64 * 1024;
    /** One processed audio chunk: 10 ms of 16 kHz 16-bit mono. */
    static final int PROCESSED_AUDIO_BYTES = 320;

    private static final ExecutorService rtcExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "ViiTalkRtcThread"));
    private static final ExecutorService observerExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "RtcObserverThread"));
    static final GallaVoParam gallaVoParam = new GallaVoParam();
    private static Context appContext;

    final GallaVoObserver rtcObserver;
    final EglBase eglBase;
    final VCameraManager vCameraManager;
    final LocalFrameObserver frameObserver = new LocalFrameObserver();
    final GartanixAudioRecordWrapper.GartanixAudioRecordManager audioRecordManager = new GartanixAudioRecordWrapper.GartanixAudioRecordManager();
    final GartanixAudioTrackWrapper.GartanixAudioTrackManager audioTrackManager = new GartanixAudioTrackWrapper.GartanixAudioTrackManager();
    final Map<String, Long> remoteSinks = new HashMap<>();
    GartanixVideoDecoderWrapperFactory decoderFactory;
    GartanixVideoEncoderWrapperFactory encoderFactory;
    int nativeRtcId = 0;
    int aecMode = AEC_MODE_AUTO;
    boolean mcDecode2YUV = false;
    P2PInfo p2pInfo;
    SRSRoomInfo srsRoomInfo;
    SRSPublishInfo srsPublishInfo = new SRSPublishInfo();
    List<SRSPlayInfo> srsPlayInfoList = new ArrayList<>();
    List<UVCCameraCaptureFormat> uvcCaptureFormatList = new ArrayList<>();
    TalvoToCamera talvoToCamera;
    ScreenPermissionInfo screenPermissionInfo;
    VideoCapturerWrapper screenCapturer;
    SurfaceTextureHelper screenTextureHelper;
    ByteBuffer cursorBuffer;
    volatile Thread processedAudioThread;

    public GallaVo(Context context, GallaVoObserver rtcObserver, EglBase eglBase) {
        if (context == null || rtcObserver == null) {
            throw new IllegalArgumentException("context:" + context + ", rtcObserver:" + rtcObserver);
        }
        synchronized (gallaVoParam) {
            if (gallaVoParam.instance != null) {
                throw new IllegalStateException("Already Exist GallaVo:" + gallaVoParam.instance);
            }
            gallaVoParam.instance = this;
        }
        appContext = context.getApplicationContext();
        this.rtcObserver = rtcObserver;
        this.eglBase = eglBase;
        vCameraManager = new VCameraManager(appContext, eglBase, frameObserver);
        rtcExecutor.execute(this::initVRTCSDK);
    }

    /**
     * Prepares the shared context before any call, e.g. for screen cast.
     */
    public static void initGallaVo(Context context) {
        appContext = context.getApplicationContext();
        ContextUtils.initialize(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * EGL context of the running session, or null without one.
     */
    public static EglBase.Context getEglContext() {
        GallaVo instance = gallaVoParam.instance;
        return instance == null || instance.eglBase == null ? null : instance.eglBase.getEglBaseContext();
    }

    /**
     * Surface a hardware decoder may render into directly. Decoders here render through EGL
     * textures, so none is attached and null is returned.
     */
    public static Surface getSurface(boolean uiSurface) {
        return null;
    }

    /**
     * Reports a device or capture event (GallaVoObserver.MSG_*) to the running session's observer.
     */
    public static void handleRTCMessage(int message, String info, String errInfo) {
        GallaVo instance = gallaVoParam.instance;
        VLog.i(TAG, GallaVoObserver.messageString(message) + ", info:" + info + ", errInfo:" + errInfo);
        if (instance != null) {
            observerExecutor.execute(() -> instance.rtcObserver.onMessage(message, info, errInfo));
        }
    }

    private void initVRTCSDK() {
        if (gallaVoParam.VRTCSDK_initialized) {
            return;
        }
        try {
            ContextUtils.initialize(appContext);
            VRTCSDK.initialize();
            VRTCSDK.setLogLevel(2);
            gallaVoParam.VRTCSDK_initialized = true;
        } catch (Throwable e) {
            Log.e(TAG, "VRTCSDK unavailable: " + e);
        }
    }

    /**
     * Frees the single-instance slot; stopRTCCall should run first.
     */
    public void dispose() {
        synchronized (gallaVoParam) {
            if (gallaVoParam.instance == this) {
                gallaVoParam.instance = null;
            }
        }
    }

    // ---- devices ----

    public List<TalvoToCamera> getTalvoToCameras() {
        return vCameraManager.getTalvoToCameras();
    }

    public List<TalvoToMicrophone> getTalvoToMicrophones() {
        return UACUtil.GetTalvoToMicrophones(appContext);
    }

    public List<TalvoToSpeaker> getTalvoToSpeakers() {
        return UACUtil.GetTalvoToSpeakers(appContext);
    }

    public void tryRequestUsbMicrophonePermission(String usbMicrophoneName) {
        GartanixUsbAudio.getInstance(appContext).tryRequestUsbMicrophonePermission(usbMicrophoneName);
    }

    public void tryRequestUsbSpeakerPermission(String usbSpeakerName) {
        GartanixUsbAudio.getInstance(appContext).tryRequestUsbSpeakerPermission(usbSpeakerName);
    }

    /**
     * PTZ/image control (com.vellavio CameraControl) of the USB camera in use, or null.
     */
    public Object getCameraControl() {
        return vCameraManager.createCameraControl();
    }

    public void setAecMode(int aecMode) {
        this.aecMode = aecMode;
    }

    /**
     * Hardware decoders hand out YUV instead of textures; applies to decoders made afterwards.
     */
    public void setMcDecode2YUV(boolean mcDecode2YUV) {
        this.mcDecode2YUV = mcDecode2YUV;
    }

    // ---- camera ----

    /**
     * Capture formats of the camera (UVC: one per stream, flagged for sending and local
     * rendering). A null camera keeps the current one. Capture restarts with the new setting.
     */
    public void setUVCCaptureFormatList(List<UVCCameraCaptureFormat> formats, TalvoToCamera camera) {
        List<UVCCameraCaptureFormat> copy = new ArrayList<>();
        if (formats != null) {
            for (UVCCameraCaptureFormat format : formats) {
                copy.add(format.copy());
            }
        }
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("setUVCCaptureFormatList", TAG) {
            @Override
            public void run() {
                uvcCaptureFormatList = copy;
                if (camera != null) {
                    talvoToCamera = camera.copy();
                }
                restartCamera();
            }
        });
    }

    public List<UVCCameraCaptureFormat> getUVCCaptureFormatList() {
        return new ArrayList<>(uvcCaptureFormatList);
    }

    public void setEncodedCameraLocalRender(int width, int height, boolean useMediaCodec, boolean releaseMediaCodec) {
        vCameraManager.setEncodedCameraLocalRender(width, height, useMediaCodec, releaseMediaCodec);
    }

    /**
     * Feeds an app-made frame when the "WrapCamera" is the capture source.
     */
    public void addVideoFrameToWrapCamera(VideoFrame videoFrame) {
        vCameraManager.addVideoFrameToWrapCamera(videoFrame);
    }

    /**
     * Runs on rtcExecutor: (re)starts capture of talvoToCamera; a USB camera takes the whole
     * format list, an Android camera the format sent to the remote side.
     */
    private void restartCamera() {
        vCameraManager.stopCameraCapture();
        if (talvoToCamera == null) {
            return;
        }
        if (talvoToCamera.isUsbCamera()) {
            if (!uvcCaptureFormatList.isEmpty()) {
                vCameraManager.startUVCCameraCapture(talvoToCamera, uvcCaptureFormatList);
            }
            return;
        }
        TalvoToCameraCaptureFormat format = p2pInfo != null && p2pInfo.getCaptureFormat() != null
                ? p2pInfo.getCaptureFormat() : srsPublishInfo.getCaptureFormat();
        if (format == null && !uvcCaptureFormatList.isEmpty()) {
            UVCCameraCaptureFormat first = uvcCaptureFormatList.get(0);
            for (UVCCameraCaptureFormat f : uvcCaptureFormatList) {
                if (f.isSendToRemote()) {
                    first = f;
                }
            }
            format = new TalvoToCameraCaptureFormat(first.getWidth(), first.getHeight(), first.getFrameRate());
        }
        if (format != null) {
            vCameraManager.startCameraCapture(talvoToCamera, format);
        }
    }

    // ---- screen ----

    /**
     * Starts capturing the screen with the MediaProjection permission given.
     */
    public void setScreenPermissionInfo(ScreenPermissionInfo info) {
        ScreenPermissionInfo copy = info.copy();
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("setScreenPermissionInfo", TAG) {
            @Override
            public void run() {
                screenPermissionInfo = copy;
                srsPublishInfo.setScreenPermissionInfo(copy);
                stopScreen();
                screenCapturer = new VideoCapturerWrapper(appContext, "Screen", "Screen", false, "");
                screenCapturer.setMediaProjectionPermission(copy.getIntent(), copy.getResultCode());
                screenCapturer.initVideoCapturer();
                if (screenTextureHelper == null) {
                    screenTextureHelper = SurfaceTextureHelper.create("ScreenCaptureThread", eglBase.getEglBaseContext(), true);
                }
                MyCapturerObserver observer = new MyCapturerObserver(1, frameObserver);
                observer.setOnlyFeedback(nativeRtcId == 0);
                screenCapturer.initialize(screenTextureHelper, appContext, observer);
                screenCapturer.startCapture(copy.getScreenWidth(), copy.getScreenHeight(), copy.getFrameRate());
            }
        });
    }

    public void stopScreenShare() {
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("stopScreenShare", TAG) {
            @Override
            public void run() {
                stopScreen();
                screenPermissionInfo = null;
            }
        });
    }

    private void stopScreen() {
        if (screenCapturer != null) {
            try {
                screenCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            screenCapturer.dispose();
            screenCapturer = null;
        }
    }

    /**
     * Copies up to size bytes of the shared screen's cursor image into dst; returns the count.
     */
    public int readCursorData(byte[] dst, int size) {
        ByteBuffer buffer = cursorBuffer;
        if (buffer == null) {
            return 0;
        }
        int length = Math.min(Math.min(size, dst.length), buffer.capacity());
        ByteBuffer view = buffer.duplicate();
        view.position(0);
        view.get(dst, 0, length);
        return length;
    }

    // ---- audio ----

    public void setRecvAudioEnable(boolean enable) {
        setParams(json("SetRecvAudioEnable").put("EnableRecvAudio", enable ? 1 : 0));
    }

    /**
     * Speaker of the room call.
     */
    public void setSRSAudioTrackDevice(AudioDevice audioDevice) {
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("setSRSAudioTrackDevice", TAG) {
            @Override
            public void run() {
                srsPublishInfo.speakerName = audioDevice == null ? "AudioTrack" : audioDevice.getDeviceName();
                applyAudioDevices(srsPublishInfo.getMicrophoneName(), srsPublishInfo.getAudioRecordDevice(),
                        srsPublishInfo.speakerName, audioDevice);
            }
        });
    }

    private void applyAudioDevices(String micName, AudioDevice micDevice, String speakerName, AudioDevice speakerDevice) {
        audioRecordManager.setParam(micName, micDevice);
        audioTrackManager.setParam(speakerName, speakerDevice);
        if (audioRecordManager.getGartanixAudioWrapper() != null) {
            audioRecordManager.getGartanixAudioWrapper().switchMicrophone(micName, micDevice);
        }
        if (audioTrackManager.getGartanixAudioWrapper() != null) {
            audioTrackManager.getGartanixAudioWrapper().switchSpeaker(speakerName, speakerDevice);
        }
    }

    /**
     * Starts handing the echo-cancelled microphone audio to onProcessedAudioBuffer, one 320-byte
     * chunk per 10 ms.
     */
    public synchronized void startGetProcessedAudio() {
        if (processedAudioThread != null) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(PROCESSED_AUDIO_BYTES * 2);
        Thread thread = new Thread(() -> {
            try {
                int registeredId = 0;
                while (processedAudioThread == Thread.currentThread()) {
                    int rtcId = nativeRtcId;
                    if (rtcId != 0 && rtcId != registeredId) {
                        VRTCSDK.setCacheDirectBufferAddress(rtcId, buffer);
                        registeredId = rtcId;
                    }
                    int length = rtcId == 0 ? 0 : VRTCSDK.GetProcessedFrame(rtcId);
                    if (length > 0) {
                        rtcObserver.onProcessedAudioBuffer(buffer, Math.min(length, buffer.capacity()));
                    }
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Throwable e) {
                Log.e(TAG, "processed audio unavailable: " + e);
            }
        }, "ProcessedAudioThread");
        processedAudioThread = thread;
        thread.start();
    }

    public synchronized void stopGetProcessedAudio() {
        Thread thread = processedAudioThread;
        processedAudioThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    // ---- decoding ----

    public void pauseDecoder(boolean pause, boolean releaseMediaCodec) {
        GartanixVideoDecoderWrapperFactory factory = decoderFactory;
        if (factory != null) {
            factory.pauseDecoder(pause, releaseMediaCodec);
        }
    }

    public void requestRemoteKeyFrame(boolean screen) {
        setParams(json("RequestKeyFrame").put("Screen", screen));
    }

    // ---- P2P ----

    public void startP2PCall(P2PInfo info) {
        P2PInfo copy = info.copy();
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("startP2PCall", TAG) {
            @Override
            public void run() {
                p2pInfo = copy;
                srsRoomInfo = null;
                applyAudioDevices(copy.getMicrophoneName(), copy.getAudioRecordDevice(), copy.getSpeakerName(), copy.getAudioTrackDevice());
                startCall(copy.toJsonString(aecMode), copy.isEnableH265Encode());
                if (copy.getTalvoToCamera() != null) {
                    talvoToCamera = copy.getTalvoToCamera().copy();
                }
                if (copy.isEnableVideo()) {
                    restartCamera();
                }
            }
        });
    }

    /**
     * Applies changed tracks, encoding, camera and audio devices to the running P2P call.
     */
    public void updateP2PInfo(P2PInfo info) {
        P2PInfo copy = info.copy();
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("updateP2PInfo", TAG) {
            @Override
            public void run() {
                TalvoToCamera oldCamera = talvoToCamera;
                p2pInfo = copy;
                applyAudioDevices(copy.getMicrophoneName(), copy.getAudioRecordDevice(), copy.getSpeakerName(), copy.getAudioTrackDevice());
                if (copy.getTalvoToCamera() != null) {
                    talvoToCamera = copy.getTalvoToCamera().copy();
                }
                if (nativeRtcId != 0) {
                    setParamsNow(copy.p2pChangeString());
                    setParamsNow(copy.p2pEncodeString());
                }
                if (!copy.isEnableVideo()) {
                    vCameraManager.stopCameraCapture();
                } else if (oldCamera == null || !oldCamera.equals(talvoToCamera) || nativeRtcId != 0) {
                    restartCamera();
                }
            }
        });
    }

    public void setP2PAnswerSDP(String sdpType, String sdp) {
        setParams(json("P2PAnswerSDP").put("sdpType", sdpType).put("sdp", sdp));
    }

    public void setP2PRemoteCandidate(int index, String mid, String sdp) {
        setParams(json("P2PRemoteCandidate").put("sdp", sdp).put("mid", mid).put("index", index));
    }

    /**
     * hardware 1 uses MediaCodec, 0 the software encoder; x264SvcMode applies to the software one.
     */
    public void setP2PEncoder(int hardware, int x264SvcMode) {
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("setP2PEncoder", TAG) {
            @Override
            public void run() {
                if (encoderFactory != null) {
                    encoderFactory.resetEncoder(hardware == 1, x264SvcMode);
                }
            }
        });
    }

    /**
     * "H264" or "H265".
     */
    public void switchP2PSendCodec(String codec) {
        setParams(json("SwitchP2PSendCodec").put("Codec", codec));
    }

    // ---- SRS room ----

    public void startSrsRoomCall(SRSRoomInfo roomInfo) {
        SRSRoomInfo copy = roomInfo.copy();
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("startSrsRoomCall", TAG) {
            @Override
            public void run() {
                srsRoomInfo = copy;
                p2pInfo = null;
                applyAudioDevices(srsPublishInfo.getMicrophoneName(), srsPublishInfo.getAudioRecordDevice(),
                        srsPublishInfo.speakerName, null);
                Json options = new Json()
                        .put("ViiTALKRTCType", 1)
                        .put("capturer_wrapper", 2)
                        .put("room", copy.getRoom())
                        .put("user", copy.getUser())
                        .put("srs", copy.getPublishSRSIP() + ":" + copy.getPublishSRSPort())
                        .put("aec_mode", aecMode);
                startCall(options.toString(), false);
                // Publish info set before the call is sent now; with nothing to publish, the
                // first setSrsPublishInfo sends it.
                if (srsPublishInfo.isPublishAudio() || srsPublishInfo.isPublishVideo()) {
                    applyPublishInfo(srsPublishInfo);
                }
                if (!srsPlayInfoList.isEmpty()) {
                    setParamsNow(playListJson(srsPlayInfoList));
                }
            }
        });
    }

    public SRSRoomInfo getSrsRoomInfo() {
        return srsRoomInfo;
    }

    /**
     * Tracks, encodings, camera, screen and microphone to publish in the room.
     */
    public void setSrsPublishInfo(SRSPublishInfo info) {
        SRSPublishInfo copy = info.copy();
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("setSrsPublishInfo", TAG) {
            @Override
            public void run() {
                boolean cameraChanged = copy.getTalvoToCamera() != null && !copy.getTalvoToCamera().equals(talvoToCamera);
                srsPublishInfo = copy;
                if (copy.getTalvoToCamera() != null) {
                    talvoToCamera = copy.getTalvoToCamera().copy();
                }
                applyAudioDevices(copy.getMicrophoneName(), copy.getAudioRecordDevice(), copy.speakerName, null);
                applyPublishInfo(copy);
                if (!copy.isPublishVideo()) {
                    vCameraManager.stopCameraCapture();
                } else if (cameraChanged || nativeRtcId != 0) {
                    restartCamera();
                }
            }
        });
    }

    /** Hands the camera and screen encodings to the encoder factory and, in a call, the publish info to the SDK. */
    private void applyPublishInfo(SRSPublishInfo info) {
        List<VideoEncodingInfo> encodings = new ArrayList<>(info.getCameraEncodingInfoList());
        if (info.getScreenTrackCount() > 0 && info.getScreenEncodingInfo() != null) {
            encodings.add(info.getScreenEncodingInfo());
        }
        if (encoderFactory != null) {
            encoderFactory.setVideoEncodingInfoList(encodings);
        }
        setParamsNow(publishJson(info, encodings));
    }

    public SRSPublishInfo getSrsPublishInfo() {
        return srsPublishInfo;
    }

    /**
     * Moves publishing to another media server (e.g. after it restarted).
     */
    public void updatePublishSRS(String ip, int port) {
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("updatePublishSRS", TAG) {
            @Override
            public void run() {
                if (srsRoomInfo != null) {
                    srsRoomInfo = new SRSRoomInfo(srsRoomInfo.getRoom(), srsRoomInfo.getUser(), ip, port);
                }
                setParamsNow(json("UpdatePublishSRS").put("srs", ip + ":" + port).toString());
            }
        });
    }

    public void stopSrsPublish() {
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("stopSrsPublish", TAG) {
            @Override
            public void run() {
                vCameraManager.stopCameraCapture();
                stopScreen();
                setParamsNow(json("StopSRSPublish").toString());
            }
        });
    }

    /**
     * The streams to play; streams no longer listed stop.
     */
    public void setSrsPlayInfoList(List<SRSPlayInfo> playInfoList) {
        List<SRSPlayInfo> copy = new ArrayList<>();
        for (SRSPlayInfo info : playInfoList) {
            copy.add(info.copy());
        }
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("setSrsPlayInfoList", TAG) {
            @Override
            public void run() {
                srsPlayInfoList = copy;
                setParamsNow(playListJson(copy));
            }
        });
    }

    // ---- call ----

    /**
     * Runs on rtcExecutor: makes the codec factories and audio module and starts the native call.
     */
    private void startCall(String options, boolean enableH265Encode) {
        if (nativeRtcId != 0) {
            stopCallNow();
        }
        int h265Capability = enableH265Encode ? 0 : 2;
        decoderFactory = new GartanixVideoDecoderWrapperFactory(eglBase.getEglBaseContext(), h265Capability,
                false, getSurface(true), false, true, mcDecode2YUV);
        encoderFactory = new GartanixVideoEncoderWrapperFactory(eglBase.getEglBaseContext(),
                false, true, true, h265Capability, false);
        WebRtcAudioRecord.SetGartanixAudioManager(audioRecordManager);
        WebRtcAudioTrack.SetGartanixAudioTrackManager(audioTrackManager);
        try {
            AudioDeviceModule adm = TalvoToAudioDeviceModule.createJavaAudioDevice(appContext);
            VRTCSDK.VRTC_SetRTCParam(adm, encoderFactory, decoderFactory);
            VLog.i(TAG, "StartCall:" + options);
            nativeRtcId = VRTCSDK.VRTC_StartCall(options, this::processVRTCMessage);
            cursorBuffer = ByteBuffer.allocateDirect(CURSOR_BUFFER_SIZE);
            VRTCSDK.setCursorBuffer(nativeRtcId, cursorBuffer);
            adm.release();
        } catch (Throwable e) {
            Log.e(TAG, "StartCall failed: " + e);
            nativeRtcId = 0;
            handleRTCMessage(GallaVoObserver.MSG_RTC_ERROR, json("StartCall").put("Type", "StartCallFailed").toString(), String.valueOf(e));
        }
        vCameraManager.setSendVideoFrameToNative(nativeRtcId != 0);
        if (screenCapturer != null) {
            ((MyCapturerObserver) screenCapturer.getCapturerObserver()).setOnlyFeedback(nativeRtcId == 0);
        }
    }

    /**
     * Ends the native call and all capture; the instance can start another call afterwards.
     */
    public void stopRTCCall() {
        stopGetProcessedAudio();
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("stopRTCCall", TAG) {
            @Override
            public void run() {
                vCameraManager.setSendVideoFrameToNative(false);
                vCameraManager.stopCameraCapture();
                stopScreen();
                if (screenTextureHelper != null) {
                    screenTextureHelper.dispose();
                    screenTextureHelper = null;
                }
                stopCallNow();
                p2pInfo = null;
                srsRoomInfo = null;
                srsPlayInfoList = new ArrayList<>();
            }
        });
    }

    private void stopCallNow() {
        for (Map.Entry<String, Long> entry : remoteSinks.entrySet()) {
            String[] idLabel = entry.getKey().split("\n", 2);
            try {
                VRTCSDK.removeVideoSink(idLabel[0], idLabel[1], entry.getValue());
            } catch (Throwable ignored) {
                // library gone with the call
            }
        }
        remoteSinks.clear();
        if (nativeRtcId != 0) {
            try {
                VRTCSDK.VRTC_StopCall(nativeRtcId);
            } catch (Throwable e) {
                Log.e(TAG, "StopCall failed: " + e);
            }
            nativeRtcId = 0;
        }
        cursorBuffer = null;
    }

    private void setParams(Json json) {
        String options = json.toString();
        TalvoToRunnable.invoke(rtcExecutor, new TalvoToRunnable("setParams", TAG) {
            @Override
            public void run() {
                setParamsNow(options);
            }
        });
    }

    /**
     * Runs on rtcExecutor; ignored while no native call runs.
     */
    private void setParamsNow(String options) {
        if (nativeRtcId == 0) {
            VLog.i(TAG, "no call, skip:" + options);
            return;
        }
        VLog.i(TAG, "SetParams:" + options);
        VRTCSDK.VRTC_SetParams(nativeRtcId, options);
    }

    static String playListJson(List<SRSPlayInfo> list) {
        JSONArray array = new JSONArray();
        for (SRSPlayInfo info : list) {
            try {
                array.put(new JSONObject(info.toJsonString()));
            } catch (JSONException e) {
                Log.e(TAG, "bad play info: " + info);
            }
        }
        return json("SRSPlayList").put("PlayList", array).toString();
    }

    static String publishJson(SRSPublishInfo info, List<VideoEncodingInfo> encodings) {
        JSONArray array = new JSONArray();
        for (VideoEncodingInfo encoding : encodings) {
            try {
                array.put(new JSONObject(encoding.toJsonString()));
            } catch (JSONException e) {
                Log.e(TAG, "bad encoding: " + encoding);
            }
        }
        return json("SRSPublish")
                .put("Audio", info.isPublishAudio())
                .put("CameraTrackCount", info.getCameraTrackCount())
                .put("ScreenTrackCount", info.getScreenTrackCount())
                .put("Encodings", array)
                .toString();
    }

    // ---- native messages ----

    void processVRTCMessage(int rtcId, int messageType, String jsonString) {
        observerExecutor.execute(() -> processVRTCMessageInternal(messageType, jsonString));
    }

    /**
     * Turns one native message into observer callbacks; unparsable JSON is logged and dropped.
     */
    void processVRTCMessageInternal(int messageType, String jsonString) {
        switch (messageType) {
            case V_RTC_MSG_STATS_INFO:
                rtcObserver.onMessage(GallaVoObserver.MSG_RTC_STATS_INFO, jsonString, "");
                return;
            case V_RTC_MSG_CURSOR_INFO:
                rtcObserver.onMessage(3002, jsonString, "");
                return;
            case V_RTC_MSG_START_PUBLISH:
                rtcObserver.onMessage(GallaVoObserver.MSG_SRS_START_PUBLISH, jsonString, "");
                return;
            case V_RTC_MSG_PUBLISH_CHANGE:
                rtcObserver.onMessage(GallaVoObserver.MSG_SRS_PUBLISH_CHANGE, jsonString, "");
                return;
            case V_RTC_MSG_P2P_VIDEO_ADAPT:
            case V_RTC_MSG_SRS_VIDEO_ADAPT:
                rtcObserver.onMessage(GallaVoObserver.MSG_VIDEO_ADAPT_INFO, jsonString, "");
                return;
            case V_RTC_MSG_SRS_ERROR:
            case V_RTC_MSG_PLAY_WARN:
                rtcObserver.onMessage(GallaVoObserver.MSG_RTC_ERROR, jsonString, "");
                return;
            default:
                break;
        }
        JSONObject json = JsonUtil.fromString(jsonString);
        if (json == null) {
            VLog.e(TAG, "type:" + messageType + ", invalid json:" + jsonString);
            return;
        }
        switch (messageType) {
            case V_RTC_MSG_LOCAL_SDP:
                rtcObserver.onLocalSDP(JsonUtil.getStringFromJSONObject(json, "SDPType", ""),
                        JsonUtil.getStringFromJSONObject(json, "SDP", ""),
                        JsonUtil.getStringFromJSONObject(json, "SessionId", ""));
                break;
            case V_RTC_MSG_LOCAL_CANDIDATE:
                rtcObserver.onLocalCandidate(JsonUtil.getIntFromJSONObject(json, "index", 0),
                        JsonUtil.getStringFromJSONObject(json, "mid", ""),
                        JsonUtil.getStringFromJSONObject(json, "sdp", ""));
                break;
            case V_RTC_MSG_USER_AUDIO_LEVEL:
                rtcObserver.onAudioLevel(JsonUtil.getStringFromJSONObject(json, "User", ""),
                        JsonUtil.getIntFromJSONObject(json, "AudioLevel", 0));
                break;
            case V_RTC_MSG_CONNECTION_CHANGE: {
                String state = JsonUtil.getStringFromJSONObject(json, "State", "");
                if (JsonUtil.getBooleanFromJSONObject(json, "SRS")) {
                    rtcObserver.onConnectionChange(state, new ConnectionInfo(
                            JsonUtil.getStringFromJSONObject(json, "Room", ""),
                            JsonUtil.getBooleanFromJSONObject(json, "Publisher"),
                            JsonUtil.getBooleanFromJSONObject(json, "Audio"),
                            JsonUtil.getStringFromJSONObject(json, "StreamNumber", ""),
                            JsonUtil.getLongFromJSONObject(json, "ssrc", 0),
                            JsonUtil.getStringFromJSONObject(json, "MediaInfo", "")));
                } else {
                    rtcObserver.onConnectionChange(state, new ConnectionInfo());
                }
                break;
            }
            case V_RTC_MSG_VIDEO_READY:
                addRemoteSink(JsonUtil.getStringFromJSONObject(json, "User", ""),
                        JsonUtil.getStringFromJSONObject(json, "MediaInfo", ""));
                break;
            case V_RTC_MSG_VIDEO_STOP: {
                String user = JsonUtil.getStringFromJSONObject(json, "User", "");
                removeRemoteSink(user, JsonUtil.getStringFromJSONObject(json, "MediaInfo", ""));
                rtcObserver.onStopRender(user);
                break;
            }
            case V_RTC_MSG_CALL_END:
                VLog.i(TAG, "call end:" + jsonString);
                break;
            default:
                VLog.w(TAG, "type:" + messageType + ", json:" + jsonString);
                break;
        }
    }

    private void addRemoteSink(String user, String mediaInfo) {
        VideoSink sink = frame -> frameObserver.onVideoFrame(user, mediaInfo, frame);
        rtcExecutor.execute(() -> {
            String key = user + "\n" + mediaInfo;
            if (!remoteSinks.containsKey(key)) {
                remoteSinks.put(key, VRTCSDK.addVideoSink(user, mediaInfo, sink));
            }
        });
    }

    private void removeRemoteSink(String user, String mediaInfo) {
        rtcExecutor.execute(() -> {
            Long handle = remoteSinks.remove(user + "\n" + mediaInfo);
            if (handle != null) {
                VRTCSDK.removeVideoSink(user, mediaInfo, handle);
            }
        });
    }

    /**
     * Local capture and remote video to the observer, on the observer thread.
     */
    class LocalFrameObserver implements VideoFrameObserver {
        @Override
        public void onVideoFrame(String user, String mediaInfo, VideoFrame videoFrame) {
            videoFrame.retain();
            observerExecutor.execute(() -> {
                rtcObserver.onVideoFrame(user, mediaInfo, videoFrame);
                videoFrame.release();
            });
        }

        @Override
        public void onStopRender(String user) {
            observerExecutor.execute(() -> rtcObserver.onStopRender(user));
        }

        @Override
        public void onCameraMessage(int code, String info, String message) {
            observerExecutor.execute(() -> rtcObserver.onMessage(code, info, message));
        }
    }

    static Json json(String event) {
        return new Json().put("Event", event);
    }

    /**
     * JSONObject whose put never throws, for building native options.
     */
    static class Json {
        final JSONObject object = new JSONObject();

        Json put(String key, Object value) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(key, e);
            }
            return this;
        }

        @Override
        public String toString() {
            return object.toString();
        }
    }
}
