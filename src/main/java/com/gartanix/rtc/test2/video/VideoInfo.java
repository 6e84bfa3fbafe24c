/*
 * Holds one video configuration: capture, enlarged-capture and encode format lists, remote and
 * room-size formats, stream counts and an optional AI render setting. getVideoReportInfo turns the
 * encode formats into an "index:height" string, snapping each height to 180, 360 or 720 through
 * getHeight. The size and count queries return fixed defaults when no AI render setting has been
 * given. copy shares the same list references rather than duplicating them, and it carries over
 * only some fields.
 */
package com.gartanix.rtc.test2.video;

import android.util.Log;

import com.gartanix.rtc.config.AudioVideoSetting;
import com.gartanix.rtc.test2.VideoFormat;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
    /**
     * Preset report strings in the same "index:height" form that getVideoReportInfo builds, for
     * one, two or three streams and for screen share.
     */
    public static final String TWO_REPORT_DEFAULT = "0:360,1:180";
    public static final String TWO_REPORT_2 = "0:720,1:180";
    public static final String ONE_REPORT_DEFAULT = "0:180";
    public static final String THREE_REPORT_DEFAULT = "0:720,1:360,2:180";
    public static final String SCREEN_REPORT_DEFAULT = "0:1080";

    /**
     * Starts empty, and each call to getVideoReportInfo(boolean) overwrites it.
     */
    public String mVideoReportInfo = "";

    private String mCameraType;

    //Capture Format
    public List<VideoFormat> mCaptureVideoFormats = new ArrayList<>();

    //Enlarge Capture Format
    public List<VideoFormat> mEnlargeCaptureVideoFormats = new ArrayList<>();

    //Encode Format
    public List<VideoFormat> mEncodeVideoFormats = new ArrayList<>();

    public VideoFormat mRemoteVideoFormat;

    private VideoFormat mP2PLargeVideoFormat;

    private boolean mRemoteDecodeH265Enable;

    //Max Size In Room
    public VideoFormat mRoomMaxSize;

    private AudioVideoSetting.AIRender mAIRender;

    public int mVideoSourceCount = 1;

    public int mVideoTrackCount = 1;

    boolean mForceSoftwareEncode;//软件编码器强制使用

    public String getVideoReportInfo() {
        return mVideoReportInfo;
    }

    public String getCameraType() {
        return mCameraType;
    }

    public void setCameraType(String mCameraType) {
        this.mCameraType = mCameraType;
    }

    /**
     * Leaves the format lists as the empty lists created by the field initializers.
     */
    public VideoInfo(int mVideoSourceCount, int mVideoTrackCount, String mVideoReportInfo) {
        this.mVideoSourceCount = mVideoSourceCount;
        this.mVideoTrackCount = mVideoTrackCount;
        this.mVideoReportInfo = mVideoReportInfo;
    }

    // Builds "index:height" pairs; with old, stream 0 is reported as -1
    public String getVideoReportInfo(boolean old) {
        String videoReportInfo = "";
        int index = 0;
        if (old) {
            // With old, entry 0 is fixed at -1 and the loop starts at 1, so heights [720,360,180]
            // give "0:-1,1:360,2:180"; without old they give "0:720,1:360,2:180".
            videoReportInfo = "0:-1,";
            index = 1;
        }
        int size = mEncodeVideoFormats.size();
        int[] encodeVideoReport = new int[size];
        for (int i = index; i < size; i++) {
            VideoFormat videoFormat = mEncodeVideoFormats.get(i);
            encodeVideoReport[i] = videoFormat.getHeight();
        }
        for (int i = index; i < size; i++) {
            videoReportInfo += (i + ":" + getHeight(encodeVideoReport[i]) + ",");
        }
        // Drops the trailing comma; an empty encode list yields "" without old and "0:-1" with it.
        if (!videoReportInfo.equals("")) {
            videoReportInfo = videoReportInfo.substring(0, videoReportInfo.length() - 1);
        }
        mVideoReportInfo = videoReportInfo;
        return mVideoReportInfo;
    }

    public VideoInfo() {

    }

    public List<VideoFormat> getEncodeVideoFormats() {
        return mEncodeVideoFormats;
    }

    public List<VideoFormat> getCaptureVideoFormats() {
        return mCaptureVideoFormats;
    }

    public void setCaptureVideoFormats(List<VideoFormat> captureVideoFormats) {
        this.mCaptureVideoFormats = captureVideoFormats;
    }

    public void setEncodeVideoFormats(List<VideoFormat> encodeVideoFormats) {
        this.mEncodeVideoFormats = encodeVideoFormats;
    }

    public void setAIRender(AudioVideoSetting.AIRender aiRender) {
        this.mAIRender = aiRender;
        Log.e("TimTest","setAIRender:"+mAIRender);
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

    public void setRoomMaxSize(VideoFormat roomMaxSize) {
        this.mRoomMaxSize = roomMaxSize;
    }

    public VideoFormat getRemoteVideoFormat() {
        return mRemoteVideoFormat;
    }

    public void setRemoteVideoFormat(VideoFormat p2pRemoteVideoFormat) {
        this.mRemoteVideoFormat = p2pRemoteVideoFormat;
    }

    public VideoFormat getP2PLargeVideoFormat() {
        return mP2PLargeVideoFormat;
    }

    public void setP2PLargeVideoFormat(VideoFormat p2PLargeVideoFormat) {
        this.mP2PLargeVideoFormat = p2PLargeVideoFormat;
    }

    /**
     * An unset or empty enlarged list falls back to the capture list.
     */
    public List<VideoFormat> getEnlargeCaptureVideoFormats() {
        if (mEnlargeCaptureVideoFormats == null || mEnlargeCaptureVideoFormats.size() == 0) {
            return mCaptureVideoFormats;
        }
        return mEnlargeCaptureVideoFormats;
    }

    public void setEnlargeCaptureVideoFormats(List<VideoFormat> enlargeCaptureVideoFormats) {
        this.mEnlargeCaptureVideoFormats = enlargeCaptureVideoFormats;
    }

    public boolean isRemoteDecodeH265Enable() {
        return mRemoteDecodeH265Enable;
    }

    public void setRemoteDecodeH265Enable(boolean remoteDecodeH265Enable) {
        this.mRemoteDecodeH265Enable = remoteDecodeH265Enable;
    }

    /**
     * Without an AI render setting, the maximum video count defaults to 4.
     */
    public int getVideoMaxVideoCount(){
        if (mAIRender==null){
            return 4;
        }
        return mAIRender.total;
    }

    /**
     * Each size getter returns a label from the AI render setting; the defaults are "m" for the
     * two- and four-video cases and "h" for the single maximum.
     */
    public String getRemoteVideoSizeFor2(){
        Log.e("TimTest","getRemoteVideoSizeFor2: "+mAIRender);
        if (mAIRender==null){
            return "m";
        }
        return mAIRender.n2_other;}
    public String getRemoteVideoSizeFor4(){
        Log.e("TimTest","getRemoteVideoSizeFor4: "+mAIRender);
        if (mAIRender==null){
            return "m";
        }
        return mAIRender.n4_other;
    };
    public String getRemoteMaxVideoSize(){
        Log.e("TimTest","getRemoteVideoSizeFor2: "+mAIRender);
        if (mAIRender==null){
            return "h";
        }
        return mAIRender.n1_other;
    }

    public String getLocalVideoSizeFor2(){
        if (mAIRender==null){
            return "m";
        }
        return mAIRender.n2_local;
    }
    public String getLocalVideoSizeFor4(){
        Log.e("TimTest","getRemoteVideoSizeFor4: "+mAIRender);
        if (mAIRender==null){
            return "m";
        }
        return mAIRender.n4_local;
    }
    public String getLocalMaxVideoSize(){
        Log.e("TimTest","getRemoteVideoSizeFor2: "+mAIRender);
        if (mAIRender==null){
            return "h";
        }
        return mAIRender.n1_local;
    }

    /**
     * Snaps a height to 720 when it is above 360, to 360 for 181 through 360, and to 180
     * otherwise; for example, 1080 gives 720 and 240 gives 360.
     */
    public int getHeight(int height) {
        int result = 360;
        if (height > 360) {
            result = 720;
        } else if (height > 180) {
            result = 360;
        } else {
            result = 180;
        }
        return result;
    }

    /**
     * The lists are shared, not duplicated. The enlarged list is read through its getter, so an
     * empty one becomes the capture list in the copy. The remote, P2P, room-size, H265 and
     * software-encode values and the report string are not carried over.
     */
    public VideoInfo copy() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setCameraType(getCameraType());
        videoInfo.setCaptureVideoFormats(getCaptureVideoFormats());
        videoInfo.setEnlargeCaptureVideoFormats(getEnlargeCaptureVideoFormats());
        videoInfo.setEncodeVideoFormats(getEncodeVideoFormats());
        videoInfo.setVideoSourceCount(getVideoSourceCount());
        videoInfo.setVideoTrackCount(getVideoTrackCount());
        videoInfo.setAIRender(mAIRender);
        return videoInfo;
    }
}
