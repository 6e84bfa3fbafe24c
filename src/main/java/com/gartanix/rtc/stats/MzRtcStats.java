/*
 * Turns WebRTC statistics into per-interval figures for audio and video, both sending and
 * receiving. The public getters read an RTCStatsReport and return MediaStatistics objects; older
 * private helpers build status strings from maps that parse or convertFromStatsReport produce.
 * Report counters are cumulative, so each getter subtracts the value its previous call stored in a
 * field and then stores the new reading. Results therefore depend on call order, and the first
 * call after construction measures from zero. getSendInfo keeps separate baselines per outbound
 * stream in up to three Parameter slots, chosen by the order in which streams appear in the
 * report.
 */
package com.gartanix.rtc.stats;

import android.text.TextUtils;
import android.util.Log;

import com.gartanix.media.entity.MediaRealTimeEntity;
import com.gartanix.rtc.MediaStatistics;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.utils.TypeConversionUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.StatsReport;

/**
 * Holds the previous-call baselines for every delta computed below. Reusing one instance across
 * calls is what makes the rates meaningful.
 */
public class MzRtcStats {
    /**
     * Starts true and is flipped by getVideoInfo only after three readings in a row contradict it.
     * This gives the flag hysteresis, so it does not flicker on one odd sample.
     */
    private boolean mNetworkWell = true;
    private String sendCodec = "";
    private String recvCodec = "";
    /**
     * Filled by parse with payload type to mimeType pairs. Unlike the local codecs map in parse,
     * it keeps its entries across calls.
     */
    Map<Integer, String> mPltype_codec = new HashMap<Integer, String>();
    private Map<String, Object> mInfo = new HashMap<>();

    public boolean isNetworkWell() {
        return mNetworkWell;
    }

    private int p2pVideoUp;
    private int p2pVideoDown;
    private String p2pVideoSendType;
    private String p2pVideoRecvType;
    private String p2pVideoSendLoss;
    private String p2pVideoRecvLoss;

    public int getP2pVideoUp() {
        return p2pVideoUp;
    }

    public int getP2pVideoDown() {
        return p2pVideoDown;
    }

    public String getP2pVideoSendType() {
        return p2pVideoSendType;
    }

    public String getP2pVideoRecvType() {
        return p2pVideoRecvType;
    }

    public String getP2pVideoSendLoss() {
        return p2pVideoSendLoss;
    }

    public String getP2pVideoRecvLoss() {
        return p2pVideoRecvLoss;
    }

    public String getP2pVideoSendWH() {
        return p2pVideoSendWH;
    }

    public String getP2pVideoRecvWH() {
        return p2pVideoRecvWH;
    }

    public String getP2pVideoSendFPS() {
        return p2pVideoSendFPS;
    }

    public String getP2pVideoRecvFPS() {
        return p2pVideoRecvFPS;
    }

    private String p2pVideoSendWH;
    private String p2pVideoRecvWH;
    private String p2pVideoSendFPS;
    private String p2pVideoRecvFPS;
    private String p2pVideoSendRTT;
    private String p2pVideoRecvRTT;

    public String getP2pVideoSendRTT() {
        return p2pVideoSendRTT;
    }

    public String getP2pVideoRecvRTT() {
        return p2pVideoRecvRTT;
    }

