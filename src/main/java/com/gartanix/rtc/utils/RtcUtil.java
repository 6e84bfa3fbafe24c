/*
 * Converts video capture descriptions into the camera format list used for capture and encoding,
 * and turns call statistics into the delimited text that the report sender uploads. The conversion
 * overloads share conversionFormatType to turn each codec enum into a format name string. The two
 * stats methods write groups tagged 0 (local audio), 1 (remote audio), 2 (sent video) and 3
 * (received video). Within a group, fields are separated by commas and each group ends with a
 * semicolon; the groups are joined in that order and sent in one call. Two device checks compare
 * Build.MODEL against one fixed model string.
 */
package com.gartanix.rtc.utils;

import android.os.Build;
import android.text.TextUtils;

import com.vellavio.mvccamerabase.FormatType;
import com.gartanix.rtc.report.DataType;
import com.gartanix.rtc.report.SendFactory;
import com.gartanix.rtc.MediaStatistics;
import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;

import java.util.ArrayList;
import java.util.List;

public class RtcUtil {

    /**
     * Maps each VideoFormat one-to-one, in input order, to a new capture format carrying its size,
     * frame rate, GOP, bitrate and converted type; an empty input gives an empty list, and the
     * sendToRemote flag is not set here.
     */
    public static List<UVCCameraCaptureFormat> conversionParameter(List<VideoFormat> videoFormats) {
        List<UVCCameraCaptureFormat> supportedFormats = new ArrayList<>();
        for (VideoFormat videoFormat : videoFormats) {
            UVCCameraCaptureFormat uvcCameraCaptureFormat = new UVCCameraCaptureFormat(videoFormat.getWidth(), videoFormat.getHeight(), videoFormat.getFPS(),videoFormat.getGOP());
            uvcCameraCaptureFormat.setEncBitrateBps(videoFormat.getBPS());
            uvcCameraCaptureFormat.setUvcType(conversionFormatType(videoFormat.getVideoType()));
            supportedFormats.add(uvcCameraCaptureFormat);
        }
        return supportedFormats;
    }

    /**
     * Same mapping as the single-argument overload, plus the given sendToRemote flag set on every
     * produced format.
     */
    public static List<UVCCameraCaptureFormat> conversionParameter(List<VideoFormat> videoFormats, boolean sendToRemote) {
        List<UVCCameraCaptureFormat> supportedFormats = new ArrayList<>();
        for (VideoFormat videoFormat : videoFormats) {
            UVCCameraCaptureFormat uvcCameraCaptureFormat = new UVCCameraCaptureFormat(videoFormat.getWidth(), videoFormat.getHeight(), videoFormat.getFPS(),videoFormat.getGOP());
            uvcCameraCaptureFormat.setEncBitrateBps(videoFormat.getBPS());
            uvcCameraCaptureFormat.setUvcType(conversionFormatType(videoFormat.getVideoType()));
            supportedFormats.add(uvcCameraCaptureFormat);
            // Setting the flag after add still takes effect, since the list holds a reference to
            // this same object.
            uvcCameraCaptureFormat.setSendToRemote(sendToRemote);
        }
        return supportedFormats;
    }

    /**
     * Builds a one-element list for one explicit format; unlike the conversion overloads,
     * videoType is stored as given rather than passed through conversionFormatType, so the caller
     * supplies a format name string, and the format is always marked for sending to the remote
     * side.
     */
    public static List<UVCCameraCaptureFormat> createParameter(int width, int height, int fps, int gop, int bps, String videoType) {
        List<UVCCameraCaptureFormat> supportedFormats = new ArrayList<>();
        UVCCameraCaptureFormat uvcCameraCaptureFormat = new UVCCameraCaptureFormat(width, height, fps, gop);
        uvcCameraCaptureFormat.setEncBitrateBps(bps);
        uvcCameraCaptureFormat.setUvcType(videoType);
        supportedFormats.add(uvcCameraCaptureFormat);
        uvcCameraCaptureFormat.setSendToRemote(true);
        return supportedFormats;
    }

    /**
     * Stops at the first H264 entry; an empty list returns false.
     */
    public static boolean containsH264(List<VideoFormat> videoFormats) {
        for (VideoFormat videoFormat : videoFormats) {
            if (videoFormat.getVideoType() == VideoFormat.VideoType.H264) {
                return true;
            }
        }
        return false;
    }

    /**
     * videoType must be non-null, since switching on a null enum throws NullPointerException. Raw
     * YUV maps to NV21 and MJPEG to MJPG; NONE and any constant without a case fall to UNKNOWN.
     */
    public static String conversionFormatType(VideoFormat.VideoType videoType) {
        switch (videoType) {
            case H264:
                return FormatType.H264.toString();
            case H265:
                return FormatType.H265.toString();
            case YUV:
                return FormatType.NV21.toString();
            case MJPEG:
                return FormatType.MJPG.toString();
            case NONE:
            default:
                return FormatType.UNKNOWN.toString();
        }
    }

