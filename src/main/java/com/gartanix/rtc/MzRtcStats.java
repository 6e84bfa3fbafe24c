/*
 * Turns WebRTC RTCStatsReport snapshots into per-interval traffic, frame and loss figures for
 * audio and video, in two forms: the shared mInfo map and text summaries. Each entry point scans
 * the report's stats map by type ("outbound-rtp", "inbound-rtp", "track", "codec", "transport",
 * "candidate-pair"), subtracts cumulative counters kept in fields from the previous call, and then
 * stores the new counters. Results therefore depend on calls repeating on one instance at a steady
 * cadence. getSendInfo, getReceiveInfo and getAudioInfo(report) all write into the same mInfo map,
 * so keys set by one call stay visible to the others. getInfo(report, ...) goes through parse,
 * divides byte deltas by the milliseconds between calls, and fills the p2p* fields read by the
 * getters.
 */
package com.gartanix.rtc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.torlenor.GartanixManager;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.StatsReport;

public class MzRtcStats {

    /**
     * Set at the start of each getInfo call. mTimeLast is set at its end, so their difference is
     * the interval in ms; on the first call mTimeLast is 0, the interval is huge and the rates
     * come out as 0.
     */
    private long mTimeNow;
    private long mTimeLast;
    /**
     * Previous cumulative inbound video bytesReceived, used only by getReceiveInfo to form its
     * "bps" delta.
     */
    private int mReceiveBytes;
    /**
     * Previous outbound video bytesSent for track slots 0, 1 and 2 in getSendInfo; mFps, mFps1 and
     * mFps2 do the same for framesSent.
     */
    private int mBytes;
    private int mBytes1;
    private int mBytes2;
    private int mFps;
    private int mFps1;
    private int mFps2;
    /**
     * Previous decode_fps argument of getInfo, so the next call can report how far it advanced.
     */
    private int mDecodecFps;
    /**
     * Previous framesDecoded and framesReceived totals of the received video track, used by
     * getReceiveInfo.
     */
    private long mDecodecFpsReceived;
    /**
     * Previous framesReceived total taken from parse, used by getVideoInfo.
     */
    private int mRecvFps;
    private long mFpsReceived;

    /**
     * Previous byte totals that getVideoInfo and the private getAudioInfo use to turn counters
     * into KB/s.
     */
    private int mRecvVoiceBytes;
    private int mSendVoiceBytes;
    private int mRecvVideoBytes;
    private int mSendVideoBytes;

    /**
     * Previous audio byte totals for the public getAudioInfo(report).
     */
    private int mAudioBytesSent;
    private int mAudioBytesReceived;

    /**
     * Number of consecutive getVideoInfo readings that contradict mNetworkWell; the state flips
     * when it reaches 3.
     */
    private int count;

    private boolean mNetworkWell = true;

    /**
     * Written by getVideoInfo and published by getSendInfo, so it stays empty until getInfo has
     * run with video enabled.
     */
    private String sendCodec = "";
    private String recvCodec = "";

    /**
     * Payload type to mimeType, built up by every parse call and never cleared, so getReceiveInfo
     * can resolve codec ids across reports.
     */
    Map<Integer, String> mPltype_codec = new HashMap<>();

    /**
     * One output map shared by all public stats methods and returned by reference; its keys are
     * overwritten, never removed.
     */
    private Map<String, Object> mInfo = new HashMap<>();



    public boolean isNetworkWell() {
        return mNetworkWell;
    }

    /**
     * Returns {audioText, videoText}; videoText stays "" when video is false. weight, height and
     * decode_fps come from the caller and are used only in the video text. The report must hold
     * both inbound and outbound audio entries, because the private getAudioInfo reads them without
     * null checks.
     */
    public String[] getInfo(RTCStatsReport report, boolean video, int weight, int height, int decode_fps) {
        mTimeNow = System.currentTimeMillis();
        Map statInfoMap = parse(report);
        String videoInfo = "";
        if (video){
            videoInfo = getVideoInfo(statInfoMap, weight, height, decode_fps);
        }
        String audioInfo = getAudioInfo(statInfoMap);
        // Updated only after both helpers have run, so audio and video divide by the same
        // interval.
        mTimeLast = mTimeNow;
        return new String[]{audioInfo, videoInfo};
    }