    /**
     * Builds a one-line video summary from a map shaped like parse's output: "sendVideo" and
     * "recvVideo" hold per-direction maps, while "width", "hight" and "framesReceived" sit at the
     * top level. Byte and frame counts are turned into deltas against this object's fields, which
     * are then overwritten. Because of this, two calls with the same report give different
     * results.
     */
    private String getVideoInfo(Map info, int recvHeight, int recvWidth, int realDecode) {
        String s = "";
        Map<String, Object> recvVideo = (Map<String, Object>) info.get("recvVideo");
        Map<String, Object> sendVideo = (Map<String, Object>) info.get("sendVideo");


        int upRate = 0;
        int downRate = 0;
        // Elapsed time between samples. The rate formulas below multiply by 1000 and divide by
        // 1024, so with time in milliseconds they yield kilobytes per second.
        long time = mTimeNow - mTimeLast;

        if (null != sendVideo) {
            // The value is unboxed through an int cast, so it must be an Integer, as parse stores
            // it. A Long here would throw ClassCastException.
            long bytesSetnVideo = sendVideo.get("bytesSent") != null ? (int) (sendVideo.get("bytesSent")) : 0;
            // mSendVideoBytes is also written by getInfo1, so calling both methods on one instance
            // makes each see the other's baseline.
            long sendVideoBytesDelta = bytesSetnVideo - mSendVideoBytes;
            mSendVideoBytes = bytesSetnVideo;
            // Example: 51200 bytes sent over 1000 ms gives 51200 * 1000 / (1000 * 1024) = 50 KB/s.
            upRate = (int) (sendVideoBytesDelta * 1000.0f / (time * 1024.0));
        }
        if (null != recvVideo) {
            int bytesReceived = recvVideo.get("bytesReceived") != null ? (int) (recvVideo.get("bytesReceived")) : 0;
            int recvVideoBytesDelta = bytesReceived - mRecvVideoBytes;
            mRecvVideoBytes = bytesReceived;
            downRate = (int) ((recvVideoBytesDelta * 1000.0f) / (time * 1024.0));

            // Counts a reading that disagrees with the current state, meaning below 32 KB/s while
            // flagged well or above 32 KB/s while flagged poor. Any agreeing reading resets the
            // streak. A reading of exactly 32 counts as neither.
            if ((mNetworkWell && downRate < 32 * 1) || (!mNetworkWell && downRate > 32 * 1)) {
                count++;
            } else {
                count = 0;
            }
        }

        // Example: while well, downRates of 20, 25 and 10 in three consecutive calls flip
        // mNetworkWell to false. A 40 in between would reset the count to 0.
        if (count == 3) {
            mNetworkWell = !mNetworkWell;
            count = 0;
        }


        // Cumulative frames-received counter from the top level of the map. The per-call
        // difference is taken further down.
        int frameRateRecv = info.get("framesReceived") != null ? (int) (info.get("framesReceived")) : 0;

        p2pVideoUp = upRate;
        p2pVideoDown = downRate;
        s += "UP:" + upRate + "KB/S ";
        s += "DOWN:" + downRate + "KB/S ";

        if (null != sendVideo) {
            sendCodec = (String) sendVideo.get("codecName");
            p2pVideoSendType = (String) sendVideo.get("codecName");
            // Uses the "hight" key, spelled as parse writes it. Changing the spelling in one place
            // only would yield "null" in the text.
            p2pVideoSendWH = info.get("width") + "*" + info.get("hight");
            s += "SendCodec:" + sendVideo.get("codecName") + (MzRtcManager.isSoftCode() == true ? "-SoftEncode " : "-HardEncode ") + " " + info.get("width") + "*" + info.get("hight") + " ";
        }

        if (null != recvVideo) {
            s += "RecvCodec:" + recvVideo.get("codecName") + " " + recvHeight + "*" + recvWidth + " ";
            p2pVideoRecvType = recvVideo.get("codecName") + "";
            // In parse output, "packetsLost" holds the fractionLost member. It is therefore scaled
            // to a percentage, so 0.025 becomes "2.5". The cast requires a Double, and a missing
            // entry throws NullPointerException on unboxing.
            s += "RecvLoss:" + String.format("%.1f", (((double) recvVideo.get("packetsLost")) * 100)) + "% ";

            p2pVideoRecvLoss = String.format("%.1f", (((double) recvVideo.get("packetsLost")) * 100));
            // Written as height first, then width, which is the reverse of the send side's
            // width*height order.
            p2pVideoRecvWH = recvHeight + "*" + recvWidth;
        }
        // Both numbers are frame counts since the previous call. The first comes from the
        // realDecode argument and the second from framesReceived. They only equal frames per
        // second if calls are one second apart.
        s += "FPS:" + (realDecode - mDecodecFps) + "-" + (frameRateRecv - mRecvFps);
        p2pVideoSendFPS = (realDecode - mDecodecFps) + "";
        p2pVideoRecvFPS = (frameRateRecv - mRecvFps) + "";
        // Store the new readings so the next call's differences start from here.
        mRecvFps = frameRateRecv;
        mDecodecFps = realDecode;
        return s;
    }

    private int p2pAudioUp;
    private int p2pAudioDown;
    private String p2pAudioSendLoss;
    private String p2pAudioRecvLoss;

    public int getP2pAudioUp() {
        return p2pAudioUp;
    }

    public int getP2pAudioDown() {
        return p2pAudioDown;
    }

    public String getP2pAudioSendLoss() {
        return p2pAudioSendLoss;
    }

    public String getP2pAudioRecvLoss() {
        return p2pAudioRecvLoss;
    }

    /**
     * Audio counterpart of getVideoInfo. It requires both "sendAudio" and "recvAudio" to be
     * present with Integer byte counts; otherwise the unboxing casts throw. Loss values are shown
     * exactly as stored, without scaling.
     */
    private String getAudioInfo(Map<String, Map<String, Object>> info) {
        String s = "";
        Map<String, Object> recvAudio = info.get("recvAudio");
        Map<String, Object> sendAudio = info.get("sendAudio");

        long time = mTimeNow - mTimeLast;

        // Deltas are taken before the baselines are overwritten on the next lines. Swapping the
        // order would make both deltas zero.
        int sendAudioBytesDelta = (int) sendAudio.get("bytesSent") - mSendVoiceBytes;
        int recvAudioBytesDelta = (int) recvAudio.get("bytesReceived") - mRecvVoiceBytes;

        mSendVoiceBytes = (int) sendAudio.get("bytesSent");
        mRecvVoiceBytes = (int) recvAudio.get("bytesReceived");

        // Same KB/s formula as video. Example: 10240 bytes over 2000 ms gives 10240 * 1000 / (2000
        // * 1024) = 5.
        int upRate = (int) (sendAudioBytesDelta * 1000.0f / (time * 1024.0));
        int downRate = (int) (recvAudioBytesDelta * 1000.0f / (time * 1024.0));


        p2pAudioUp = upRate;
        p2pAudioDown = downRate;
        p2pAudioSendLoss = sendAudio.get("packetsLost") + "";
        p2pAudioRecvLoss = recvAudio.get("packetsLost") + "";
        s += "UP:" + upRate + "KB/S ";
        s += "DOWN:" + downRate + "KB/S ";
        s += "SendCodec:" + sendAudio.get("codecName") + " ";
        s += "SendLoss:" + sendAudio.get("packetsLost") + " ";
        s += "RecvCodec:" + recvAudio.get("codecName") + " ";
        s += "RecvLoss:" + recvAudio.get("packetsLost") + " ";
        return s;
    }

