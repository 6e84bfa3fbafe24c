/*
 * Collects call and room preferences (camera, codecs, audio, room publish and subscribe counts, a
 * server address) in one object obtained through SingletonUtil, since the constructor is private.
 * Values are set one by one through setters that store their arguments unchanged, and read back
 * through getters. The camera width is not stored but derived from the height on each read.
 * toString renders the settings over three lines for logging, leaving out remoteNumber.
 */
package com.gartanix.video.config;

import com.gartanix.util.SingletonUtil;
import com.gartanix.video.util.CommonUtil;

import java.io.Serializable;

public class PeerConnectionConfig implements Serializable {

    /**
     * No default: null until setRemoteNumber is called, and absent from toString.
     */
    private String remoteNumber;
    private String prefCameraAPI = "Default";
    private String prefCamera = "None";
    /**
     * This and the next field are package-private, unlike the rest, so classes in this package can
     * read or write them without the setters.
     */
    boolean videoSvcTemporalEnabled = false;
    boolean hwCodecEnabled = false;
    /**
     * Counts default to one hardware encoder and one decoder; no setter bounds them.
     */
    private int prefHwEncodeCount = 1;
    private int prefHwDecodeCount = 1;
    private int prefCameraFrameRate = 30;
    /**
     * The only stored dimension: getPrefCameraWidth derives the width from it, and there is no
     * width field or setter.
     */
    private int prefCameraHeight = 30;
    /**
     * Codec preferences are free-form strings; this class never checks them against known names.
     */
    private String prefVideoCodec = "H264";
    private String prefVideoH264Encoder = "OpenH264";
    private String prefAudioRecord = "AudioRecord";
    /**
     * Audio is both sent and played by default.
     */
    private boolean prefSendAudio = true;
    private boolean prefPlayAudio = true;
    private String prefVideoAdaptationDegradation = "DISABLED";
    /**
     * Room defaults: publish 3 videos, subscribe to 3 audio and 4 video streams.
     */
    private int prefRoomPublishVideoCount = 3;
    private int prefRoomSubscribeAudioCount = 3;
    private int prefRoomSubscribeVideoCount = 4;
    private String prefTalvoToRoomKmsIp = "";
    private boolean prefTalvoToRoomSubscribeOwnVideo = false;

    /**
     * Private, so code outside the class cannot call new; instances come from getInstance.
     */
    private PeerConnectionConfig() {
    }

    public String getRemoteNumber() {
        return remoteNumber;
    }

    public void setRemoteNumber(String remoteNumber) {
        this.remoteNumber = remoteNumber;
    }

    /**
     * Delegates to SingletonUtil keyed by this class; settings written through one reference are
     * seen through every other reference to the same object.
     */
    public static PeerConnectionConfig getInstance() {
        return SingletonUtil.getInstance(PeerConnectionConfig.class);
    }

    /**
     * Removes the entry stored under this class; references already obtained keep pointing at this
     * object and its values.
     */
    public void destoryInstance() {
        SingletonUtil.removeInstance(PeerConnectionConfig.class);
    }

    /**
     * Like every setter here, stores the argument as given, with no null, range or consistency
     * checks.
     */
    public void setPrefCameraAPI(String prefCameraAPI) {
        this.prefCameraAPI = prefCameraAPI;
    }

    public void setPrefCamera(String prefCamera) {
        this.prefCamera = prefCamera;
    }

    public void setVideoSvcTemporalEnabled(boolean videoSvcTemporalEnabled) {
        this.videoSvcTemporalEnabled = videoSvcTemporalEnabled;
    }

    public void setHwCodecEnabled(boolean hwCodecEnabled) {
        this.hwCodecEnabled = hwCodecEnabled;
    }

    public void setPrefHwEncodeCount(int prefHwEncodeCount) {
        this.prefHwEncodeCount = prefHwEncodeCount;
    }

    public void setPrefHwDecodeCount(int prefHwDecodeCount) {
        this.prefHwDecodeCount = prefHwDecodeCount;
    }

    /**
     * Frame rate is stored as given; zero or negative values are not rejected.
     */
    public void setPrefCameraFrameRate(int prefCameraFrameRate) {
        this.prefCameraFrameRate = prefCameraFrameRate;
    }

    /**
     * Changing the height also changes what getPrefCameraWidth reports, since width is derived
     * from it.
     */
    public void setPrefCameraHeight(int prefCameraHeight) {
        this.prefCameraHeight = prefCameraHeight;
    }

    public void setPrefVideoCodec(String prefVideoCodec) {
        this.prefVideoCodec = prefVideoCodec;
    }

    public void setPrefVideoH264Encoder(String prefVideoH264Encoder) {
        this.prefVideoH264Encoder = prefVideoH264Encoder;
    }

    public void setPrefAudioRecord(String prefAudioRecord) {
        this.prefAudioRecord = prefAudioRecord;
    }

    public void setPrefSendAudio(boolean prefSendAudio) {
        this.prefSendAudio = prefSendAudio;
    }

    public void setPrefPlayAudio(boolean prefPlayAudio) {
        this.prefPlayAudio = prefPlayAudio;
    }

