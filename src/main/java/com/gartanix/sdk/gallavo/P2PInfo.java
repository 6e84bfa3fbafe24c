/*
 * Collects the settings for one peer-to-peer call: role, peer number, TURN/STUN servers, optional
 * SDP, media tracks, camera and capture format, bitrate range, codec flags, audio devices and
 * render surfaces. The setters for the camera, the capture format and both AudioDevice fields
 * store the result of copy(), while surfaces and plain values are stored as given. Three builders
 * turn the state into JSON text: toJsonString for the call options, p2pChangeString for switching
 * media tracks during a call, and p2pEncodeString for encoder limits. copy rebuilds the object
 * through its setters, so those copying setters run again for the duplicate.
 */
package com.gartanix.sdk.gallavo;

import android.view.Surface;

import org.json.JSONObject;

/**
 * 点对点呼叫信息
 */
public class P2PInfo {
    //呼叫方还是接听方 false:接听方 true:呼叫方
    final boolean initiator;
    //对方的号码
    final String peerNumber;
    /**
     * toJsonString calls length() on turn and stun, so both must be non-null, and an empty string
     * leaves its key out.
     */
    final String turn;
    final String stun;
    /**
     * Empty by default, and the four-argument constructor leaves both empty, so toJsonString then
     * omits the sdpType and sdp keys.
     */
    String sdpType = "";
    String sdp = "";
    //TalvoTo SDK摄像头资源
    TalvoToCamera talvoToCamera = null;
    //摄像头分辨率与帧率参数
    TalvoToCameraCaptureFormat captureFormat = null;
    //是否需要音频,默认true
    boolean enableAudio = true;
    //是否需要视频,默认true
    boolean enableVideo = true;
    //是否使用屏幕，默认false
    boolean useScreen = false;
    //编码码率范围
    int minBitrateBps = 0;
    /**
     * Both values stay 0 until setEncodeBps is called, and the pair is written unchanged into
     * p2pEncodeString.
     */
    int maxBitrateBps = 0;
    // 设置P2P使用h265视频编码，默认false
    boolean enableH265Encode = false;
    //是否使能接收H265码流
    boolean enableH265Decode = false;
    //是否限制H265解码分辨率，默认false
    boolean limitH265DecoderResolution = false;
    //是否使用H264 640c2a
    boolean useH264_640c2a = false;
    //本地渲染Surface
    Surface localSurface = null;
    //远端渲染Surface
    Surface remoteSurface = null;
    //通话使用的麦克风
    String microphoneName = "AudioRecord";
    //通话使用的麦克风
    AudioDevice audioRecordDevice = null;
    //通话使用的扬声器
    AudioDevice audioTrackDevice = null;
    //通话使用的扬声器
    String speakerName = "AudioTrack";

    public P2PInfo(boolean initiator, String peerNumber, String turn, String stun) {
        this.initiator = initiator;
        this.peerNumber = peerNumber;
        this.turn = turn;
        this.stun = stun;
    }

    public P2PInfo(boolean initiator, String peerNumber, String turn, String stun, String sdpType, String sdp) {
        this.initiator = initiator;
        this.peerNumber = peerNumber;
        this.turn = turn;
        this.stun = stun;
        this.sdpType = sdpType;
        this.sdp = sdp;
    }

    /**
     * The six-argument constructor carries the final fields and the SDP, and every other field
     * goes through its setter. As a result, the camera, capture format and both audio devices are
     * copied again, while the two surfaces are shared with the original.
     */
    public P2PInfo copy() {
        P2PInfo p2pInfo = new P2PInfo(initiator, peerNumber, turn, stun, sdpType, sdp);
        p2pInfo.setTalvoToCamera(talvoToCamera);
        p2pInfo.setCaptureFormat(captureFormat);
        p2pInfo.setEnableAudio(enableAudio);
        p2pInfo.setEnableVideo(enableVideo);
        p2pInfo.setUseScreen(useScreen);
        p2pInfo.setEncodeBps(minBitrateBps, maxBitrateBps);
        p2pInfo.setMicrophoneName(microphoneName);
        p2pInfo.setAudioRecordDevice(audioRecordDevice);
        p2pInfo.setAudioTrackDevice(audioTrackDevice);
        p2pInfo.setSpeakerName(speakerName);
        p2pInfo.setEnableH265Decode(enableH265Decode, limitH265DecoderResolution);
        p2pInfo.setEnableH265Encode(enableH265Encode);
        p2pInfo.setUseH264_640c2a(useH264_640c2a);
        p2pInfo.setLocalSurface(localSurface);
        p2pInfo.setRemoteSurface(remoteSurface);
        return p2pInfo;
    }