    /**
     * 上报会议会控服务器的数据
     * 本地数据格式：本地类型(0)、摄像头ID(空)、码率(bitrate)、丢包率、
     * 音视频编码类型码(音频:2，视频:3)、耗时（rtt），各项参数以逗号,分割，各组数据以分号;分割。
     * "0,,码率,丢包率,编码类型,RTT;
     * 远端数据格式：远端类型(1)、摄像头ID、码率(bitrate)、丢包率、
     * jitterBufferDelay延迟、音视频编码类型码(音频:2，视频:3)、耗时（rtt），各项参数以逗号,分割，各组数据以分号;分割。
     * "1,ID,码率,丢包率,延迟,编码类型,RTT;
     * 发包格式:发送类型(2)、摄像头ID(空)、码率、编码类型(h265:1，其他:0)、丢包率、分辨率（1080*1920）、
     * 编码帧率、发送帧率、RTT、comfortNoiseGeneratorCurrent(没有)、maxSendDelay、maxEncodeMillis、targetTotalBitBps、targetMediaBitBps、序号;
     */
    public static void sendRoomStatsToServer(String roomName, String roomIdFromSdk, MediaStatistics localAudioStats, List<MediaStatistics> localVideoStats, List<MediaStatistics> remoteAudioStats, List<MediaStatistics> remoteVideoStats) {
        // Stays empty when there is no local audio, so the upload then starts with the remote
        // groups. Example: bitrate 32, a codec containing opus and RTT 40 give 0,,32,<loss>,2,40;.
        String localStat = "";
        if (localAudioStats != null) {
            //本地为0
            localStat += "0,";
            //摄像头ID为空
            localStat += ",";
            localStat += (localAudioStats.getBitrate() + ",");
            //丢包率
            localStat += (localAudioStats.getPacketLossRate() + ",");
            //编码类型码(音频:2，视频:3)
            localStat += (localAudioStats.getCodec().contains("opus") ? 2 : 3) + ",";
            localStat += (localAudioStats.getRTT() + ";");
        }

        String remoteStat = "";
        // The three lists are iterated without null checks, so each must be non-null, as must
        // every element's codec for the contains test; empty lists add no groups.
        for (MediaStatistics remote : remoteAudioStats) {
            //远端为1
            remoteStat += "1,";
            //ID
            remoteStat += (remote.getNumber() + ",");
            remoteStat += (remote.getBitrate() + ",");
            remoteStat += (remote.getPacketLossRate() + ",");
            remoteStat += (remote.getJitterBufferDelay() + ",");
            remoteStat += (remote.getCodec().contains("opus") ? 2 : 3) + ",";
            remoteStat += (remote.getRTT() + ";");
        }
        String sendStat = "";
        // An index loop is used because i is written as the group's trailing sequence number: 0
        // for the first local video stream, 1 for the second, and so on.
        for (int i = 0; i < localVideoStats.size(); i++) {
            MediaStatistics local = localVideoStats.get(i);
            //发送类型码(发包:2) 摄像头ID为空
            sendStat += "2,,";
            sendStat += (local.getBitrate() + ","); //码率
            // A codec name containing 265, such as H265, reports 1; every other codec, H264
            // included, reports 0.
            sendStat += (local.getCodec().contains("265") ? "1" : "0") + ","; //编码类型
            // Video groups use the string form of the loss rate, while audio groups use the
            // getPacketLossRate value.
            sendStat += (local.getPacketLossRateString() + ",");
            String resolution = local.getWidth() + "*" + local.getHeight();
            sendStat += (resolution + ",");
            sendStat += (local.getEncodeFrameRate() + ",");
            sendStat += (local.getSentFrameRate() + ",");
            sendStat += (local.getRTT() + ",");
            //comfortNoiseGeneratorCurrent(没有)
            sendStat += "0,";
            sendStat += (local.getMaxSendDelayMs() + ",");
            sendStat += (local.getMaxEncodeTimeMs() + ",");
            // Cast to int before concatenation so a fractional value is written without decimals.
            sendStat += ((int) local.getTargetTotalBitrateBps() + ",");
            sendStat += ((int) local.getTargetMediaBitrateBps() + ",");
            sendStat += (i + ";");
        }

        String recvStat = "";
        for (MediaStatistics remote : remoteVideoStats) {
            String resolution = remote.getWidth() + "*" + remote.getHeight();
            //发送类型(收包3)、摄像头ID、码率(bitrate)、编码类型(h265:1，其他:0)、丢包率、分辨率、接收帧率、解码帧率、RTT
            //comfortNoiseGeneratorCurrent(没有)、抖动缓冲延迟、最大解码时间、最大渲染时间、往返时延;
            recvStat += "3,";
            recvStat += (remote.getNumber() + ",");
            recvStat += (remote.getBitrate() + ",");
            recvStat += (remote.getCodec().contains("265") ? "1" : "0") + ",";//编码类型
            recvStat += (remote.getPacketLossRateString() + ",");
            recvStat += (resolution + ",");
            recvStat += (remote.getReceiveFrameRate() + ",");
            recvStat += (remote.getDecodeFrameRate() + ",");
            recvStat += (remote.getRTT() + ",");
            //comfortNoiseGeneratorCurrent
            recvStat += "0,";
            //抖动缓冲延迟
            recvStat += (remote.getJitterBufferDelay() + ",");
            //最大解码时间
            recvStat += (remote.getMaxDecodeTimeMs() + ",");
            //最大渲染时间
            recvStat += (remote.getMaxRenderTimeMs() + ",");
            //往返时延
            recvStat += (remote.getRrOrXrRoundTripTimeMs() + ";");
        }
        // The room id from the SDK is passed separately from the room name, and the final argument
        // is null.
        SendFactory.getIns().send(DataType.DATA_TYPE_12358, roomName, roomIdFromSdk, localStat + remoteStat + sendStat + recvStat, null);
    }