    /**
     * Flattens an RTCStatsReport into a loose map. Codec entries record payload type to mimeType.
     * Inbound and outbound RTP entries become per-direction maps keyed "recvAudio", "recvVideo",
     * "sendAudio" or "sendVideo". Video track members go to the top level. A codecId is only
     * resolved to a mimeType if its codec entry was visited earlier in the stats map's iteration;
     * otherwise the raw id is kept.
     */
    private Map parse(RTCStatsReport report) {
        Map map = new HashMap();
        Map<String, RTCStats> statsMap = report.getStatsMap();
        Map<Integer, String> codecs = new HashMap<>();
        for (RTCStats stats : statsMap.values()) {
            // A fresh map for each stats object. It only becomes reachable from the result once a
            // mediaType or kind member registers it under a key.
            Map recv = new HashMap();
            if (stats.getType().equals("codec")) {
                // Stays -1 until the payloadType member is seen, so a mimeType member met before
                // payloadType in the same entry is skipped.
                Integer payloadType = -1;
                for (Iterator<Map.Entry<String, Object>> it = stats.getMembers().entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Object> memberMap = it.next();
                    if (memberMap.getKey().equals("payloadType")) {
                        // The member is cast to Long, so a payloadType of any other boxed type
                        // would throw ClassCastException.
                        payloadType = ((Long) memberMap.getValue()).intValue();
                    }
                    if (-1 == payloadType) {
                        continue;
                    }
                    if (memberMap.getKey().equals("mimeType")) {
                        codecs.put((int) payloadType, (String) memberMap.getValue());
                        mPltype_codec.put(payloadType, (String) memberMap.getValue());
                    }
                }
            } else if (stats.getType().equals("inbound-rtp")) {
                //add recv
                for (Iterator it = stats.getMembers().entrySet().iterator(); it.hasNext(); ) {
                    // Members are handled in the member map's order. Values put into recv before
                    // mediaType appears still count, because recv is registered by reference.
                    Map.Entry m = (Map.Entry) it.next();
                    if (((String) m.getKey()).equals("mediaType")) {
                        if (m.getValue().equals("audio")) {
                            map.put("recvAudio", recv);
                        } else if (m.getValue().equals("video")) {
                            map.put("recvVideo", recv);
                        } else {
                            // A mediaType other than audio or video stops reading this entry, and
                            // recv is never registered.
                            break;
                        }
                    } else if (((String) m.getKey()).equals("codecId")) {
                        recv.put("codecName", ConvertToCodecName(codecs, (String) m.getValue()));
                    } else if (((String) m.getKey()).equals("bytesReceived")) {
                        // Narrowed from BigInteger with intValue, which keeps only the low 32
                        // bits. Totals past Integer.MAX_VALUE wrap to negative numbers.
                        recv.put("bytesReceived", ((BigInteger) m.getValue()).intValue());
                    } else if (((String) m.getKey()).equals("packetsLost")) {
                    } else if (((String) m.getKey()).equals("fractionLost")) {
                        // fractionLost is stored under the key "packetsLost"; getVideoInfo relies
                        // on this and treats it as a fraction.
                        recv.put("packetsLost", m.getValue());
                    } else if (((String) m.getKey()).equals("jitter")) {
                    }
                }
            } else if (stats.getType().equals("outbound-rtp")) {
                // Same scheme as the inbound branch, but for the send side. Only mediaType,
                // codecId and bytesSent are kept.
                for (Iterator it = stats.getMembers().entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry m = (Map.Entry) it.next();
                    if (((String) m.getKey()).equals("mediaType")) {
                        if (m.getValue().equals("audio")) {
                            map.put("sendAudio", recv);
                        } else if (m.getValue().equals("video")) {
                            map.put("sendVideo", recv);
                        } else {
                            break;
                        }
                    } else if (((String) m.getKey()).equals("codecId")) {
                        recv.put("codecName", ConvertToCodecName(codecs, (String) m.getValue()));
                    } else if (((String) m.getKey()).equals("bytesSent")) {
                        recv.put("bytesSent", ((BigInteger) m.getValue()).intValue());
                    }
                }
            } else if (stats.getType().equals("track")) {
                // Only video tracks contribute. Members met before "kind" are skipped, because the
                // flag is still false.
                boolean bVideoTrack = false;
                for (Iterator it = stats.getMembers().entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry m = (Map.Entry) it.next();
                    if (((String) m.getKey()).equals("remoteSource")) {
                        if (m.getValue().equals("true")) {
                        } else if (m.getValue().equals("false")) {
                        }
                    } else if (((String) m.getKey()).equals("kind")) {
                        if (m.getValue().equals("video")) {
                            // Registers an empty map; the track's values themselves go to the top
                            // level of the result.
                            map.put("videoTrack", recv);
                            bVideoTrack = true;
                        } else {
                            // A non-video kind ends this track's scan.
                            break;
                        }
                    }

                    if (!bVideoTrack) {
                        continue;
                    }

                    if (((String) m.getKey()).equals("frameWidth")) {
                        // Top-level keys, so if several video tracks exist, the one visited last
                        // in the stats map decides the values.
                        map.put("width", ((Long) m.getValue()).intValue());
                    } else if (((String) m.getKey()).equals("frameHeight")) {
                        map.put("hight", ((Long) m.getValue()).intValue());
                    } else if (((String) m.getKey()).equals("framesReceived")) {
                        map.put("framesReceived", ((Long) m.getValue()).intValue());
                    } else if (((String) m.getKey()).equals("framesDecoded")) {
                        // framesDecoded, a cumulative count, is stored under the key
                        // "frameRateDecoded".
                        map.put("frameRateDecoded", ((Long) m.getValue()).intValue());
                    } else if (((String) m.getKey()).equals("framesSent")) {
                        map.put("googFrameRateSent", ((Long) m.getValue()).intValue());
                    }
                }
            }
        }

        return map;
    }

