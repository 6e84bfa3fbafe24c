/*
 * Holds P2P capture, encode and decode settings and turns them into a VideoInfo with capture and
 * encode formats. getVideoInfo uses only the generic entries. createVideoInfo chooses one codec
 * family for the local side: H.265 when this side has a large H.265 capture format and the remote
 * decode string contains "h265". Otherwise it uses H.264 when a large H.264 capture format exists,
 * or else the generic normalCollect and encode pair.
 */
package com.gartanix.rtc.test2.config;

import android.text.TextUtils;
import android.util.Log;

import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.config.AudioVideoSetting.Decode;
import com.gartanix.rtc.test2.config.AudioVideoSetting.EncodeSetting;
import com.gartanix.rtc.test2.config.AudioVideoSetting.VideoCaptureInfo;
import com.gartanix.rtc.test2.video.VideoInfo;

import java.util.ArrayList;

public class P2PAudioVideoSetting {
    private VideoCaptureInfo normalCollect;
    private VideoCaptureInfo normalCollectLargeH264;
    private VideoCaptureInfo normalCollectSmallH264;
    private VideoCaptureInfo normalCollectLargeH265;
    private VideoCaptureInfo normalCollectSmallH265;
    private VideoCaptureInfo localHDCollectLargeH264;
    private VideoCaptureInfo localHDCollectSmallH264;
    private VideoCaptureInfo localHDCollectLargeH265;
    private VideoCaptureInfo localHDCollectSmallH265;
    private VideoCaptureInfo localHDCollect;
    private EncodeSetting encode;
    private EncodeSetting encodeH264;
    private EncodeSetting encodeH265;
    private Decode decode;

    /**
     * Reads only the generic normalCollect and encode entries and ignores the codec-specific ones.
     */
    public VideoInfo getVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        ArrayList<VideoFormat> capture = new ArrayList<VideoFormat>();
        ArrayList<VideoFormat> local = new ArrayList<VideoFormat>();
        ArrayList<VideoFormat> remote = new ArrayList<VideoFormat>();
        AudioVideoSetting.addVideoFormat(capture, 0, normalCollect);
        AudioVideoSetting.addVideoFormat(local, 0, localHDCollect);
        AudioVideoSetting.addVideoFormat(remote, 0, encode);
        videoInfo.setCaptureVideoFormats(capture);
        videoInfo.setEncodeVideoFormats(remote);
        return videoInfo;
    }

    public static VideoInfo createVideoInfo(P2PAudioVideoSetting p2PAudioVideoSetting, P2PAudioVideoSetting remote) {
        // && binds tighter than ||, so this returns null when the setting is null or when both
        // large H.265 capture and generic capture are missing. A setting holding only H.264 fields
        // therefore yields null.
        if (p2PAudioVideoSetting == null || p2PAudioVideoSetting.normalCollectLargeH265 == null && p2PAudioVideoSetting.normalCollect == null) {
            return null;
        }
        VideoInfo videoInfo = new VideoInfo();
        ArrayList<VideoFormat> capture = new ArrayList<VideoFormat>();
        ArrayList<VideoFormat> remote2 = new ArrayList<VideoFormat>();
        // The flag reports the remote's decode ability even when the local side lacks large H.265
        // capture and an H.264 or generic branch is taken.
        videoInfo.setRemoteDecodeH265Enable(remoteHasH265Enable(remote));
        // In each branch the large format is added before the small one, so capture keeps that
        // order. If no branch matches, both lists stay empty.
        if (p2PAudioVideoSetting.normalCollectLargeH265 != null && remoteHasH265Enable(remote)) {
            AudioVideoSetting.addVideoFormat(capture, 0, p2PAudioVideoSetting.normalCollectLargeH265);
            AudioVideoSetting.addVideoFormat(capture, 0, p2PAudioVideoSetting.normalCollectSmallH265);
            AudioVideoSetting.addVideoFormat(remote2, 0, p2PAudioVideoSetting.encodeH265);

            videoInfo.setRemoteDecodeH265Enable(true);
        } else if (p2PAudioVideoSetting.normalCollectLargeH264 != null) {
            AudioVideoSetting.addVideoFormat(capture, 0, p2PAudioVideoSetting.normalCollectLargeH264);
            AudioVideoSetting.addVideoFormat(capture, 0, p2PAudioVideoSetting.normalCollectSmallH264);
            AudioVideoSetting.addVideoFormat(remote2, 0, p2PAudioVideoSetting.encodeH264);
        } else if (p2PAudioVideoSetting.normalCollect != null) {
            AudioVideoSetting.addVideoFormat(capture, 0, p2PAudioVideoSetting.normalCollect);
            AudioVideoSetting.addVideoFormat(remote2, 0, p2PAudioVideoSetting.encode);
        }
        videoInfo.setCaptureVideoFormats(capture);
        videoInfo.setEncodeVideoFormats(remote2);
        Log.d("TimTest", "createCaptureVideoFormat  " + videoInfo.getVideoReportInfo());
        return videoInfo;
    }

    /**
     * A null remote, a null decode or an empty string gives false. Otherwise the test is a
     * case-sensitive substring match: "h264,h265" gives true and "H265" gives false.
     */
    private static boolean remoteHasH265Enable(P2PAudioVideoSetting remote) {
        return remote != null && remote.decode != null && !TextUtils.isEmpty(remote.decode.decode) && remote.decode.decode.contains("h265");
    }
}