    /**
     * Each outbound video stream with a trackId gets a slot from the order the stats map yields
     * it: slot 0 writes plain keys, slot 1 keys ending in "1", slot 2 keys ending in "2". Any
     * further streams are ignored. "bps" is the bytesSent delta since the last call in KB, not per
     * second: 512000 now against 409600 before gives 100. "fps" is likewise the framesSent delta.
     */
    public Map<String, Object> getSendInfo(RTCStatsReport report) {
        Map<String, RTCStats> map = report.getStatsMap();
        List<String> trackList = new ArrayList<>();
        for (RTCStats rtcStats : map.values()) {
            if (rtcStats.getType().equals("outbound-rtp") && rtcStats.getId().contains("Video") && rtcStats.getMembers().get("trackId") != null) {
                trackList.add((String) rtcStats.getMembers().get("trackId"));
            }
        }

            for (int i = 0; i < trackList.size(); i++) {
                String trackId = trackList.get(i);
                for (RTCStats rtcStats : map.values()) {
                    if (rtcStats.getType().equals("outbound-rtp") && rtcStats.getId().contains("Video") && trackId.equals(rtcStats.getMembers().get("trackId"))) {
                        if (i == 0) {
                            mInfo.put("bytesSent", rtcStats.getMembers().get("bytesSent"));
                            // BigInteger.intValue keeps only the low 32 bits of the counter.
                            int bytes = ((BigInteger) rtcStats.getMembers().get("bytesSent")).intValue();
                            mInfo.put("bps", (bytes - mBytes) / 1024);
                            mBytes = bytes;
                        } else if (i == 1) {
                            mInfo.put("bytesSent1", rtcStats.getMembers().get("bytesSent"));
                            int bytes = ((BigInteger) rtcStats.getMembers().get("bytesSent")).intValue();
                            mInfo.put("bps1", (bytes - mBytes1) / 1024);
                            mBytes1 = bytes;
                        } else if (i == 2) {
                            mInfo.put("bytesSent2", rtcStats.getMembers().get("bytesSent"));
                            int bytes = ((BigInteger) rtcStats.getMembers().get("bytesSent")).intValue();
                            mInfo.put("bps2", (bytes - mBytes2) / 1024);
                            mBytes2 = bytes;
                        }
                    }
                    // The "track" entry whose id equals the outbound stream's trackId supplies
                    // that slot's frame size and framesSent.
                    if (rtcStats.getType().equals("track") && rtcStats.getId().equals(trackId)) {
                        if (i == 0) {
                            mInfo.put("width", ((Long) rtcStats.getMembers().get("frameWidth")).intValue());
                            mInfo.put("height", ((Long) rtcStats.getMembers().get("frameHeight")).intValue());
                            mInfo.put("framesSent", rtcStats.getMembers().get("framesSent"));

                            int fps = ((Long) rtcStats.getMembers().get("framesSent")).intValue();
                            mInfo.put("fps", (fps - mFps));
                            mFps = fps;
                        } else if (i == 1) {
                            mInfo.put("width1", ((Long) rtcStats.getMembers().get("frameWidth")).intValue());
                            mInfo.put("height1", ((Long) rtcStats.getMembers().get("frameHeight")).intValue());
                            mInfo.put("framesSent1", rtcStats.getMembers().get("framesSent"));

                            int fps = ((Long) rtcStats.getMembers().get("framesSent")).intValue();
                            mInfo.put("fps1", (fps - mFps1));
                            mFps1 = fps;
                        } else if (i == 2) {
                            mInfo.put("width2", ((Long) rtcStats.getMembers().get("frameWidth")).intValue());
                            mInfo.put("height2", ((Long) rtcStats.getMembers().get("frameHeight")).intValue());
                            mInfo.put("framesSent2", rtcStats.getMembers().get("framesSent"));

                            int fps = ((Long) rtcStats.getMembers().get("framesSent")).intValue();
                            mInfo.put("fps2", (fps - mFps2));
                            mFps2 = fps;
                        }
                    }
                }
            }

        // Stores whatever lies between the first and second colon of the send-loss text; with no
        // colon the previous "packetsLost" value is kept.
        if (GartanixManager.GetSendLoss().split(":").length > 1){
            mInfo.put("packetsLost", GartanixManager.GetSendLoss().split(":")[1]);
        }
        if (sendCodec != null && !sendCodec.equals("")){
            mInfo.put("sendCodec", sendCodec);
        }

        // Adds "currentRoundTripTime" from the selected candidate pair.
        getInfo(report);


        return mInfo;
    }

