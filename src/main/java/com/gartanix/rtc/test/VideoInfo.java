/*
 * Holds one video plan filled in by VideoFormatUtil: capture and encode format lists, source and
 * track counts, a report string and a software-encode flag, all read back through getters.
 */
package com.gartanix.rtc.test;

import com.gartanix.rtc.camera.VideoFormat;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {

    /**
     * Each entry pairs an index with a resolution, and the indices match the leading index
     * argument of the encode formats added alongside it.
     */
    static final String THREE_REPORT_DEFAULT = "0:720,1:360,2:180";
    static final String TWO_REPORT_DEFAULT = "0:360,1:180";
    static final String TWO_REPORT_2 = "0:720,1:180";
    static final String ONE_REPORT_DEFAULT = "0:180";
    static final String SCREEN_REPORT_DEFAULT = "0:1080";

    /**
     * The getters return these lists themselves, so a caller that adds to them changes this
     * VideoInfo. setmCaptureVideoFormats replaces the list reference.
     */
    List<VideoFormat> mCaptureVideoFormats = new ArrayList<>();

    List<VideoFormat> mEncodeVideoFormats = new ArrayList<>();

    /**
     * Both counts start at 1 and are raised only by multi-layer plans.
     */
    int mVideoSourceCount = 1;

    int mVideoTrackCount = 1;

    /**
     * Stays empty when a plan sets no report, as in the camera P2P plans.
     */
    String mVideoReportInfo = "";

    boolean mForceSoftwareEncode;

    VideoInfo() {
    }

    VideoInfo(int videoSourceCount, int videoTrackCount, String videoReportInfo) {
        mVideoSourceCount = videoSourceCount;
        mVideoTrackCount = videoTrackCount;
        mVideoReportInfo = videoReportInfo;
    }

    public String getVideoReportInfo() {
        return mVideoReportInfo;
    }

    public List<VideoFormat> getEncodeVideoFormats() {
        return mEncodeVideoFormats;
    }

    public List<VideoFormat> getCaptureVideoFormats() {
        return mCaptureVideoFormats;
    }

    public void setmCaptureVideoFormats(List<VideoFormat> captureVideoFormats) {
        mCaptureVideoFormats = captureVideoFormats;
    }

    public int getVideoSourceCount() {
        return mVideoSourceCount;
    }

    public int getVideoTrackCount() {
        return mVideoTrackCount;
    }

    public boolean isForceSoftwareEncode() {
        return mForceSoftwareEncode;
    }
}
