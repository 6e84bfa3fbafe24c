/*
 * Describes one SRS stream to play: the stream name, whether to pull audio and from which SRS
 * address, and a video part with its own type, size and SRS address, plus an option to decode
 * through MediaCodec. Whether video is pulled has no separate flag; it is derived from the size,
 * and both dimensions must be positive. toJsonString and toString include the audio address only
 * when audio is on, and the video part only when that size check passes. Setters let each field be
 * changed after construction.
 */
package com.gartanix.sdk.gallavo;

/**
 * 播放srs流
 */
public class SRSPlayInfo {
    String streamName;
    String audioSrsIp;
    int audioSrsPort;
    //是否拉音频流，为true时需要设置AudioSrs
    boolean audio;
    String videoType;
    //不拉视频流时width=0,height=0
    int videoWidth = 0;
    int videoHeight = 0;
    String videoSrsIp;
    int videoSrsPort;
    //视频使用MediaCodec解码
    boolean useMediaCodec = false;

    /**
     * @param streamName    流名
     * @param audioSrsIp    音频流SRS IP
     * @param audioSrsPort  音频流SRS端口号
     * @param audio         是否拉音频流，为true时需要设置AudioSrs
     * @param videoType     视频流类型
     * @param videoWidth    不拉视频流width=0
     * @param videoHeight   不拉视频流height=0
     * @param videoSrsIp    视频流SRS IP
     * @param videoSrsPort  视频流SRS端口号
     * @param useMediaCodec 视频使用MediaCodec解码
     */
    public SRSPlayInfo(String streamName, String audioSrsIp, int audioSrsPort, boolean audio,
                       String videoType, int videoWidth, int videoHeight,
                       String videoSrsIp, int videoSrsPort, boolean useMediaCodec) {
        this.streamName = streamName;
        this.audioSrsIp = audioSrsIp;
        this.audioSrsPort = audioSrsPort;
        this.audio = audio;
        this.videoType = videoType;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoSrsIp = videoSrsIp;
        this.videoSrsPort = videoSrsPort;
        this.useMediaCodec = useMediaCodec;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getAudioSrsIp() {
        return audioSrsIp;
    }

    public int getAudioSrsPort() {
        return audioSrsPort;
    }

    public boolean isAudio() {
        return audio;
    }

    public String getVideoType() {
        return videoType;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoSrsIp() {
        return videoSrsIp;
    }

    public int getVideoSrsPort() {
        return videoSrsPort;
    }

    /**
     * Zero or a negative value in either dimension means no video is pulled, so 1280x0 counts as
     * audio-only.
     */
    public boolean isPlayVideo() {
        return videoWidth > 0 && videoHeight > 0;
    }

    public boolean isUseMediaCodec() {
        return useMediaCodec;
    }

    public void setUseMediaCodec(boolean useMediaCodec) {
        this.useMediaCodec = useMediaCodec;
    }

    /**
     * All ten fields go through the constructor, so the copy's setters never affect the original.
     */
    public SRSPlayInfo copy() {
        SRSPlayInfo info = new SRSPlayInfo(streamName, audioSrsIp, audioSrsPort, audio, videoType,
                videoWidth, videoHeight, videoSrsIp, videoSrsPort, useMediaCodec);
        return info;
    }

    /**
     * User and Audio are always written. Audio off with 640x360 video gives
     * {"User":"name","Audio":false,"Width":640,"Height":360,"Type":"type","VideoSrs":"ip:port"}.
     */
    public String toJsonString() {
        String json = "{\"User\":\"" + streamName + "\",";
        json += "\"Audio\":" + (audio ? "true" : "false");
        if (audio) {
            json += ",";
            // The address is the IP and port joined by a colon into one string value, not two
            // keys.
            json += "\"AudioSrs\":\"" + audioSrsIp + ":" + audioSrsPort + "\"";
        }
        if (isPlayVideo()) {
            json += ",";
            json += "\"Width\":" + videoWidth + ",";
            json += "\"Height\":" + videoHeight + ",";
            json += "\"Type\":\"" + videoType + "\",";
            json += "\"VideoSrs\":\"" + videoSrsIp + ":" + videoSrsPort + "\"";
        }
        json += "}";
        return json;
    }

    @Override
    public String toString() {
        String json = "SRSPlayInfo{" +
                "streamName='" + streamName + '\'';
        if (audio) {
            json += ", audioSrs='" + audioSrsIp + ":" + audioSrsPort + "'";
        }
        // Repeats the size test from isPlayVideo, and useMediaCodec is printed only inside the
        // video part.
        if (videoWidth > 0 && videoHeight > 0) {
            json += ", " + videoType + ", wh=" + videoWidth + "x" + videoHeight + ", videoSrs='" + videoSrsIp +
                    ":" + videoSrsPort + "'" + ", useMediaCodec=" + useMediaCodec;
        }
        json += '}';
        return json;
    }

    /**
     * Setting either dimension to 0 turns video off for isPlayVideo and for both string builders.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Only toggles the flag; the stored audio IP and port stay set and reappear in the output when
     * audio is turned back on.
     */
    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setAudioSrsIp(String audioSrsIp) {
        this.audioSrsIp = audioSrsIp;
    }

    public void setAudioSrsPort(int audioSrsPort) {
        this.audioSrsPort = audioSrsPort;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoSrsIp(String videoSrsIp) {
        this.videoSrsIp = videoSrsIp;
    }

    public void setVideoSrsPort(int videoSrsPort) {
        this.videoSrsPort = videoSrsPort;
    }
}