    /**
     * Reads inbound video into mInfo. If several inbound video entries exist, the last one
     * iterated wins for bytes and loss. trackId changes only on entries that carry both trackId
     * and codecId. "packetsLost" is fractionLost as a percent string, for example 0.05 gives
     * "5.0%".
     */
    public Map<String, Object> getReceiveInfo(RTCStatsReport report) {
        Map<String, RTCStats> map = report.getStatsMap();
        String trackId = "";
        Integer recvBytes = null;

        for (RTCStats rtcStats : map.values()) {

            if (rtcStats.getType().equals("inbound-rtp") && rtcStats.getId().contains("Video")) {
                if (rtcStats.getMembers().get("trackId") != null && rtcStats.getMembers().get("codecId") != null) {
                    trackId = (String) rtcStats.getMembers().get("trackId");
                }
                mInfo.put("packetsLost", (double) rtcStats.getMembers().get("fractionLost") * 100 + "%");
                mInfo.put("bytesReceived", rtcStats.getMembers().get("bytesReceived"));
                recvBytes = ((BigInteger) rtcStats.getMembers().get("bytesReceived")).intValue();
            }

        }
        // With no inbound video entry the old "bps" and mReceiveBytes stay unchanged.
        if (recvBytes != null) {
            mInfo.put("bps", (recvBytes - mReceiveBytes) / 1024);
            mReceiveBytes = recvBytes;
        }


        for (RTCStats rtcStats : map.values()) {

            // If no trackId was found it stays "", and this matches only a track whose id is "".
            if (rtcStats.getType().equals("track") && rtcStats.getId().equals(trackId)) {
                long framesDecoded = ((Long) rtcStats.getMembers().get("framesDecoded")).intValue();
                long framesReceived = ((Long) rtcStats.getMembers().get("framesReceived")).intValue();

                // Stored as "decoded-received" frame deltas since the last call, for example 30
                // decoded and 31 received gives "30-31".
                mInfo.put("fps", (framesDecoded - mDecodecFpsReceived) + "-" + (framesReceived - mFpsReceived));
                mInfo.put("framesReceived", framesReceived);
                mInfo.put("framesDecoded", framesDecoded);
                mInfo.put("frameWidth", rtcStats.getMembers().get("frameWidth"));
                mInfo.put("frameHeight", rtcStats.getMembers().get("frameHeight"));

                mDecodecFpsReceived = framesDecoded;
                mFpsReceived = framesReceived;
            }

        }

        // parse can resolve a codecId only against codec entries it has already iterated, so an
        // inbound entry seen first keeps its raw id. Passing it again through mPltype_codec, which
        // is filled by this and earlier parses, resolves it. An already resolved mimeType has no
        // "bound_" and passes through unchanged.
        Map statInfoMap = parse(report);
        Map videoRecvMap = (Map) statInfoMap.get("recvVideo");
        if (videoRecvMap != null && videoRecvMap.get("codecName") != null){
            recvCodec = ConvertToCodecName(mPltype_codec, (String) videoRecvMap.get("codecName"));
            if (recvCodec != null && !recvCodec.equals("")){
                mInfo.put("recvCodec", recvCodec);
            }
        }

        getInfo(report);

        return mInfo;
    }


