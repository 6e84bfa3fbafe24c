/*
 * Holds the settings for one peer-to-peer media session and renders them as JSON text by string
 * concatenation. Values are fixed through a constructor and then adjusted with setters.
 * toJsonString emits the full session configuration, while p2pChangeString and p2pEncodeString
 * emit small event objects for the current track flags and bitrate range. copy rebuilds an
 * independent holder with the same values, and escapeJson is applied only to the SDP body.
 */
package com.gartanix.sdk2;

import com.gartanix.sdk.utils.VLog;

public class P2PInfo2 {
    /**
     * These are set once per instance; turn and stun must be non-null because toJsonString calls
     * isEmpty on them.
     */
    final boolean initiator;
    final String peerNumber;
    final String turn;
    final String stun;

    /**
     * Empty SDP strings mean no SDP key is emitted; the four-argument constructor leaves them
     * empty.
     */
    String sdpType = "";
    String sdp = "";
    boolean enableAudio = true;
    boolean enableVideo = true;
    boolean useScreen  = false;
    int minBitrateBps = 0, maxBitrateBps = 0;
    /**
     * A value of -1 marks the playout delay as unset, so toJsonString leaves it out.
     */
    int minAudioDelay = -1, maxAudioDelay = -1;

    public P2PInfo2(boolean initiator, String peerNumber, String turn, String stun) {
        this.initiator = initiator;
        this.peerNumber = peerNumber;
        this.turn = turn;
        this.stun = stun;
    }

    public P2PInfo2(boolean initiator, String peerNumber, String turn, String stun, String sdpType, String sdp) {
        this.initiator = initiator;
        this.peerNumber = peerNumber;
        this.turn = turn;
        this.stun = stun;
        this.sdpType = sdpType;
        this.sdp = sdp;
    }

    /**
     * Passes the final fields and SDP through the six-argument constructor, then the setters carry
     * the track flags and both min/max pairs, so every field of the copy matches.
     */
    public P2PInfo2 copy() {
        P2PInfo2 copy  = new P2PInfo2(initiator, peerNumber, turn, stun,
                sdpType, sdp);
        copy.setEnableAudio(enableAudio);
        copy.setEnableVideo(enableVideo);
        copy.setUseScreen(useScreen);
        copy.setEncodeBps(minBitrateBps, maxBitrateBps);
        copy.setAudioDelay(minAudioDelay, maxAudioDelay);
        return copy;
    }

    public String toJsonString(int aecMode) {
        String json = "{";
        json += "\"ViiTALKRTCType\":2,\"capturer_wrapper\":2";
        json += ",\"p2p_peer_number\":" + "\"" + peerNumber + "\"";
        int audioTrack = enableAudio?1:0;
        int cameraTrack = enableVideo?1:0;
        int screenTrack = useScreen?1:0;
        json += ",\"audio_track_count\":" + audioTrack;
        json += ",\"camera_track_count\":" + cameraTrack;
        json += ",\"screen_track_count\":" + screenTrack;
        json += ",\"aec_mode\":" + aecMode;
        // Only the non-initiating side is marked as receiver; the initiator omits the key.
        if(!initiator) {
            json += ",\"p2p_receiver\":1";
        }
        // Empty optional strings leave their key out entirely; these values go between quotes
        // unescaped.
        if(!turn.isEmpty()) {
            json += ",\"turn\":\"" + turn + "\"";
        }
        if(!stun.isEmpty()) {
            json += ",\"stun\":\"" + stun + "\"";
        }
        if(!sdpType.isEmpty()) {
            json += ",\"sdpType\":\"" + sdpType + "\"";
        }
        // Only the SDP is escaped, as SDP text is made of CRLF-separated lines.
        if(!sdp.isEmpty()) {
            json += ",\"sdp\":\"" + escapeJson(sdp) + "\"";
        }
        VLog.i("toJsonString", "minAudioDelay:" + minAudioDelay + ", maxAudioDelay:" + maxAudioDelay);
        // Emitted only for a valid range: setAudioDelay(20, 100) adds min_delay:20,max_delay:100,
        // while (20, 10) or any negative min leaves the key out.
        if(minAudioDelay >= 0 && maxAudioDelay >= minAudioDelay) {
            json += ", \"Talvoto-AudioPlayoutDelay\":\"min_delay:"+ minAudioDelay + ",max_delay:"+ maxAudioDelay+"\"";
        }
        json += "}";
        return json;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    /**
     * Builds the media-change event from the same three flags as toJsonString; for example audio
     * on, video off and screen on gives counts 1, 0, 1.
     */
    public String p2pChangeString() {
        String json = "{";
        json += "\"Event\":" + "\"ChangeP2PMedia\"";
        json += ",\"audio_track_count\":" + (enableAudio?1:0);
        json += ",\"camera_track_count\":" + (enableVideo?1:0);
        json += ",\"screen_track_count\":" + (useScreen?1:0);
        json += "}";
        return json;
    }

    public boolean isUseScreen() {
        return useScreen;
    }

    public void setUseScreen(boolean useScreen) {
        this.useScreen = useScreen;
    }

    public void setEncodeBps(int minBitrateBps, int maxBitrateBps) {
        this.minBitrateBps = minBitrateBps;
        this.maxBitrateBps = maxBitrateBps;
    }

    /**
     * Reports the stored bitrates as they are, including the default 0 when setEncodeBps was never
     * called.
     */
    public String p2pEncodeString() {
        String json = "{";
        json += "\"Event\":" + "\"ChangeP2PEncode\"";
        json += ",\"MinBps\":" + minBitrateBps;
        json += ",\"MaxBps\":" + maxBitrateBps;
        json += "}";
        return json;
    }

    public String getPeerNumber() {
        return peerNumber;
    }

    public void setAudioDelay(int minDelay, int maxDelay) {
        minAudioDelay = minDelay;
        maxAudioDelay = maxDelay;
    }

    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