    /**
     * aecMode is passed in rather than stored, and it is written unchanged. Each track count is 1
     * or 0 from its flag: audio on, video on and no screen give audio_track_count 1,
     * camera_track_count 1 and screen_track_count 0.
     */
    public String toJsonString(int aecMode) {
        String json = "{\"ViiTALKRTCType\":2";
        json += ",\"capturer_wrapper\":2";
        json += ",\"p2p_peer_number\":" + "\"" + peerNumber + "\"";
        json += ",\"audio_track_count\":" + (enableAudio ? 1 : 0);
        json += ",\"camera_track_count\":" + (enableVideo ? 1 : 0);
        json += ",\"screen_track_count\":" + (useScreen ? 1 : 0);
        json += ",\"aec_mode\":" + aecMode;
        // Only the answering side gets a p2p_receiver key; the caller sends none.
        if (initiator == false) {
            json += ",\"p2p_receiver\":1";
        }
        // Optional keys appear only for non-empty strings, so an empty TURN, STUN or SDP type
        // leaves its key out entirely.
        if (turn.length() > 0) {
            json += ",\"turn\":\"" + turn + "\"";
        }
        if (stun.length() > 0) {
            json += ",\"stun\":\"" + stun + "\"";
        }
        if (sdpType.length() > 0) {
            json += ",\"sdpType\":\"" + sdpType + "\"";
        }
        if (sdp.length() > 0) {
            // The SDP's line breaks and quotes are escaped, so the options stay valid JSON.
            json += ",\"sdp\":" + JSONObject.quote(sdp);
        }
        json += "}";
        return json;
    }

    /**
     * 获取摄像头资源
     */
    public TalvoToCamera getTalvoToCamera() {
        return talvoToCamera;
    }

    /**
     * 设置摄像头资源
     */
    public void setTalvoToCamera(TalvoToCamera talvoToCamera) {
        // Null clears the camera; any other value is replaced by the result of its copy() before
        // it is stored.
        if (talvoToCamera == null)
            this.talvoToCamera = null;
        else {
            this.talvoToCamera = talvoToCamera.copy();
        }
    }

    /**
     * 获取摄像头分辨率与帧率
     */
    public TalvoToCameraCaptureFormat getCaptureFormat() {
        return captureFormat;
    }

    /**
     * 设置摄像头分辨率与帧率
     */
    public void setCaptureFormat(TalvoToCameraCaptureFormat captureFormat) {
        if (captureFormat == null) {
            this.captureFormat = null;
        } else {
            this.captureFormat = captureFormat.copy();
        }
    }

    /**
     * 获取是否需要音频,默认true
     */
    public boolean isEnableAudio() {
        return enableAudio;
    }

    /**
     * 设置是否需要音频通话
     */
    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    /**
     * 获取是否需要视频,默认true
     */
    public boolean isEnableVideo() {
        return enableVideo;
    }

    /**
     * 设置是否需要视频通话
     */
    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    /**
     * Carries only the three track counts, computed the same way as in toJsonString, under the
     * ChangeP2PMedia event, so it can be sent alone after setEnableAudio, setEnableVideo or
     * setUseScreen.
     */
    public String p2pChangeString() {
        String json = "{\"Event\":\"ChangeP2PMedia\"";
        json += ",\"audio_track_count\":" + (enableAudio ? 1 : 0);
        json += ",\"camera_track_count\":" + (enableVideo ? 1 : 0);
        json += ",\"screen_track_count\":" + (useScreen ? 1 : 0);
        json += "}";
        return json;
    }

    /**
     * 获取是否使用屏幕,默认false
     */
    public boolean isUseScreen() {
        return useScreen;
    }

    /**
     * 设置是否使用屏幕
     *
     * @param useScreen 是否使用屏幕
     */
    public void setUseScreen(boolean useScreen) {
        this.useScreen = useScreen;
    }

    /**
     * 设置编码时的最大最小码率
     *
     * @param minBitrateBps 编码时的最小码率
     * @param maxBitrateBps 编码时的最大码率
     */
    public void setEncodeBps(int minBitrateBps, int maxBitrateBps) {
        this.minBitrateBps = minBitrateBps;
        this.maxBitrateBps = maxBitrateBps;
    }