    /**
     * Audio counterparts of the video figures: sent and received byte deltas in KB since the last
     * call, plus inbound fractionLost as a percent string, all keyed with an "Audio" prefix.
     */
    public Map<String, Object> getAudioInfo(RTCStatsReport report) {
        Map<String, RTCStats> map = report.getStatsMap();

        for (RTCStats rtcStats : map.values()) {

            if (rtcStats.getType().equals("outbound-rtp") && rtcStats.getId().contains("Audio")) {
                mInfo.put("AudioBytesSent", rtcStats.getMembers().get("bytesSent"));
                int bytes = ((BigInteger) rtcStats.getMembers().get("bytesSent")).intValue();
                mInfo.put("AudioSentBps", (bytes - mAudioBytesSent) / 1024);
                mAudioBytesSent = bytes;
            }else if (rtcStats.getType().equals("inbound-rtp") && rtcStats.getId().contains("Audio")) {
                mInfo.put("AudioPacketsLost", (double) rtcStats.getMembers().get("fractionLost") * 100 + "%");
                mInfo.put("AudioBytesReceived", rtcStats.getMembers().get("bytesReceived"));
                int bytes = ((BigInteger) rtcStats.getMembers().get("bytesReceived")).intValue();
                mInfo.put("AudioReceiveBps", (bytes - mAudioBytesReceived) / 1024);
                mAudioBytesReceived = bytes;
            }

        }


        return mInfo;
    }

    /**
     * Finds the candidate pair named by a transport entry's selectedCandidatePairId (the last
     * transport wins) and stores its RTT converted from seconds to whole ms, for example 0.045
     * gives 45. With no transport, or no matching pair, the key keeps its old value.
     */
    private void getInfo(RTCStatsReport report){
        Map<String, RTCStats> map = report.getStatsMap();
        String id = "";

        for (RTCStats rtcStats : map.values()) {

            if (rtcStats.getType().equals("transport")) {
                id = (String) rtcStats.getMembers().get("selectedCandidatePairId");

            }

        }

        for (RTCStats rtcStats : map.values()) {

            if (rtcStats.getType().equals("candidate-pair") && rtcStats.getId().equals(id)) {
                mInfo.put("currentRoundTripTime", (int)((double)rtcStats.getMembers().get("currentRoundTripTime") * 1000));

            }

        }
    }

    /**
     * The p2p* values are refreshed only by getInfo(report, ...) and stay at their defaults until
     * then.
     */
    public int getP2pVideoUp(){
        return p2pVideoUp;
    }


    public int getP2pVideoDown(){
        return p2pVideoDown;
    }

    public String getP2pVideoSendType(){
        return p2pVideoSendType;
    }

    public String getP2pVideoRecvType(){
        return p2pVideoRecvType;
    }

    public String getP2pVideoSendLoss(){
        return p2pVideoSendLoss;
    }

    public String getP2pVideoRecvLoss(){
        return p2pVideoRecvLoss;
    }

    public String getP2pVideoSendWH(){
        return p2pVideoSendWH;
    }

    public String getP2pVideoRecvWH(){
        return p2pVideoRecvWH;
    }

    public String getP2pVideoSendFPS(){
        return p2pVideoSendFPS;
    }

    public String getP2pVideoRecvFPS(){
        return p2pVideoRecvFPS;
    }

    public String getP2pVideoSendRTT(){
        return p2pVideoSendRTT;
    }

    public String getP2pVideoRecvRTT(){
        return p2pVideoRecvRTT;
    }

    /**
     * Last video figures from getVideoInfo. Up and Down are in KB/s, and the strings match the
     * parts of its text summary.
     */
    private int p2pVideoUp;
    private int p2pVideoDown;
    private String p2pVideoSendType;
    private String p2pVideoRecvType;
    private String p2pVideoSendLoss;
    private String p2pVideoRecvLoss;
    private String p2pVideoSendWH;
    private String p2pVideoRecvWH;
    private String p2pVideoSendFPS;
    private String p2pVideoRecvFPS;
    private String p2pVideoSendRTT;
    private String p2pVideoRecvRTT;