    public void setPrefVideoAdaptationDegradation(String prefVideoAdaptationDegradation) {
        this.prefVideoAdaptationDegradation = prefVideoAdaptationDegradation;
    }

    public void setPrefRoomPublishVideoCount(int prefRoomPublishVideoCount) {
        this.prefRoomPublishVideoCount = prefRoomPublishVideoCount;
    }

    public void setPrefRoomSubscribeAudioCount(int prefRoomSubscribeAudioCount) {
        this.prefRoomSubscribeAudioCount = prefRoomSubscribeAudioCount;
    }

    public void setPrefRoomSubscribeVideoCount(int prefRoomSubscribeVideoCount) {
        this.prefRoomSubscribeVideoCount = prefRoomSubscribeVideoCount;
    }

    public void setPrefTalvoToRoomKmsIp(String prefTalvoToRoomKmsIp) {
        this.prefTalvoToRoomKmsIp = prefTalvoToRoomKmsIp;
    }

    public void setPrefTalvoToRoomSubscribeOwnVideo(boolean prefTalvoToRoomSubscribeOwnVideo) {
        this.prefTalvoToRoomSubscribeOwnVideo = prefTalvoToRoomSubscribeOwnVideo;
    }

    /**
     * Computed on every call through CommonUtil.getResolutionWidth from the stored height, so it
     * always follows the latest setPrefCameraHeight.
     */
    public int getPrefCameraWidth() {
        return CommonUtil.getResolutionWidth(prefCameraHeight);
    }

    public String getPrefCameraAPI() {
        return prefCameraAPI;
    }

    public String getPrefCamera() {
        return prefCamera;
    }

    public boolean isVideoSvcTemporalEnabled() {
        return videoSvcTemporalEnabled;
    }

    public boolean isHwCodecEnabled() {
        return hwCodecEnabled;
    }

    public int getPrefHwEncodeCount() {
        return prefHwEncodeCount;
    }

    public int getPrefHwDecodeCount() {
        return prefHwDecodeCount;
    }

    public int getPrefCameraFrameRate() {
        return prefCameraFrameRate;
    }

    public int getPrefCameraHeight() {
        return prefCameraHeight;
    }

    public String getPrefVideoCodec() {
        return prefVideoCodec;
    }

    public String getPrefVideoH264Encoder() {
        return prefVideoH264Encoder;
    }

    public String getPrefAudioRecord() {
        return prefAudioRecord;
    }

    public boolean isPrefSendAudio() {
        return prefSendAudio;
    }

    public boolean isPrefPlayAudio() {
        return prefPlayAudio;
    }

    public String getPrefVideoAdaptationDegradation() {
        return prefVideoAdaptationDegradation;
    }

    public int getPrefRoomPublishVideoCount() {
        return prefRoomPublishVideoCount;
    }

    public int getPrefRoomSubscribeAudioCount() {
        return prefRoomSubscribeAudioCount;
    }

    public int getPrefRoomSubscribeVideoCount() {
        return prefRoomSubscribeVideoCount;
    }

    public String getPrefTalvoToRoomKmsIp() {
        return prefTalvoToRoomKmsIp;
    }

    public boolean isPrefTalvoToRoomSubscribeOwnVideo() {
        return prefTalvoToRoomSubscribeOwnVideo;
    }

    @Override
    public String toString() {
        // Three-line summary with embedded newlines; the resolution is shown as derived width
        // times stored height, and remoteNumber is omitted.
        return "PeerConnectionConfig: {" +
                "prefCameraAPI='" + prefCameraAPI + '\'' +
                ", prefCamera='" + prefCamera + '\'' +
                ", videoSvcTemporalEnabled=" + videoSvcTemporalEnabled +
                ", hwCodecEnabled=" + hwCodecEnabled +
                ", prefAudioRecord='" + prefAudioRecord + '\'' +
                ", prefSendAudio=" + prefSendAudio +
                ", prefPlayAudio=" + prefPlayAudio +
                "\n prefCameraFrameRate=" + prefCameraFrameRate +
                ", prefCameraResolution=" + getPrefCameraWidth() + "*" + prefCameraHeight +
                ", prefVideoCodec=" + prefVideoCodec +
                ", prefVideoH264Encoder=" + prefVideoH264Encoder +
                ", prefHwEncodeCount=" + prefHwEncodeCount +
                ", prefHwDecodeCount=" + prefHwDecodeCount +
                "\n prefVideoAdaptationDegradation='" + prefVideoAdaptationDegradation + '\'' +
                ", prefRoomPublishVideoCount=" + prefRoomPublishVideoCount +
                ", prefRoomSubscribeAudioCount=" + prefRoomSubscribeAudioCount +
                ", prefRoomSubscribeVideoCount=" + prefRoomSubscribeVideoCount +
                ", prefTalvoToRoomKmsIp='" + prefTalvoToRoomKmsIp + '\'' +
                ", prefTalvoToRoomSubscribeOwnVideo=" + prefTalvoToRoomSubscribeOwnVideo +
                '}';
    }
}
