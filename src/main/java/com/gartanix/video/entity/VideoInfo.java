/*
 * Collects video settings: capture and encode format lists, room max and small sizes, a remote
 * format, source and track counts, a size map and a report string. The report string lists each
 * encode format as "index:level", separated by commas, with the level taken from getHeight.
 * getVideoReportInfo(boolean) and createReportInfo rebuild that string from mEncodeVideoFormats
 * and store it, while the plain getters return whatever was stored last. Many fields have two
 * accessor pairs, with and without an m prefix, and both pairs read and write the same field.
 */
package com.gartanix.video.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoInfo {

    /**
     * Preset report strings in the same "index:level" form that the builders produce; the 1080 in
     * SCREEN_REPORT_DEFAULT is a level that getHeight never returns.
     */
    public static final String SCREEN_REPORT_DEFAULT = "0:1080";
    public static final String ONE_REPORT_DEFAULT = "0:180";
    public static final String TWO_REPORT_DEFAULT = "0:360,1:180";
    public static final String TWO_REPORT_2 = "0:720,1:180";
    public static final String THREE_REPORT_DEFAULT = "0:720,1:360,2:180";

    /**
     * Both lists start empty rather than null, so the report builders work before any setter has
     * run. The setters store the given list itself, so later changes made by the caller show up
     * here.
     */
    List<VideoFormat> mCaptureVideoFormats = new ArrayList<>();
    List<VideoFormat> mEncodeVideoFormats = new ArrayList<>();
    VideoFormat mRoomMaxSize;
    VideoFormat mRoomSmallSize;
    VideoFormat mRemoteVideoFormat;
    Map<Integer, String> mSizeInfo = new HashMap<>();
    /**
     * With the no-argument constructor, both counts start at 1 and the report string starts empty.
     */
    int mVideoSourceCount = 1;
    int mVideoTrackCount = 1;
    String mVideoReportInfo = "";
    boolean mForceSoftwareEncode;
    /**
     * Set to the capture list size each time setCaptureVideoFormats runs, and also set directly by
     * its two setters.
     */
    private int mLocalLargeCount;

    /**
     * The report string is stored as given and is not checked against the encode list.
     */
    public VideoInfo(int videoSourceCount, int videoTrackCount, String videoReportInfo) {
        this.mVideoSourceCount = videoSourceCount;
        this.mVideoTrackCount = videoTrackCount;
        this.mVideoReportInfo = videoReportInfo;
    }

    public VideoInfo() {
    }

    public List<VideoFormat> getEncodeVideoFormats() {
        return mEncodeVideoFormats;
    }

    public List<VideoFormat> getCaptureVideoFormats() {
        return mCaptureVideoFormats;
    }

    /**
     * Alias of getEncodeVideoFormats; the m-prefixed accessors below touch the same fields as
     * their plain counterparts.
     */
    public List<VideoFormat> getmEncodeVideoFormats() {
        return mEncodeVideoFormats;
    }

    public void setmEncodeVideoFormats(List<VideoFormat> encodeVideoFormats) {
        this.mEncodeVideoFormats = encodeVideoFormats;
    }

    public VideoFormat getmRoomMaxSize() {
        return mRoomMaxSize;
    }

    public void setmRoomMaxSize(VideoFormat mRoomMaxSize) {
        this.mRoomMaxSize = mRoomMaxSize;
    }

    public VideoFormat getmRemoteVideoFormat() {
        return mRemoteVideoFormat;
    }

    public void setmRemoteVideoFormat(VideoFormat remoteVideoFormat) {
        this.mRemoteVideoFormat = remoteVideoFormat;
    }

    public Map<Integer, String> getmSizeInfo() {
        return mSizeInfo;
    }

    public void setmSizeInfo(Map<Integer, String> mSizeInfo) {
        this.mSizeInfo = mSizeInfo;
    }

    public int getmVideoSourceCount() {
        return mVideoSourceCount;
    }

    public void setmVideoSourceCount(int mVideoSourceCount) {
        this.mVideoSourceCount = mVideoSourceCount;
    }

    public int getmVideoTrackCount() {
        return mVideoTrackCount;
    }

    public void setmVideoTrackCount(int mVideoTrackCount) {
        this.mVideoTrackCount = mVideoTrackCount;
    }

    public String getmVideoReportInfo() {
        return mVideoReportInfo;
    }

    public void setVideoReportInfo(String mVideoReportInfo) {
        this.mVideoReportInfo = mVideoReportInfo;
    }

    public void setForceSoftwareEncode(boolean mForceSoftwareEncode) {
        this.mForceSoftwareEncode = mForceSoftwareEncode;
    }

    public int getmLocalLargeCount() {
        return mLocalLargeCount;
    }

    public void setmLocalLargeCount(int mLocalLargeCount) {
        this.mLocalLargeCount = mLocalLargeCount;
    }

    /**
     * Returns the stored string without rebuilding it, so after the encode list changes it stays
     * stale until one of the builders runs.
     */
    public String getVideoReportInfo() {
        return mVideoReportInfo;
    }

    /**
     * With createDefaultInfo set, the first encode format is not read and slot 0 is reported as
     * -1. For heights 720, 360 and 180, true gives "0:-1,1:360,2:180" and false gives
     * "0:720,1:360,2:180". An empty list gives "0:-1" or "". The result also replaces
     * mVideoReportInfo.
     */
    public String getVideoReportInfo(boolean createDefaultInfo) {
        String reportInfoStr = "";
        int startIndex = createDefaultInfo ? 1 : 0;
        if (createDefaultInfo) {
            reportInfoStr = "0:-1,";
        }

        int encodeSize = mEncodeVideoFormats.size();
        int[] height = new int[encodeSize];
        for (int i = startIndex; i < encodeSize; i++) {
            VideoFormat videoFormat = mEncodeVideoFormats.get(i);
            height[i] = videoFormat.getHeight();
            reportInfoStr += i + ":" + getHeight(videoFormat.getHeight()) + ",";
        }
        // Drops the trailing comma. The check is needed because substring(0, -1) on an empty
        // string would throw StringIndexOutOfBoundsException.
        if (!reportInfoStr.equals("")) {
            reportInfoStr = reportInfoStr.substring(0, reportInfoStr.length() - 1);
        }
        mVideoReportInfo = reportInfoStr;
        return reportInfoStr;
    }

    public void setCaptureVideoFormats(List<VideoFormat> mCaptureVideoFormats) {
        this.mCaptureVideoFormats = mCaptureVideoFormats;
        // This overwrites any earlier setLocalLargeCount value, so a different count must be set
        // after this call.
        mLocalLargeCount = mCaptureVideoFormats.size();
    }

    public void setEncodeVideoFormats(List<VideoFormat> mEncodeVideoFormats) {
        this.mEncodeVideoFormats = mEncodeVideoFormats;
    }

    public void setVideoSourceCount(int mVideoSourceCount) {
        this.mVideoSourceCount = mVideoSourceCount;
    }

    public void setVideoTrackCount(int mVideoTrackCount) {
        this.mVideoTrackCount = mVideoTrackCount;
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

    public VideoFormat getRoomMaxSize() {
        return mRoomMaxSize;
    }

    public void setRoomMaxSize(VideoFormat mRoomMaxSize) {
        this.mRoomMaxSize = mRoomMaxSize;
    }

    public VideoFormat getRoomSmallSize() {
        return mRoomSmallSize;
    }

    public void setRoomSmallSize(VideoFormat mRoomSmallSize) {
        this.mRoomSmallSize = mRoomSmallSize;
    }

    /**
     * Gives the same output as getVideoReportInfo(false) and stores it in mVideoReportInfo, but
     * does not return it.
     */
    public void createReportInfo() {
        String reportInfoStr = "";
        int encodeSize = mEncodeVideoFormats.size();
        int[] height = new int[encodeSize];
        for (int i = 0; i < encodeSize; i++) {
            VideoFormat videoFormat = mEncodeVideoFormats.get(i);
            height[i] = videoFormat.getHeight();
            reportInfoStr += i + ":" + getHeight(videoFormat.getHeight()) + ",";
        }
        if (!reportInfoStr.equals("")) {
            reportInfoStr = reportInfoStr.substring(0, reportInfoStr.length() - 1);
        }
        mVideoReportInfo = reportInfoStr;
    }

    public VideoFormat getRemoteVideoFormat() {
        return mRemoteVideoFormat;
    }

    public void setRemoteVideoFormat(VideoFormat mRemoteVideoFormat) {
        this.mRemoteVideoFormat = mRemoteVideoFormat;
    }

    public int getLocalLargeCount() {
        return mLocalLargeCount;
    }

    public void setLocalLargeCount(int mLocalLargeCount) {
        this.mLocalLargeCount = mLocalLargeCount;
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "mCaptureVideoFormats=" + mCaptureVideoFormats +
                ", mEncodeVideoFormats=" + mEncodeVideoFormats +
                ", mRoomMaxSize=" + mRoomMaxSize +
                ", mRemoteVideoFormat=" + mRemoteVideoFormat +
                ", mSizeInfo=" + mSizeInfo +
                ", mVideoSourceCount=" + mVideoSourceCount +
                ", mVideoTrackCount=" + mVideoTrackCount +
                ", mVideoReportInfo='" + mVideoReportInfo + '\'' +
                ", mForceSoftwareEncode=" + mForceSoftwareEncode +
                ", mLocalLargeCount=" + mLocalLargeCount +
                '}';
    }

    /**
     * Maps a height to the report level: 720, 360 or 180.
     */
    public int getHeight(int height) {
        // Heights above 360 map to 720, heights of 180 or less (including 0 and negatives) map to
        // 180, and 181 to 360 map to 360. For example, 1080 gives 720 and 240 gives 360.
        if (height > 360) {
            return 720;
        } else if (height <= 180) {
            return 180;
        }
        return 360;
    }
}