    /**
     * Rates are delta * 1000 / (ms * 1024) KB/s; for example 204800 new bytes over 2000 ms gives
     * 100. A missing map leaves its rate at 0, and a missing byte field counts as 0.
     */
    private String getVideoInfo(Map statInfoMap, int weight, int height, int decodecFps) {
        Map videoRecvMap = (Map) statInfoMap.get("recvVideo");
        Map videoSendMap = (Map) statInfoMap.get("sendVideo");

        long time = mTimeNow - mTimeLast;

        int sendVideoBytes = 0;
        int recvVideoBytes = 0;
        if (videoSendMap != null) {
            int bytesSent = (videoSendMap.get("bytesSent") != null) ? (Integer) videoSendMap.get("bytesSent") : 0;
            sendVideoBytes = bytesSent - mSendVideoBytes;
            mSendVideoBytes = bytesSent;

            sendVideoBytes = (int) (sendVideoBytes * 1000.0F / (time * 1024.0));
        }
        if (videoRecvMap != null) {
            int bytesReceived = (videoRecvMap.get("bytesReceived") != null) ? (Integer) videoRecvMap.get("bytesReceived") : 0;
            recvVideoBytes = bytesReceived - mRecvVideoBytes;
            mRecvVideoBytes = bytesReceived;

            recvVideoBytes = (int) (recvVideoBytes * 1000.0F / (time * 1024.0));


            //分析网络变化
            if (mNetworkWell && recvVideoBytes < 32 || !mNetworkWell && recvVideoBytes > 32) {
                count++;
            } else {
                count = 0;
            }

        }

        // Three contradicting readings in a row flip mNetworkWell. count only changes while
        // receive video is present.
        if (count == 3) {
            mNetworkWell = !mNetworkWell;
            count = 0;
        }

        int googFrameRateReceived = 0;
        // Filled by parse from the last video track entry that reported framesReceived.
        if (statInfoMap.get("framesReceived") != null) {
            googFrameRateReceived = (int) statInfoMap.get("framesReceived");
        }

        p2pVideoUp = sendVideoBytes;
        p2pVideoDown = recvVideoBytes;

        String info = "UP:" + sendVideoBytes + "KB/S ";

        info += "DOWN:" + recvVideoBytes + "KB/S ";

        // The GartanixManager texts are appended verbatim.
        info += GartanixManager.GetActualFECInfo() + " ";

        info += GartanixManager.GetSendLoss() + " ";
        // Keeps the send-loss text without its first ten characters and its last one; the text
        // must be at least 11 characters long, or substring throws.
        p2pVideoSendLoss = GartanixManager.GetSendLoss().substring(10, GartanixManager.GetSendLoss().length() - 1);

        info += GartanixManager.GetBandWidthInfo() + " ";

        if (videoSendMap != null) {
            // Also feeds getSendInfo's "sendCodec" key.
            sendCodec = (String) videoSendMap.get("codecName");

            p2pVideoSendType = sendCodec;
            // Width and "hight" are the top-level values parse took from the last video track that
            // reported them.
            p2pVideoSendWH = statInfoMap.get("width") + "*" + statInfoMap.get("hight");

            info += "SendCodec:" + videoSendMap.get("codecName") + "-HardEncode" + "  " + statInfoMap.get("width") + "*" + statInfoMap.get("hight") + " ";
        }

        if (videoRecvMap != null) {
            // The receive resolution comes from the caller's weight and height, not from the
            // report.
            info += "RecvCodec:" + videoRecvMap.get("codecName") + " " + weight + "*" + height + " ";


            p2pVideoRecvType = videoRecvMap.get("codecName") + "";
            // parse stores fractionLost under "packetsLost", so it is scaled to a percent with one
            // decimal: 0.0123 gives "1.2".
            info += "RecvLoss:" + String.format("%.1f", (double) videoRecvMap.get("packetsLost") * 100) + "% ";
            p2pVideoRecvLoss = String.format("%.1f", (double) videoRecvMap.get("packetsLost") * 100);


            p2pVideoRecvWH = weight + "*" + height;
        }

        // The first figure is the advance of the caller's decode_fps, for example 900 then 930
        // gives 30. The second is the advance of framesReceived from the report.
        info += "FPS:" + (decodecFps - mDecodecFps) + "-" + (googFrameRateReceived - mRecvFps);



        p2pVideoSendFPS = "" + (decodecFps - mDecodecFps);
        p2pVideoRecvFPS = "" + (googFrameRateReceived - mRecvFps);

        // Saved only after use, so the next call differs against this one.
        mRecvFps = googFrameRateReceived;
        mDecodecFps = decodecFps;


        return info;
    }