    /**
     * Legacy-API equivalent of parse. It returns null when fewer than five reports arrive, and an
     * empty map when none match. Values are kept as the strings the reports carry, so
     * getVideoInfo's Integer casts could not be applied to this output.
     */
    private Map convertFromStatsReport(StatsReport reports[]) {
        Map map = new HashMap();
        if (reports.length < 5) {
            return null;
        }
        for (StatsReport statsReport : reports) {
            if (statsReport.type.equals("ssrc")) {
                Map recv = new HashMap();
                // The direction is chosen by whether the report id contains "recv" or "send"; an
                // id containing neither is ignored.
                if (statsReport.id.contains("recv")) {
                    for (StatsReport.Value value : statsReport.values) {
                        // This test is on the value, not the name. Any value equal to "audio" or
                        // "video" registers the map, whichever member carries it.
                        if (value.value.equals("audio")) {
                            map.put("recvAudio", recv);
                        } else if (value.value.equals("video")) {
                            map.put("recvVideo", recv);
                        } else if (value.name.equals("googCodecName")) {
                            recv.put("codecName", value.value);
                        } else if (value.name.equals("bytesReceived")) {
                            recv.put("bytesReceived", value.value);
                        } else if (value.name.equals("packetsLost")) {
                            recv.put("packetsLost", value.value);
                        } else if (value.name.equals("googFrameRateDecoded")) {
                            recv.put("frameRateDecoded", value.value);
                        } else if (value.name.equals("googFrameRateReceived")) {
                            recv.put("frameRateReceived", value.value);
                        }
                    }
                } else if (statsReport.id.contains("send")) {
                    for (StatsReport.Value value : statsReport.values) {
                        if (value.value.equals("audio")) {
                            map.put("sendAudio", recv);
                        } else if (value.value.equals("video")) {
                            map.put("sendVideo", recv);
                        } else if (value.name.equals("googCodecName")) {
                            recv.put("codecName", value.value);
                        } else if (value.name.equals("bytesSent")) {
                            recv.put("bytesSent", value.value);
                        } else if (value.name.equals("googFrameHeightSent")) {
                            recv.put("hight", value.value);
                        } else if (value.name.equals("googFrameWidthSent")) {
                            recv.put("width", value.value);
                        } else if (value.name.equals("googFrameRateSent")) {
                            recv.put("googFrameRateSent", value.value);
                        } else if (value.name.equals("googRtt")) {
                            recv.put("rtt", value.value);
                        }
                    }
                }
            } else if (statsReport.type.equals("VideoBwe")) {
                Map recv = new HashMap();
                for (StatsReport.Value value : statsReport.values) {
                    if (value.name.equals("googActualEncBitrate")) {
                        recv.put("actualEncBitrate", value.value);
                    } else if (value.name.equals("googTargetEncBitrate")) {
                        recv.put("targetEncBitrate", value.value);
                    }
                }
                // Each VideoBwe report replaces the previous entry, so only the last one visited
                // remains.
                map.put("bweforVideo", recv);
            }
        }
        return map;
    }

    /**
     * Resolves an RTP codecId to a mimeType. The digits after the last "bound_" are taken as the
     * payload type; "bound_" matches both "Inbound_" and "Outbound_". For an id ending
     * "Inbound_111", 111 is looked up in codecs. An id without "bound_", or an unknown payload
     * type, comes back unchanged. A non-numeric remainder makes parseInt throw
     * NumberFormatException.
     */
    private String ConvertToCodecName(Map<Integer, String> codecs, String pltype) {
        int index = pltype.lastIndexOf("bound_");
        String codecName = pltype;
        if (index >= 0) {
            String number = pltype.substring(index + "bound_".length());
            Integer payloadType = Integer.parseInt(number);
            if (codecs.containsKey(payloadType)) {
                codecName = codecs.get(payloadType);
            }
        }
        return codecName;
    }

