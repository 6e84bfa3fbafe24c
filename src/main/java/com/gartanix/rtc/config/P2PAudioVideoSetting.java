/*
 * Holds P2P video settings deserialized from the "content" of a WrapperP2PAudioVideoSetting and
 * turns them into a VideoInfo. createVideoInfo picks one codec family per call. It uses H.265
 * entries when a large H.265 capture exists and the remote decode string mentions "h265",
 * otherwise H.264 entries, otherwise the plain normalCollect and encode pair. In the H.265 case
 * the remote decode string can lower the resolution and supply its own frame rate, bitrates and
 * GOP. Conversion reuses the static helpers of AudioVideoSetting, so "None" entries are dropped
 * the same way.
 */
package com.gartanix.rtc.config;

import android.text.TextUtils;
import android.util.Log;

import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class P2PAudioVideoSetting {

    private AudioVideoSetting.VideoCaptureInfo normalCollect;

    private AudioVideoSetting.VideoCaptureInfo normalCollectLargeH264;

    private AudioVideoSetting.VideoCaptureInfo normalCollectSmallH264;


    private AudioVideoSetting.VideoCaptureInfo localHDCollect;

    private AudioVideoSetting.VideoCaptureInfo localHDCollectLargeH264;

    private AudioVideoSetting.VideoCaptureInfo localHDCollectSmallH264;


    private AudioVideoSetting.EncodeSetting encode;

    private AudioVideoSetting.EncodeSetting encodeH264;

    private AudioVideoSetting.VideoCaptureInfo normalCollectLargeH265;

    private AudioVideoSetting.VideoCaptureInfo normalCollectSmallH265;

    private AudioVideoSetting.VideoCaptureInfo localHDCollectLargeH265;

    private AudioVideoSetting.VideoCaptureInfo localHDCollectSmallH265;

    private AudioVideoSetting.EncodeSetting encodeH265;

    /**
     * Describes what the remote peer can decode; remoteHasH265Enable and createVideoInfo read only
     * its decode string.
     */
    private AudioVideoSetting.Decode decode;


    public static void doNothing(){

    }

    /**
     * Uses only the generic entries, normalCollect for capture and encode for encoding, and sets
     * only the capture and encode lists on the result.
     */
    public VideoInfo getVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        List<VideoFormat> captureFormat = new ArrayList<>();
        List<VideoFormat> collectHDCaptureFormat = new ArrayList<>();
        AudioVideoSetting.addVideoFormat(captureFormat, 0,
                normalCollect);
        AudioVideoSetting.addVideoFormat(collectHDCaptureFormat,0, localHDCollect);

        List<VideoFormat> encodeVideoFormat = new ArrayList<>();
        AudioVideoSetting.addVideoFormat(encodeVideoFormat,0, encode);

        videoInfo.setCaptureVideoFormats(captureFormat);
        videoInfo.setEncodeVideoFormats(encodeVideoFormat);
        return videoInfo;
    }

    /**
     * Returns null when data is null or has neither a large H.265 capture nor normalCollect, so
     * settings with only H.264 entries also yield null. A null remote counts as unable to decode
     * H.265.
     */
    public static VideoInfo createVideoInfo(P2PAudioVideoSetting data, P2PAudioVideoSetting remote) {
        if (data == null || (data.normalCollectLargeH265 == null && data.normalCollect == null)) {
            return null;
        }
        VideoInfo videoInfo = new VideoInfo();
        List<VideoFormat> captureFormat = new ArrayList<>();
        List<VideoFormat> encodeVideoFormat = new ArrayList<>();
        videoInfo.setRemoteDecodeH265Enable(remoteHasH265Enable(remote));
        // Both conditions must hold; with H.265 settings but a remote string without "h265",
        // control falls to the H.264 branch, or to normalCollect when no large H.264 entry exists.
        if (data.normalCollectLargeH265 != null && remoteHasH265Enable(remote)) {
            // remote decode capability: '|'-separated fields, the second one is "width*height"
            String[] strings = remote.decode.decode.split("\\|");
            int videoSizeWidth = data.normalCollectLargeH265.videoSizeWidth;
            int videoSizeHeight = data.normalCollectLargeH265.videoSizeHeight;
            // The size override needs at least five fields; a shorter string, or a second field
            // without '*', keeps the local size.
            if (strings.length > 4) {
                String[] split = strings[1].split("\\*");
                if (split.length > 1) {
                    // Both numbers are parsed before either is assigned, so a bad height leaves
                    // the width unchanged too.
                    try {
                        int width = Integer.parseInt(split[0]);
                        int height = Integer.parseInt(split[1]);
                        videoSizeWidth = width;
                        videoSizeHeight = height;
                    } catch (NumberFormatException e) {
                        Log.e("TimTest", "invalid remote decode size: " + strings[1]);
                    }
                }
            }

            VideoFormat remoteCaptureFormat = null;
            VideoFormat remoteEncodeFormat = null;
            // Remote-derived formats are built only when the remote width is strictly smaller than
            // the local large width and there are at least eight fields. E.g.
            // "h265|1280*720|25|2|50|0|0|1" against a local width of 1920 gives H.265 1280x720 at
            // 25 fps with GOP 50. Its capture bitrate is 2*8192 = 16384 and its encode bitrate is
            // 8192.
            if (videoSizeWidth < data.normalCollectLargeH265.videoSizeWidth && strings.length > 7) {
                try {
                    int frame = Integer.parseInt(strings[2]);
                    int bitrateMb = Integer.parseInt(strings[3]);
                    int gop = Integer.parseInt(strings[4]);
                    int encodeBitrateMb = Integer.parseInt(strings[7]);
                    // Both formats are created only after all four parses succeed, so either both
                    // are set or both stay null.
                    remoteCaptureFormat = new VideoFormat(0,VideoFormat.VideoType.H265,
                            videoSizeWidth, videoSizeHeight,
                            frame, bitrateMb * 8192, gop);
                    remoteEncodeFormat = new VideoFormat(0,VideoFormat.VideoType.H265,
                            videoSizeWidth, videoSizeHeight,
                            frame, encodeBitrateMb * 8192, gop);
                } catch (NumberFormatException e) {
                    Log.e("TimTest", "invalid remote decode parameters: " + remote.decode.decode);
                }
            }

            // Otherwise the local large H.265 capture and H.265 encode entries are used unchanged,
            // even when the size alone was overridden.
            if (remoteCaptureFormat != null) {
                captureFormat.add(remoteCaptureFormat);
                encodeVideoFormat.add(remoteEncodeFormat);
            }else {
                AudioVideoSetting.addVideoFormat(captureFormat, 0,
                        data.normalCollectLargeH265);
                AudioVideoSetting.addVideoFormat(encodeVideoFormat, 0,
                        data.encodeH265);
            }
            // The small H.265 capture is appended in either case, after the large one.
            AudioVideoSetting.addVideoFormat(captureFormat, 0,
                    data.normalCollectSmallH265);
            videoInfo.setRemoteDecodeH265Enable(true);
        } else if (data.normalCollectLargeH264 != null) {
            AudioVideoSetting.addVideoFormat(captureFormat, 0,
                    data.normalCollectLargeH264);
            AudioVideoSetting.addVideoFormat(captureFormat, 0,
                    data.normalCollectSmallH264);
            AudioVideoSetting.addVideoFormat(encodeVideoFormat, 0,
                    data.encodeH264);
        } else if (data.normalCollect != null) {
            AudioVideoSetting.addVideoFormat(captureFormat, 0,
                    data.normalCollect);
            AudioVideoSetting.addVideoFormat(encodeVideoFormat, 0,
                    data.encode);
        }
        videoInfo.setCaptureVideoFormats(captureFormat);
        videoInfo.setEncodeVideoFormats(encodeVideoFormat);
        Log.d("TimTest","createCaptureVideoFormat  " + videoInfo.getVideoReportInfo());
        return videoInfo;
    }

    private static boolean remoteHasH265Enable(P2PAudioVideoSetting p2PAudioVideoSetting) {
        // Case-sensitive substring test, so a string containing only "H265" does not count.
        return p2PAudioVideoSetting != null && p2PAudioVideoSetting.decode != null && !TextUtils.isEmpty(p2PAudioVideoSetting.decode.decode) && p2PAudioVideoSetting.decode.decode.contains("h265");
    }
}