    public int getP2pAudioUp(){
        return p2pAudioUp;
    }

    public int getP2pAudioDown(){
        return p2pAudioDown;
    }

    public String getP2pAudioSendLoss(){
        return p2pAudioSendLoss;
    }

    public String getP2pAudioRecvLoss(){
        return p2pAudioRecvLoss;
    }

    private int p2pAudioUp;
    private int p2pAudioDown;
    private String p2pAudioSendLoss;
    private String p2pAudioRecvLoss;

    /**
     * Requires both "recvAudio" and "sendAudio" maps with byte counts, because they are unboxed
     * directly. Uses the same KB/s formula as the video path. The loss strings are the raw values
     * stored by parse, so the send side is "null" since outbound entries carry no loss.
     */
    private String getAudioInfo(Map<String, Map<String, Object>> statInfoMap) {
        Map videoRecvMap = statInfoMap.get("recvAudio");
        Map videoSendMap = statInfoMap.get("sendAudio");

        long time = mTimeNow - mTimeLast;

        int sendVideoBytes = (Integer) videoSendMap.get("bytesSent") - mSendVoiceBytes;
        int recvVideoBytes = (Integer) videoRecvMap.get("bytesReceived") - mRecvVoiceBytes;
        mSendVoiceBytes = (Integer) videoSendMap.get("bytesSent");
        mRecvVoiceBytes = (Integer) videoRecvMap.get("bytesReceived");


        int googFrameRateSent = (int) (sendVideoBytes * 1000.0F / (time * 1024.0));
        int googFrameRateReceived = (int) (recvVideoBytes * 1000.0F / (time * 1024.0));

        p2pAudioUp = googFrameRateSent;
        p2pAudioDown = googFrameRateReceived;
        p2pAudioSendLoss = ""+videoSendMap.get("packetsLost");
        p2pAudioRecvLoss = ""+videoRecvMap.get("packetsLost");


        String info = "UP:" + googFrameRateSent + "KB/S ";

        info += "DOWN:" + googFrameRateReceived + "KB/S ";

        info += "SendCodec:" + videoSendMap.get("codecName") + " ";

        info += "SendLoss:" + videoSendMap.get("packetsLost") + " ";
        info += "RecvCodec:" + videoRecvMap.get("codecName") + " ";
        info += "RecvLoss:" + videoRecvMap.get("packetsLost") + " ";


        return info;
    }