    /**
     * Logs every stats entry at debug level, then logs one line of selected inbound and outbound
     * video members at error level. Members missing from an entry are appended as "null".
     */
    public void test(RTCStatsReport report) {
        Map map = new HashMap();
        StringBuilder sb = new StringBuilder();
        for (Iterator it = report.getStatsMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry m = (Map.Entry) it.next();
            Log.d("TimTest", "getInfo rtcStatsReport " + ((String) m.getKey()) + " " + ((RTCStats) m.getValue()).toString());
        }

        MediaRealTimeEntity mRealTimeEntity = new MediaRealTimeEntity();
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("inbound-rtp") && stats.getId().contains("Video")) {
                String width = stats.getMembers().get("frameWidth") + "";
                String height = stats.getMembers().get("frameHeight") + "";
                mRealTimeEntity.setSize(width + "*" + height);
                sb.append(" frameWidth ").append(stats.getMembers().get("frameWidth"));
                sb.append(" frameHeight ").append(stats.getMembers().get("frameHeight"));
                sb.append(" framesReceived ").append(stats.getMembers().get("framesReceived"));
                sb.append(" framesDropped ").append(stats.getMembers().get("framesDropped"));
                sb.append(" framesDecoded ").append(stats.getMembers().get("framesDecoded"));
                sb.append(" bytesReceived ").append(stats.getMembers().get("bytesReceived"));
                sb.append(" packetsLost ").append(stats.getMembers().get("packetsLost"));
                sb.append(" framesPerSecond ").append(stats.getMembers().get("framesPerSecond"));
                sb.append(" maxDecodeTimeMs ").append(stats.getMembers().get("maxDecodeTimeMs"));
                sb.append(" maxRenderTimeMs ").append(stats.getMembers().get("maxRenderTimeMs"));
                sb.append(" rrOrXrRoundTripTimeMs ").append(stats.getMembers().get("rrOrXrRoundTripTimeMs"));
            } else if (stats.getType().equals("outbound-rtp") && stats.getId().contains("Video")) {
                sb.append(" frameWidth ").append(stats.getMembers().get("frameWidth"));
                sb.append(" frameHeight ").append(stats.getMembers().get("frameHeight"));
                sb.append(" bytesSent ").append(stats.getMembers().get("bytesSent"));
                sb.append(" framesPerSecond ").append(stats.getMembers().get("framesPerSecond"));
                sb.append(" maxSendDelayMs ").append(stats.getMembers().get("maxSendDelayMs"));
                sb.append(" maxEncodeTimeMs ").append(stats.getMembers().get("maxEncodeTimeMs"));
                sb.append(" targetTotalBitrateBps ").append(stats.getMembers().get("targetTotalBitrateBps"));
                sb.append(" targetMediaBitrateBps ").append(stats.getMembers().get("targetMediaBitrateBps"));
            }
        }
        Log.e("TimTest", sb.toString());
    }


    /**
     * Logs the string form of each legacy report at debug level.
     */
    public void test1(StatsReport[] mStats) {
        Map map = new HashMap();
        for (int i = 0, n = mStats.length; i < n; i++) {
            Log.d("TimTest", "getInfo rtcStatsReport " + mStats[i].toString());
        }
    }

    /**
     * Single-stream video send figures, with type 1. It uses the fields mSendVideoBytes,
     * mFramesEncoded, mPacketsSent and mSentPacketsLost as baselines. If several outbound video
     * streams exist, each overwrites the same baselines in turn.
     */
    public MediaStatistics getInfo1(RTCStatsReport report) {
        MediaStatistics mediaStatistics = new MediaStatistics();
        mediaStatistics.setType(1);

        String candidatePairId = "";
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("transport")) {
                if (stats.getId().contains("Video")) {
                    candidatePairId = (String) stats.getMembers().get("selectedCandidatePairId");
                }
            }
        }

        // Filled by the remote-inbound-rtp branch and combined after the loop, because the sent
        // count and the lost count come from different stats entries.
        long packetLossDelta = 0;
        long packetsDelta = 0;
        String getCodecId = "";
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("outbound-rtp") && stats.getId().contains("Video")) {
                Map<String, Object> mentions = stats.getMembers();
                //Bytes sent
                long bandwidth = TypeConversionUtil.toBigInteger(mentions.get("bytesSent"));
                long mFramesEncodedAfter = TypeConversionUtil.toLong(mentions.get("framesEncoded"));
                mediaStatistics.setWidth(TypeConversionUtil.toLong(mentions.get("frameWidth")));
                mediaStatistics.setHeight(TypeConversionUtil.toLong(mentions.get("frameHeight")));
                //Send delay
                mediaStatistics.setMaxSendDelayMs(TypeConversionUtil.toDouble(mentions.get("maxSendDelayMs")) * 1000);
                //Encoding delay
                mediaStatistics.setMaxEncodeTimeMs(TypeConversionUtil.toDouble(mentions.get("maxEncodeTimeMs")) * 1000);
                //Total target bit rate
                mediaStatistics.setTargetTotalBitrateBps(TypeConversionUtil.toKB(mentions.get("targetTotalBitrateBps")));
                //Video bit rate
                mediaStatistics.setTargetMediaBitrateBps(TypeConversionUtil.toKB(mentions.get("targetMediaBitrateBps")));
                //Frame rate
                mediaStatistics.setSentFrameRate(TypeConversionUtil.toDouble(mentions.get("framesPerSecond")));

                // Frames encoded since the previous call.
                mediaStatistics.setEncodeFrameRate((int) (mFramesEncodedAfter - mFramesEncoded));
                // Bytes since the previous call, in whole kilobytes via integer division. Example:
                // 153600 - 51200 = 102400 bytes gives 100.
                mediaStatistics.setBitrate((bandwidth - mSendVideoBytes) / 1024);
                getCodecId = TypeConversionUtil.toString(mentions.get("codecId"));

                long packetsSentAfter = TypeConversionUtil.toLong(mentions.get("packetsSent"));
                packetsDelta = packetsSentAfter - mPacketsSent;

                mSendVideoBytes = bandwidth;
                mFramesEncoded = mFramesEncodedAfter;
                mPacketsSent = packetsSentAfter;

            } else if (stats.getType().equals("remote-inbound-rtp") && stats.getId().contains("Video")) {
                Map<String, Object> mentions = stats.getMembers();
                //Rtt in seconds
                int roundTripTimeMs = (int) (TypeConversionUtil.toDouble(mentions.get("roundTripTime")) * 1000);
                mediaStatistics.setRTT(roundTripTimeMs);

                int packetsLost = TypeConversionUtil.toInt(mentions.get("packetsLost"));
                // Loss reported by the remote side since the previous call, kept in
                // mSentPacketsLost.
                int packetsLostDelta = packetsLost - mSentPacketsLost;
                packetLossDelta = packetsLostDelta;
                mSentPacketsLost = packetsLost;
            }

        }

        // Percentage of packets sent this interval that the remote side reported lost. Example: 3
        // lost of 200 sent gives 1.5. Zero packets sent yields 0 instead of dividing by zero.
        float lostRate = packetsDelta == 0 ? 0 : ((float) packetLossDelta / packetsDelta) * 100;
        mediaStatistics.setPacketLossRate(lostRate);


        for (RTCStats stats : report.getStatsMap().values()) {
            // If no outbound video entry was found, getCodecId is "" and contains("") matches any
            // codec, so the first codec in iteration order is used.
            if (stats.getType().equals("codec") && stats.getId().contains(getCodecId)) {
                String mimeType = TypeConversionUtil.toString(stats.getMembers().get("mimeType"));
                mediaStatistics.setCodec(mimeType);
                break;
            }
        }

        return mediaStatistics;
    }


    //Get video stream information
    public List<MediaStatistics> getSendInfo(RTCStatsReport report) {
        List<MediaStatistics> statisticsList = new ArrayList<>();
        int index = 0;
        int remoteIndex = 0;
        //Number of packets sent
        long packetsDelta = 0;

        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("outbound-rtp") && stats.getId().contains("Video")) {

                MediaStatistics mMediaStatistics = new MediaStatistics();

                // Positions 0 and 1 get their own slots; the third and later streams all share the
                // third slot.
                Parameter mParameter = getParameter(index);


                Map<String, Object> mentions = stats.getMembers();
                //Bytes sent
                long bandwidth = TypeConversionUtil.toBigInteger(mentions.get("bytesSent"));
                long mFramesEncodedAfter = TypeConversionUtil.toLong(mentions.get("framesEncoded"));
                mMediaStatistics.setWidth(TypeConversionUtil.toLong(mentions.get("frameWidth")));
                mMediaStatistics.setHeight(TypeConversionUtil.toLong(mentions.get("frameHeight")));
                //Send delay
                mMediaStatistics.setMaxSendDelayMs(TypeConversionUtil.toDouble(mentions.get("maxSendDelayMs")) * 1000);
                //Encoding delay
                mMediaStatistics.setMaxEncodeTimeMs(TypeConversionUtil.toDouble(mentions.get("maxEncodeTimeMs")) * 1000);
                //Total target bit rate
                mMediaStatistics.setTargetTotalBitrateBps(TypeConversionUtil.toKB(mentions.get("targetTotalBitrateBps")));
                //Video bit rate
                mMediaStatistics.setTargetMediaBitrateBps(TypeConversionUtil.toKB(mentions.get("targetMediaBitrateBps")));
                //Frame rate
                mMediaStatistics.setSentFrameRate(TypeConversionUtil.toDouble(mentions.get("framesPerSecond")));
                //Encoded frame rate
                mMediaStatistics.setEncodeFrameRate((int) (mFramesEncodedAfter - mParameter.mFramesEncoded));

                //bit rate
                mMediaStatistics.setBitrate((bandwidth - mParameter.mSendVideoBytes) / 1024);
                // The codec is set to a fixed value here rather than looked up from codecId.
                mMediaStatistics.setCodec("video/H264");

                mMediaStatistics.setType(1);

                //Get codec id
                mParameter.mCodecId = TypeConversionUtil.toString(mentions.get("codecId"));
                //Number of packets sent
                long packetsSentAfter = TypeConversionUtil.toLong(mentions.get("packetsSent"));
                // Holds the most recently seen outbound stream's delta. Each stream's delta is
                // also kept in its Parameter, which the loss rate below divides by.
                packetsDelta = packetsSentAfter - mParameter.mPacketsSent;
                mParameter.mPacketsDelta = packetsDelta;


                mParameter.mSendVideoBytes = bandwidth;
                mParameter.mFramesEncoded = mFramesEncodedAfter;
                mParameter.mPacketsSent = packetsSentAfter;


                statisticsList.add(mMediaStatistics);
                index++;
            } else if (stats.getType().equals("remote-inbound-rtp") && stats.getId().contains("Video")) {
                // Pairs the n-th remote-inbound video entry with the n-th outbound one by order
                // alone. If a remote-inbound entry is visited before its outbound entry,
                // statisticsList.get throws IndexOutOfBoundsException.
                Parameter mParameter = getParameter(remoteIndex);
                Map<String, Object> mentions = stats.getMembers();
                MediaStatistics mediaStatistics = statisticsList.get(remoteIndex);
                //Rtt in seconds
                int roundTripTimeMs = (int) (TypeConversionUtil.toDouble(mentions.get("roundTripTime")) * 1000);
                mediaStatistics.setRTT(roundTripTimeMs);

                //Number of losses
                int packetsLost = TypeConversionUtil.toInt(mentions.get("packetsLost"));
                int packetsLostDelta = packetsLost - mParameter.mSentPacketsLost;
                mParameter.mSentPacketsLost = packetsLost;
                //Packet loss rate
                float lostRate = mParameter.mPacketsDelta == 0 ? 0 : ((float) packetsLostDelta / mParameter.mPacketsDelta) * 100;
                mediaStatistics.setPacketLossRate(lostRate);
                remoteIndex++;
            }

        }


        return statisticsList;
    }


    //Statistician receives video stream information
    public MediaStatistics getReceiveVideoInfo(RTCStatsReport report) {
        MediaStatistics mMediaStatistics = new MediaStatistics();
        String getCodecId = "";

        String candidatePairId = "";
        //Find the selected candidate pair
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("transport")) {
                candidatePairId = (String) stats.getMembers().get("selectedCandidatePairId");
            }
        }
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("inbound-rtp") && stats.getId().contains("Video")) {
                Map<String, Object> mentions = stats.getMembers();
                //Bytes received
                long bandwidth = TypeConversionUtil.toBigInteger(mentions.get("bytesReceived"));
                //Number with decoded frames
                long mFramesDecodedAfter = TypeConversionUtil.toLong(mentions.get("framesDecoded"));
                //Number of received packets
                long mPacketsReceivedAfter = TypeConversionUtil.toLong(mentions.get("packetsReceived"));
                //Number of packets lost
                int mPacketsLostAfter = TypeConversionUtil.toInt(mentions.get("packetsLost"));

                mMediaStatistics.setWidth(TypeConversionUtil.toLong(mentions.get("frameWidth")));

                mMediaStatistics.setHeight(TypeConversionUtil.toLong(mentions.get("frameHeight")));

                mMediaStatistics.setReceiveFrameRate(TypeConversionUtil.toDouble(mentions.get("framesPerSecond")));

                mMediaStatistics.setJitterBufferDelay(TypeConversionUtil.toDouble(mentions.get("jitterBufferDelay")));

                mMediaStatistics.setMaxDecodeTimeMs(TypeConversionUtil.toInt(mentions.get("maxDecodeTimeMs")));

                mMediaStatistics.setMaxRenderTimeMs(TypeConversionUtil.toInt(mentions.get("maxRenderTimeMs")));

                mMediaStatistics.setRrOrXrRoundTripTimeMs(TypeConversionUtil.toInt(mentions.get("rrOrXrRoundTripTimeMs")));

                //Decode frame rate
                mMediaStatistics.setDecodeFrameRate((int) (mFramesDecodedAfter - mFramesDecoded));
                //Rate
                mMediaStatistics.setBitrate((bandwidth - mVideoBytesReceived) / 1024);

                //Get codec id
                getCodecId = TypeConversionUtil.toString(mentions.get("codecId"));
                // Packets expected this interval are those received plus those lost. Example: 97
                // received and 3 lost gives 100 expected and a 3.0 percent loss rate.
                long packetLossDelta = (mPacketsReceivedAfter - mVideoPacketsReceived) + (mPacketsLostAfter - mVideoReceivePacketsLost);
                long packetLossLost = mPacketsLostAfter - mVideoReceivePacketsLost;
                float lostRate = packetLossDelta == 0 ? 0 : ((float) packetLossLost / packetLossDelta) * 100;
                mMediaStatistics.setPacketLossRate(lostRate);

                // Baselines are updated only when an inbound video entry exists. With no such
                // entry, the next call measures from the last seen values.
                mVideoBytesReceived = bandwidth;
                mFramesDecoded = mFramesDecodedAfter;
                mVideoPacketsReceived = mPacketsReceivedAfter;
                mVideoReceivePacketsLost = mPacketsLostAfter;


            } else if (stats.getType().equals("candidate-pair")) {
                // Only the selected candidate pair supplies RTT, converted from seconds to whole
                // milliseconds.
                if (TextUtils.equals(candidatePairId, stats.getId())) {
                    double currentRoundTripTime = TypeConversionUtil.toDouble(stats.getMembers().get("currentRoundTripTime"));
                    mMediaStatistics.setRTT((int) (currentRoundTripTime * 1000));
                }
            }
        }

        for (RTCStats stats : report.getStatsMap().values()) {
            // Unlike the other lookups, an empty codec id is skipped, so no codec is set when no
            // inbound video entry was found.
            if (!TextUtils.isEmpty(getCodecId) && stats.getType().equals("codec") && stats.getId().contains(getCodecId)) {
                String mimeType = TypeConversionUtil.toString(stats.getMembers().get("mimeType"));
                mMediaStatistics.setCodec(mimeType);
                break;
            }
        }
        return mMediaStatistics;
    }

    //Get audio data sent by statisticians
    public MediaStatistics getSendAudioInfo(RTCStatsReport report) {
        String getCodecId = "";
        //Number of packets lost
        long packetLossDelta = 0;
        //Number of packets sent
        long packetsDelta = 0;
        MediaStatistics mMediaStatistics = new MediaStatistics();
        mMediaStatistics.setType(2);
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("outbound-rtp") && stats.getId().contains("Audio")) {
                Map<String, Object> mentions = stats.getMembers();
                long bandwidth = TypeConversionUtil.toBigInteger(mentions.get("bytesSent"));
                //Bit rate
                mMediaStatistics.setBitrate((bandwidth - mAudioBytesSent) / 1024);
                //Get codec id
                getCodecId = TypeConversionUtil.toString(mentions.get("codecId"));
                long packetsSentAfter = TypeConversionUtil.toLong(mentions.get("packetsSent"));
                packetsDelta = packetsSentAfter - mAudioPacketsSent;
                mAudioBytesSent = bandwidth;
                mAudioPacketsSent = packetsSentAfter;
            } else if (stats.getType().equals("remote-inbound-rtp") && stats.getId().contains("Audio")) {
                Map<String, Object> mentions = stats.getMembers();
                // Transmission delay in seconds
                int roundTripTimeMs = (int) (TypeConversionUtil.toDouble(mentions.get("roundTripTime")) * 1000);
                mMediaStatistics.setRTT(roundTripTimeMs);
                //Number of losses
                int packetsLost = TypeConversionUtil.toInt(mentions.get("packetsLost"));
                packetLossDelta = packetsLost - mAudioSentPacketsLost;
                mAudioSentPacketsLost = packetsLost;
            }
        }
        // Evaluated left to right as ((float) lost / sent) * 100. Example: 1 lost of 50 sent gives
        // 2.0.
        float lostRate = packetsDelta == 0 ? 0 : (float) packetLossDelta / packetsDelta * 100;
        mMediaStatistics.setPacketLossRate(lostRate);
        for (RTCStats stats : report.getStatsMap().values()) {
            // An empty getCodecId matches any codec id here, so with no outbound audio entry the
            // first codec visited is reported.
            if (stats.getType().equals("codec") && stats.getId().contains(getCodecId)) {
                String mimeType = TypeConversionUtil.toString(stats.getMembers().get("mimeType"));
                mMediaStatistics.setCodec(mimeType);
                break;
            }
        }
        return mMediaStatistics;
    }

    //Get the audio received by the statistician
    public MediaStatistics getReceiveAudioInfo(RTCStatsReport report) {
        String getCodecId = "";
        MediaStatistics mMediaStatistics = new MediaStatistics();
        String candidatePairId = "";
        //Find the selected candidate pair
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("transport")) {
                candidatePairId = (String) stats.getMembers().get("selectedCandidatePairId");
            }
        }
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("inbound-rtp") && stats.getId().contains("Audio")) {
                Map<String, Object> mentions = stats.getMembers();
                //Bytes received
                long bandwidth = TypeConversionUtil.toBigInteger(mentions.get("bytesReceived"));
                //Number of packets received
                long mPacketsReceivedAfter = TypeConversionUtil.toLong(mentions.get("packetsReceived"));
                //Number of packets lost
                int mPacketsLostAfter = TypeConversionUtil.toInt(mentions.get("packetsLost"));
                //Jitter buffer delay ms
                long jitter4DelayMs = TypeConversionUtil.toLong(mentions.get("jitterBufferCurrentDelayMs"));


                mMediaStatistics.setJitterBufferDelay(jitter4DelayMs);

                //Rate
                mMediaStatistics.setBitrate((bandwidth - mAudioBytesReceived) / 1024);
                //Get codec id
                getCodecId = TypeConversionUtil.toString(mentions.get("codecId"));
                // Example: 245 received and 5 lost this interval gives 5 / 250 = 2.0 percent.
                long packetLossDelta = (mPacketsReceivedAfter - mAudioPacketsReceived) + (mPacketsLostAfter - mAudioReceivePacketsLost);
                long packetLossLost = mPacketsLostAfter - mAudioReceivePacketsLost;
                float lostRate = packetLossDelta == 0 ? 0 : ((float) packetLossLost / packetLossDelta) * 100;
                mMediaStatistics.setPacketLossRate(lostRate);
                mAudioBytesReceived = bandwidth;
                mAudioPacketsReceived = mPacketsReceivedAfter;
                mAudioReceivePacketsLost = mPacketsLostAfter;
            } else if (stats.getType().equals("candidate-pair")) {
                if (TextUtils.equals(candidatePairId, stats.getId())) {
                    double currentRoundTripTime = TypeConversionUtil.toDouble(stats.getMembers().get("currentRoundTripTime"));
                    mMediaStatistics.setRTT((int) (currentRoundTripTime * 1000));
                }
            }
        }
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals("codec") && stats.getId().contains(getCodecId)) {
                String mimeType = TypeConversionUtil.toString(stats.getMembers().get("mimeType"));
                mMediaStatistics.setCodec(mimeType);
                break;
            }
        }
        return mMediaStatistics;
    }


    /**
     * Read by getVideoInfo and getAudioInfo as the sampling interval; both are zero unless
     * something assigns them.
     */
    private long mTimeNow;
    private long mTimeLast;
    /**
     * Baselines for getAudioInfo, held as int to match its Integer unboxing.
     */
    private int mSendVoiceBytes;
    private int mRecvVoiceBytes;
    private int mReceiveBytes;
    /**
     * Shared by getVideoInfo and getInfo1; each overwrites it with its own reading.
     */
    private long mSendVideoBytes;
    private int mRecvVideoBytes;
    private int count;
    //error count
    private int mSentPacketsLost;
    private int mVideoReceivePacketsLost;
    private int mAudioSentPacketsLost;
    private int mAudioReceivePacketsLost;

    /**
     * Frame-count baselines for getVideoInfo's FPS text.
     */
    private int mDecodecFps;
    private int mRecvFps;

    private int mBytes;
    private int mBytes1;
    private int mBytes2;
    private int mFps;
    private int mFps1;
    private int mFps2;
    private long mFpsReceived;
    private long mDecodecFpsReceived;

    /**
     * Baselines for getReceiveVideoInfo.
     */
    private long mFramesDecoded;
    private long mVideoBytesReceived;
    private long mVideoPacketsReceived;

    /**
     * Baselines for getSendAudioInfo and getReceiveAudioInfo, with separate send and receive
     * pairs.
     */
    private long mAudioBytesSent;
    private long mAudioPacketsSent;
    private long mAudioBytesReceived;
    private long mAudioPacketsReceived;

    /**
     * Baselines for getInfo1's encoded-frame and packet-sent deltas.
     */
    private long mFramesEncoded;
    private long mPacketsSent;

    /**
     * Per-stream baseline slots for getSendInfo, indexed by stream position.
     */
    private Parameter mParameterFirst = new Parameter();
    private Parameter mParameterSecond = new Parameter();
    private Parameter mParameterThird = new Parameter();

    /**
     * Maps 0 to the first slot and 1 to the second; every other index, including negatives, goes
     * to the third.
     */
    private Parameter getParameter(int index) {
        if (index == 0) {
            return mParameterFirst;
        } else if (index == 1) {
            return mParameterSecond;
        }
        return mParameterThird;
    }

    /**
     * Baselines for one outbound video stream in getSendInfo. The outbound branch writes them and
     * reads them on the next call; the remote-inbound branch reads mPacketsDelta and updates
     * mSentPacketsLost.
     */
    static class Parameter {
        private long mBytesReceived;
        private long mPacketsReceived;
        private int mReceivePacketsLost;

        private int mSentPacketsLost;

        private String mCodecId;

        private long mFramesDecoded;

        private long mSendVideoBytes;

        private long mFramesEncoded;
        private long mPacketsSent;
        /**
         * The sent-packet delta from the most recent outbound reading of this stream, used as the
         * loss-rate denominator.
         */
        private long mPacketsDelta;
    }
}
