/*
 * Collects what a publish session sends: the audio mode, the chosen camera and its capture format,
 * how many camera and screen tracks to open, per-track video encoding settings, the screen-capture
 * permission, and the microphone, record device and speaker names. Setters for object fields store
 * the result of the argument's copy(), while getters hand back the stored reference, so a caller
 * that edits a returned object changes this instance. copy() builds a new instance through those
 * same setters, so every nested object is copied again. equals() looks only at the audio mode, the
 * two track counts, the camera, the capture format and the two device names.
 */
package com.gartanix.sdk.gallavo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SRSPublishInfo {
    /**
     * Only AUDIO_PUBLISH_MICROPHONE makes isPublishAudio() true; setAudioPublishType() accepts any
     * int, so a value such as 5 also means no audio.
     */
    public static final int AUDIO_PUBLISH_NONE = 0;
    public static final int AUDIO_PUBLISH_MICROPHONE = 1;

    int audioPublishType = AUDIO_PUBLISH_NONE;
    TalvoToCamera talvoToCamera = null;
    TalvoToCameraCaptureFormat captureFormat = null;
    int cameraTrackCount = 0;
    int screenTrackCount = 0;
    List<VideoEncodingInfo> cameraEncodingInfoList = new ArrayList<>();
    VideoEncodingInfo screenEncodingInfo = null;//屏幕共享信息
    VideoEncodingInfo screenEncodingInfoSub = null;//屏幕共享辅流信息
    ScreenPermissionInfo screenPermissionInfo = null;//屏幕共享需要用到的Intent
    String microphoneName = "AudioRecord";
    AudioDevice audioRecordDevice = null;//音频指定录音设备
    String speakerName = "AudioTrack";

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || this.getClass() != that.getClass()) {
            return false;
        }

        SRSPublishInfo thatSendInfo  = (SRSPublishInfo) that;

        // Encoding settings, screen settings, permission info and the record device are not
        // compared, so two instances that differ only there are equal.
        return (thatSendInfo.audioPublishType == this.audioPublishType)
                && (thatSendInfo.cameraTrackCount == this.cameraTrackCount)
                && (thatSendInfo.screenTrackCount == this.screenTrackCount)
                && Objects.equals(thatSendInfo.talvoToCamera, this.talvoToCamera)
                && Objects.equals(thatSendInfo.captureFormat, this.captureFormat)
                && thatSendInfo.microphoneName.equals(this.microphoneName)
                && thatSendInfo.speakerName.equals(this.speakerName);
    }

    public boolean isPublishAudio() {
        return audioPublishType == AUDIO_PUBLISH_MICROPHONE;
    }

    /**
     * True when at least one camera or screen track is requested; the setters keep both counts at
     * zero or above, so 0 camera tracks plus 1 screen track gives true.
     */
    public boolean isPublishVideo() {
        return (cameraTrackCount+screenTrackCount)>0;
    }

    public void setAudioPublishType(int audioPublishType) {
        this.audioPublishType = audioPublishType;
    }

    public TalvoToCamera getTalvoToCamera() {
        return talvoToCamera;
    }

    /**
     * A null camera clears the field; any other camera is stored as its copy(), so later changes
     * to the caller's object do not reach this instance.
     */
    public void setTalvoToCamera(TalvoToCamera talvoToCameraNew) {
        if (talvoToCameraNew == null) {
            this.talvoToCamera = null;
            return;
        }
        this.talvoToCamera = talvoToCameraNew.copy();
    }

    public TalvoToCameraCaptureFormat getCaptureFormat() {
        return captureFormat;
    }

    public void setCaptureFormat(TalvoToCameraCaptureFormat captureFormatNew) {
        if (captureFormatNew == null) {
            this.captureFormat = null;
            return;
        }
        this.captureFormat = captureFormatNew.copy();
    }

    public int getCameraTrackCount() {
        return cameraTrackCount;
    }

    public void setCameraTrackCount(int cameraTrackCount) {
        this.cameraTrackCount = cameraTrackCount;
        // Negative counts are stored as 0, so -2 becomes 0 and isPublishVideo() never adds a
        // negative count.
        if (cameraTrackCount < 0) {
            this.cameraTrackCount = 0;
        }
    }

    public int getScreenTrackCount() {
        return screenTrackCount;
    }

    public void setScreenTrackCount(int screenTrackCount) {
        this.screenTrackCount = screenTrackCount;
        if (screenTrackCount < 0) {
            this.screenTrackCount = 0;
        }
    }

    public List<VideoEncodingInfo> getCameraEncodingInfoList() {
        return cameraEncodingInfoList;
    }

    public void setCameraEncodingInfoList(List<VideoEncodingInfo> cameraEncodingInfoList) {

        // The field is replaced by a fresh list before the null check, so passing null leaves an
        // empty list rather than null; each element is copied, and a null element throws
        // NullPointerException on copy().
        this.cameraEncodingInfoList = new ArrayList<>();
        if (cameraEncodingInfoList==null) {
            return;
        }

        for(VideoEncodingInfo encodingInfo : cameraEncodingInfoList) {
            this.cameraEncodingInfoList.add(encodingInfo.copy());
        }
    }

    public VideoEncodingInfo getScreenEncodingInfo() {
        return screenEncodingInfo;
    }

    public void setScreenEncodingInfo(VideoEncodingInfo screenEncodingInfo) {
        if (screenEncodingInfo == null) {
            this.screenEncodingInfo = null;
            return;
        }
        this.screenEncodingInfo = screenEncodingInfo.copy();
    }

    public VideoEncodingInfo getScreenEncodingInfoSub() {
        return screenEncodingInfoSub;
    }

    public void setScreenEncodingInfoSub(VideoEncodingInfo screenEncodingInfoSub) {
        if (screenEncodingInfoSub == null) {
            this.screenEncodingInfoSub = null;
            return;
        }
        this.screenEncodingInfoSub = screenEncodingInfoSub.copy();
    }

    /**
     * Goes through the setters, so each nested object is copied and the track counts pass through
     * the same clamping.
     */
    public SRSPublishInfo copy() {
        SRSPublishInfo srsSendInfo = new SRSPublishInfo();
        srsSendInfo.setAudioPublishType(this.audioPublishType);
        srsSendInfo.setTalvoToCamera(this.talvoToCamera);
        srsSendInfo.setCaptureFormat(this.captureFormat);
        srsSendInfo.setCameraTrackCount(this.cameraTrackCount);
        srsSendInfo.setScreenTrackCount(this.screenTrackCount);

        srsSendInfo.setCameraEncodingInfoList(this.cameraEncodingInfoList);
        srsSendInfo.setScreenEncodingInfo(this.screenEncodingInfo);
        srsSendInfo.setScreenEncodingInfoSub(this.screenEncodingInfoSub);
        srsSendInfo.setScreenPermissionInfo(this.screenPermissionInfo);

        srsSendInfo.setMicrophoneName(this.microphoneName);
        srsSendInfo.setAudioRecordDevice(this.audioRecordDevice);
        srsSendInfo.setSpeakerName(this.speakerName);
        return srsSendInfo;
    }

    public ScreenPermissionInfo getScreenPermissionInfo() {
        return screenPermissionInfo;
    }

    public void setScreenPermissionInfo(ScreenPermissionInfo screenPermissionInfo) {
        if (screenPermissionInfo == null) {
            this.screenPermissionInfo = null;
            return;
        }
        this.screenPermissionInfo = screenPermissionInfo.copy();
    }

    public String getMicrophoneName() {
        return microphoneName;
    }

    public void setMicrophoneName(String microphoneName) {
        this.microphoneName = microphoneName;
    }

    public void setAudioRecordDevice(AudioDevice device) {
        if (device == null) {
            audioRecordDevice = null;
        } else {
            audioRecordDevice = device.copy();
        }
    }

    public AudioDevice getAudioRecordDevice() {
        return audioRecordDevice;
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public void setSpeakerName(String speakerName) {
        this.speakerName = speakerName;
    }
}