    /**
     * Width, height and FPS are added only when a capture format is set; without one, just the
     * bitrate range is sent.
     */
    public String p2pEncodeString() {
        String json = "{\"Event\":\"ChangeP2PEncode\"";
        json += ",\"MinBps\":" + minBitrateBps;
        json += ",\"MaxBps\":" + maxBitrateBps;
        if (captureFormat != null) {
            json += ",\"Width\":" + captureFormat.getWidth();
            json += ",\"Height\":" + captureFormat.getHeight();
            json += ",\"FPS\":" + captureFormat.getFrameRate();
        }
        json += "}";
        return json;
    }

    /**
     * 获取麦克风名,未启用音频时返回None
     */
    public String getMicrophoneName() {
        // The stored name is kept but reported as "None" while audio is off, so turning audio back
        // on restores it unchanged.
        if (enableAudio) {
            return microphoneName;
        }
        return "None";
    }

    public void setMicrophoneName(String microphoneName) {
        this.microphoneName = microphoneName;
    }

    /**
     * 设置麦克风设备
     */
    public void setAudioRecordDevice(AudioDevice audioRecordDevice) {
        if (audioRecordDevice == null) {
            this.audioRecordDevice = null;
        } else {
            this.audioRecordDevice = audioRecordDevice.copy();
        }
    }

    /**
     * 获取麦克风设备,未启用音频时返回null
     */
    public AudioDevice getAudioRecordDevice() {
        // Follows the same rule as getMicrophoneName: a stored device is hidden while audio is
        // disabled. getAudioTrackDevice and getSpeakerName have no such check.
        if (enableAudio) {
            return audioRecordDevice;
        }
        return null;
    }

    /**
     * 获取扬声器设备
     */
    public AudioDevice getAudioTrackDevice() {
        return audioTrackDevice;
    }

    /**
     * 设置扬声器设备
     */
    public void setAudioTrackDevice(AudioDevice audioTrackDevice) {
        if (audioTrackDevice == null) {
            this.audioTrackDevice = null;
        } else {
            this.audioTrackDevice = audioTrackDevice.copy();
        }
    }

    /**
     * 获取扬声器名
     */
    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }

    /**
     * 获取对端号码
     */
    public String getPeerNumber() {
        return peerNumber;
    }

    /**
     * 是否开启H265编码。
     *
     * @return true :是 ，false：否（H264编码）。
     */
    public boolean isEnableH265Encode() {
        return enableH265Encode;
    }

    /**
     * 设置是否使用H265编码，默认false。
     *
     * @param enableH265Encode true:使用H265编码 false：使用H264编码。
     */
    public void setEnableH265Encode(boolean enableH265Encode) {
        this.enableH265Encode = enableH265Encode;
    }

    /**
     * 是否使用H265解码，默认false。
     *
     * @return true:使用H265解码 ，false：不使用H265解码。
     */
    public boolean isEnableH265Decode() {
        return enableH265Decode;
    }

    /**
     * 是否限制H265解码分辨率，默认false。
     */
    public boolean isLimitH265DecoderResolution() {
        return limitH265DecoderResolution;
    }

    /**
     * 设置是否使用H265解码。
     *
     * @param enableH265Decode               true:使用H265解码  false：不使用H265解码
     * @param limitH265DecoderResolution     是否限制H265解码分辨率
     */
    public void setEnableH265Decode(boolean enableH265Decode, boolean limitH265DecoderResolution) {
        // Both decoder flags are set together, and there is no separate setter for the resolution
        // limit alone.
        this.enableH265Decode = enableH265Decode;
        this.limitH265DecoderResolution = limitH265DecoderResolution;
    }

    /**
     * 获取是否使用H264 640c2a
     */
    public boolean isUseH264_640c2a() {
        return useH264_640c2a;
    }

    /**
     * 设置是否使用H264 640c2a
     */
    public void setUseH264_640c2a(boolean useH264_640c2a) {
        this.useH264_640c2a = useH264_640c2a;
    }

    /*
     * 获取本地渲染Surface
     */
    public Surface getLocalSurface() {
        return localSurface;
    }

    /*
     * 设置本地渲染Surface
     */
    public void setLocalSurface(Surface localSurface) {
        this.localSurface = localSurface;
    }

    /**
     * 获取远端渲染Surface
     */
    public Surface getRemoteSurface() {
        return remoteSurface;
    }

    /*
     * 设置远端渲染Surface
     */
    public void setRemoteSurface(Surface remoteSurface) {
        this.remoteSurface = remoteSurface;
    }
}