    /**
     * P2P variant with exactly one stream of each kind, so every argument and its codec must be
     * non-null. The group layouts match sendRoomStatsToServer, with empty ID fields in the remote
     * groups and a fixed sequence number of 0 in the sent-video group.
     */
    public static void sendP2PStatsToServer(String roomName, MediaStatistics localAudio, MediaStatistics localVideo, MediaStatistics remoteAudio, MediaStatistics remoteVideo) {
        String localAudioStats = "0,,";
        String localVideoStats = "2,,";
        // Remote audio keeps an empty camera ID slot so its field positions line up with the room
        // format's remote groups.
        String remoteAudioStats = "1,,";
        String remoteVideoStats = "3,,";
        localAudioStats += (localAudio.getBitrate() + ","); //码率
        localAudioStats += (localAudio.getPacketLossRate() + ",");
        localAudioStats += (localAudio.getCodec().contains("opus") ? "2" : "3") + ","; //编码类型
        localAudioStats += (localAudio.getRTT() + ";");

        //码率
        remoteAudioStats += (remoteAudio.getBitrate() + ",");
        //丢包率
        remoteAudioStats += (remoteAudio.getPacketLossRate() + ",");
        remoteAudioStats += remoteAudio.getJitterBufferDelay() + ",";
        //编码类型
        remoteAudioStats += (remoteAudio.getCodec().contains("opus") ? "2" : "3") + ",";
        remoteAudioStats += (remoteAudio.getRTT() + ";");

        localVideoStats += (localVideo.getBitrate() + ","); //码率
        localVideoStats += (localVideo.getCodec().contains("265") ? "1" : "0") + ","; //编码类型
        localVideoStats += (localVideo.getPacketLossRateString() + ",");
        localVideoStats += ((localVideo.getWidth() + "*" + localVideo.getHeight()) + ",");
        localVideoStats += (localVideo.getEncodeFrameRate() + ",");
        localVideoStats += (localVideo.getSentFrameRate() + ",");
        localVideoStats += (localVideo.getRTT() + ",");
        localVideoStats += ("0" + ",");
        localVideoStats += (localVideo.getMaxSendDelayMs() + ",");
        localVideoStats += (localVideo.getMaxEncodeTimeMs() + ",");
        localVideoStats += ((int)localVideo.getTargetTotalBitrateBps() + ",");
        localVideoStats += ((int)localVideo.getTargetMediaBitrateBps() + ",");
        localVideoStats += ("0;");

        remoteVideoStats += (remoteVideo.getBitrate() + ",");
        remoteVideoStats += (remoteVideo.getCodec().contains("265") ? "1" : "0") + ","; //编码类型
        remoteVideoStats += (remoteVideo.getPacketLossRateString() + ",");
        remoteVideoStats += ((remoteVideo.getWidth() + "*" + remoteVideo.getHeight()) + ",");
        remoteVideoStats += (remoteVideo.getReceiveFrameRate() + ",");
        remoteVideoStats += (remoteVideo.getDecodeFrameRate() + ",");
        remoteVideoStats += (remoteVideo.getRTT() + ",");
        remoteVideoStats += ("0" + ",");
        //抖动缓冲延迟
        remoteVideoStats += (remoteVideo.getJitterBufferDelay() + ",");
        //最大解码时间
        remoteVideoStats += (remoteVideo.getMaxDecodeTimeMs() + ",");
        //最大渲染时间
        remoteVideoStats += (remoteVideo.getMaxRenderTimeMs() + ",");
        //往返时延
        remoteVideoStats += (remoteVideo.getRrOrXrRoundTripTimeMs() + ";");
        // Uses the send overload without a room id or trailing argument; the group order is the
        // same as in the room report.
        SendFactory.getIns().send(DataType.DATA_TYPE_12358, roomName, localAudioStats + remoteAudioStats + localVideoStats + remoteVideoStats);
    }

    /**
     * 判断是否需要让SDK使用Surface渲染代替纹理渲染
     * @return true 强制使用Surface渲染
     */
    public static boolean isTextureRenderAbnormal() {
        // Exact, case-sensitive match of the device model against one fixed string;
        // TextUtils.equals returns false rather than throwing if either side is null.
        return  TextUtils.equals("syretor", Build.MODEL);
    }

    public static boolean isLowPerformanceDevice() {
        // Same model test as isTextureRenderAbnormal, so both methods always return the same
        // answer.
        return  TextUtils.equals("syretor", Build.MODEL);
    }
}