    /**
     * Flattens a report into a map with "recvAudio", "recvVideo", "sendAudio", "sendVideo" and
     * "videoTrack" submaps, plus top-level width, "hight", framesReceived, frameRateDecoded and
     * googFrameRateSent. Every stats entry gets a fresh submap, registered under its key once
     * mediaType or kind is read. Members read before or after that point land in the same map, and
     * a later entry of the same kind replaces an earlier one.
     */
    private Map parse(RTCStatsReport report) {
        Map rtcInfo = new HashMap();
        Map<String, RTCStats> map = report.getStatsMap();
        Map<Integer, String> codecMap = new HashMap<>();


        for (RTCStats rtcStats : map.values()) {

            Map videoMap = new HashMap();

            if (rtcStats.getType().equals("codec")) {
                // The mimeType is recorded only if payloadType came earlier in the member
                // iteration; otherwise type is still -1 and the codec is not recorded.
                Integer type = -1;
                for (Map.Entry<String, Object> entry : rtcStats.getMembers().entrySet()) {

                    if (entry.getKey().equals("payloadType")) {
                        type = ((Long) entry.getValue()).intValue();
                    }

                    if (-1 != type && entry.getKey().equals("mimeType")) {
                        codecMap.put(type, (String) entry.getValue());
                        mPltype_codec.put(type, (String) entry.getValue());
                    }


                }
            } else if (rtcStats.getType().equals("inbound-rtp")) {

                for (Map.Entry entry : rtcStats.getMembers().entrySet()) {


                    if (((String) entry.getKey()).equals("mediaType")) {

                        if (entry.getValue().equals("audio")) {
                            rtcInfo.put("recvAudio", videoMap);
                        } else if (entry.getValue().equals("video")) {
                            rtcInfo.put("recvVideo", videoMap);
                        } else {
                            // Any other mediaType stops reading this entry, and its map is never
                            // registered.
                            break;
                        }

                    } else if (((String) entry.getKey()).equals("codecId")) {
                        // The codecId is turned into a mimeType when the matching codec entry has
                        // already been iterated.
                        videoMap.put("codecName", ConvertToCodecName(codecMap, (String) entry.getValue()));
                    } else if (((String) entry.getKey()).equals("bytesReceived")) {
                        videoMap.put("bytesReceived", ((BigInteger) entry.getValue()).intValue());
                    } else if (((String) entry.getKey()).equals("packetsLost")) {

                    } else if (((String) entry.getKey()).equals("fractionLost")) {
                        videoMap.put("packetsLost", entry.getValue());
                    } else if (((String) entry.getKey()).equals("jitter")) {

                    }


                }

            } else if (rtcStats.getType().equals("outbound-rtp")) {

                for (Map.Entry entry : rtcStats.getMembers().entrySet()) {
                    if (((String) entry.getKey()).equals("mediaType")) {

                        if (entry.getValue().equals("audio")) {
                            rtcInfo.put("sendAudio", videoMap);
                        } else if (entry.getValue().equals("video")) {
                            rtcInfo.put("sendVideo", videoMap);
                        } else {
                            break;
                        }

                    } else if (((String) entry.getKey()).equals("codecId")) {
                        videoMap.put("codecName", ConvertToCodecName(codecMap, (String) entry.getValue()));
                    } else if (((String) entry.getKey()).equals("bytesSent")) {
                        videoMap.put("bytesSent", ((BigInteger) entry.getValue()).intValue());
                    }
                }

            } else if (rtcStats.getType().equals("track")) {

                // Members before "kind" are skipped by the continue below, so frame fields are
                // taken only when they follow "kind". A non-video kind stops reading the entry.
                boolean isVideo = false;

                for (Map.Entry entry : rtcStats.getMembers().entrySet()) {

                    if (((String) entry.getKey()).equals("remoteSource")) {
                        if (entry.getValue().equals("true")) {

                        } else if (entry.getValue().equals("false")) {

                        }
                    }

                    if (((String) entry.getKey()).equals("kind")) {

                        if (entry.getValue().equals("video")) {
                            rtcInfo.put("videoTrack", videoMap);
                            isVideo = true;
                        } else {
                            break;
                        }

                    }

                    if (!isVideo) {
                        continue;
                    }


                    if (((String) entry.getKey()).equals("frameWidth")) {
                        // Top-level keys, so several video tracks (local and remote) overwrite
                        // each other and the last one iterated wins.
                        rtcInfo.put("width", ((Long) entry.getValue()).intValue());
                    }else if (((String) entry.getKey()).equals("frameHeight")) {
                        rtcInfo.put("hight", ((Long) entry.getValue()).intValue());
                    } else if (((String) entry.getKey()).equals("framesReceived")) {
                        rtcInfo.put("framesReceived", ((Long) entry.getValue()).intValue());
                    } else if (((String) entry.getKey()).equals("framesDecoded")) {
                        rtcInfo.put("frameRateDecoded", ((Long) entry.getValue()).intValue());
                    } else if (((String) entry.getKey()).equals("framesSent")) {
                        rtcInfo.put("googFrameRateSent", ((Long) entry.getValue()).intValue());
                    }
                }

            }


        }
        return rtcInfo;
    }


    /**
     * Same layout built from legacy StatsReport arrays, with values kept as strings. Arrays with
     * fewer than five reports give null.
     */
    private Map convertFromStatsReport(StatsReport[] report) {
        if (report.length < 5) {
            return null;
        }

        Map rtcInfo = new HashMap();
        for (StatsReport statsReport : report) {


            if (statsReport.type.equals("ssrc")) {

                Map videoMap = new HashMap();

                // For ssrc reports the id text "recv" or "send" sets the direction. Any value
                // equal to "audio" or "video", whatever its name, registers the map, and this is
                // checked before the name tests.
                if (statsReport.id.contains("recv")) {
                    for (StatsReport.Value value : statsReport.values) {

                        if (value.value.equals("audio")) {
                            rtcInfo.put("recvAudio", videoMap);
                        } else if (value.value.equals("video")) {
                            rtcInfo.put("recvVideo", videoMap);
                        } else if (value.name.equals("googCodecName")) {
                            videoMap.put("codecName", value.value);
                        } else if (value.name.equals("bytesReceived")) {
                            videoMap.put("bytesReceived", value.value);
                        } else if (value.name.equals("packetsLost")) {
                            videoMap.put("packetsLost", value.value);
                        } else if (value.name.equals("googFrameRateDecoded")) {
                            videoMap.put("frameRateDecoded", value.value);
                        } else if (value.name.equals("googFrameRateReceived")) {
                            videoMap.put("frameRateReceived", value.value);
                        }

                    }

                } else if (statsReport.id.contains("send")) {
                    for (StatsReport.Value value : statsReport.values) {


                        if (value.value.equals("audio")) {
                            rtcInfo.put("sendAudio", videoMap);
                        } else if (value.value.equals("video")) {
                            rtcInfo.put("sendVideo", videoMap);
                        } else if (value.name.equals("googCodecName")) {
                            videoMap.put("codecName", value.value);
                        } else if (value.name.equals("bytesSent")) {
                            videoMap.put("bytesSent", value.value);
                        } else if (value.name.equals("googFrameHeightSent")) {
                            videoMap.put("hight", value.value);
                        } else if (value.name.equals("googFrameWidthSent")) {
                            videoMap.put("width", value.value);
                        } else if (value.name.equals("googFrameRateSent")) {
                            videoMap.put("googFrameRateSent", value.value);
                        } else if (value.name.equals("googRtt")) {
                            videoMap.put("rtt", value.value);
                        }

                    }
                }

            } else if (statsReport.type.equals("VideoBwe")) {
                // Encoder bitrate figures from the bandwidth estimate report, stored under
                // "bweforVideo".
                Map videoBWE = new HashMap();
                for (StatsReport.Value value : statsReport.values) {

                    if (value.name.equals("googActualEncBitrate")) {
                        videoBWE.put("actualEncBitrate", value.value);
                    } else if (value.name.equals("googTargetEncBitrate")) {
                        videoBWE.put("targetEncBitrate", value.value);
                    }

                }

                rtcInfo.put("bweforVideo", videoBWE);
            }


        }
        return rtcInfo;
    }

    /**
     * Takes the text after the last "bound_" as a payload type number and returns its mapped
     * mimeType; for example "X_Inbound_96" looks up 96. Ids without "bound_", or with an unmapped
     * number, come back unchanged. Non-numeric text after the marker makes parseInt throw
     * NumberFormatException.
     */
    private String ConvertToCodecName(Map<Integer, String> codecMap, String payload_id) {
        String codec_name = payload_id;
        int last_ = codec_name.lastIndexOf("bound_");
        if (last_ >= 0) {
            last_ = last_ + 6;
            Integer x = Integer.parseInt(codec_name.substring(last_));
            if (codecMap.containsKey(x)) {
                codec_name = codecMap.get(x);
            }
        }

        return codec_name;
    }
}
