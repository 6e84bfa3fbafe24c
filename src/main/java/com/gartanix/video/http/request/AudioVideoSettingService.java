/*
 * Requests per-camera video settings from the server and caches them in memory, keyed by the
 * camera pid as a decimal string. update(int) sends a JSON body built from the board model, pid,
 * CPU core count and stored local number, and its asynchronous callback fills the meeting map, the
 * raw-settings map and the static mVideoInfo. getVideoInfo reads the meeting map for VIDEO_MEETING
 * and the P2P map otherwise, falling back to the entry under "0", while getRemoteVideoSize reads
 * the raw-settings map. Reads made before a response arrives return null.
 */
package com.gartanix.video.http.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.mzretrofithttp.MzRetrofitHttp;
import com.gartanix.mzretrofithttp.callback.ACallback;
import com.gartanix.mzretrofithttp.core.ApiTransformer;
import com.gartanix.mzretrofithttp.subscriber.ApiCallbackSubscriber;
import com.gartanix.rtc.utils.CPUInfoUtils;
import com.gartanix.util.SharePerferencesHandleUtil;
import com.gartanix.util.SingletonUtil;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.video.entity.VideoFormat;
import com.gartanix.video.entity.VideoInfo;
import com.gartanix.video.enums.VideoMode;
import com.gartanix.rtc.test2.http.BaseResponse;
import com.gartanix.video.http.api.HttpApi;
import com.gartanix.video.http.responebody.AudioVideoSetting;
import com.gartanix.video.http.responebody.phonevideo.PhoneAudioVideoSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AudioVideoSettingService {

    /**
     * Raw server settings keyed by pid string, written in update(int) and read by
     * getRemoteVideoSize.
     */
    private final Map<String, AudioVideoSetting> mAudioVideoSettingMap = new HashMap<>();

    //会议模式中使用 key= pid
    public Map<String, VideoInfo> mMeetingVideoInfoMap = new HashMap<>();

    //一对一中使用  key= pid
    private final Map<String, VideoInfo> mP2PVideoInfoMap = new HashMap<>();

    /**
     * Static and shared by all callers; holds the converted first element of the latest successful
     * update(int) response, whatever its pid.
     */
    public static VideoInfo mVideoInfo;

    /**
     * Returns the instance SingletonUtil supplies for this class; the caches are instance fields,
     * so readers must use the same instance that update(int) filled.
     */
    public static AudioVideoSettingService getInstance() {
        return SingletonUtil.getInstance(AudioVideoSettingService.class);
    }

    public void update(int pid) {
        // A cached result for this pid skips the request; e.g. pid 1234 is checked under "1234".
        // Only finished responses count, so two calls before the first reply both send a request.
        if (mMeetingVideoInfoMap.get(pid + "") != null) {
            MzLogger.eSDK("SamTest  createVideoCapturer 请求服务器视频数据 "
                    + "型号" + SystemUtil.getmModel() + " 摄像头PID " + pid + "已存在");
            return;
        }

        String mzNumber = SharePerferencesHandleUtil.getLocalMzNumber();
        // Without a stored local number no request is sent and nothing is cached.
        if (TextUtils.isEmpty(mzNumber)) return;

        Map<String, String> map = new HashMap<>();
        map.put("mainboard", SystemUtil.getmModel());
        map.put("camera", pid + "");
        map.put("checksums", "1");
        map.put("cpu", CPUInfoUtils.getNumberOfCPUCores() + "");
        map.put("mzNumber", mzNumber);
        map.put("timestamp", System.currentTimeMillis() + "");
        // Gson turns the string map into a JSON object whose values are all strings, e.g.
        // "cpu":"8".
        String mapString = new Gson().toJson(map);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), mapString);

        MzLogger.eSDK("SamTest  createVideoCapturer 请求服务器视频数据 "
                + "型号" + SystemUtil.getmModel() + " 摄像头PID " + pid);
        // The request runs asynchronously, so update(int) returns before the maps are filled.
        MzRetrofitHttp.getRetrofit().create(HttpApi.class).getVideoSettings(requestBody)
                .compose(ApiTransformer.norTransformer())
                .subscribe(new ApiCallbackSubscriber<>(new ACallback<BaseResponse<List<AudioVideoSetting>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<AudioVideoSetting>> audioVideoSetting) {
                        MzLogger.iSDK("SamTest  Max createVideoCapturer" + " AudioVideoSetting data=" + audioVideoSetting);
                        if (audioVideoSetting == null) {
                            return;
                        }
                        if (audioVideoSetting.getData() == null) {
                            return;
                        }
                        //这里判断下是否获取成功
                        if(audioVideoSetting.getData().size() > 0){
                            mVideoInfo = audioVideoSetting.getData().get(0).getVideoInfo();
                        }
                        // Every element is stored under the same pid key, so with several entries
                        // the last one is what both maps keep.
                        for (AudioVideoSetting videoSetting : audioVideoSetting.getData()) {
                            MzLogger.iSDK("SamTest  Max createVideoCapturer" + " AudioVideoSetting VideoInfo=" + videoSetting);
                            mMeetingVideoInfoMap.put(pid + "", videoSetting.getVideoInfo());
                            mAudioVideoSettingMap.put(pid + "", videoSetting);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Failures are only logged; nothing is cached, so a later update(pid)
                        // sends the request again.
                        MzLogger.eSDK("SamTest errCode=" + errCode + ",errMsg=" + errMsg);
                    }
                }));
    }


    /**
     * Fetches phone settings with only mainboard "Android" in the body; the result is logged and
     * never stored.
     */
    public void update() {
        String mzNumber = SharePerferencesHandleUtil.getLocalMzNumber();
        if (TextUtils.isEmpty(mzNumber)) return;

        Map<String, String> map = new HashMap<>();
        map.put("mainboard", "Android");
        String mapString = new Gson().toJson(map);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), mapString);

        MzRetrofitHttp.getRetrofit().create(HttpApi.class).getPhoneVideoSettings(requestBody)
                .compose(ApiTransformer.norTransformer())
                .subscribe(new ApiCallbackSubscriber<>(new ACallback<BaseResponse<PhoneAudioVideoSetting>>() {
                    @Override
                    public void onSuccess(BaseResponse<PhoneAudioVideoSetting> audioVideoSetting) {
                        if (audioVideoSetting == null) {
                            return;
                        }
                        if (audioVideoSetting.getData() == null) {
                            return;
                        }

                        MzLogger.eSDK("SamTest  Max createVideoCapturer" + " getPhoneVideoSettings VideoInfo=" + audioVideoSetting.getData());
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        MzLogger.eSDK("SamTest errCode=" + errCode + ",errMsg=" + errMsg);
                    }
                }));
    }
    
    /**
     * Falls back to the "0" entry of the same map; e.g. a meeting lookup for "1234" with no entry
     * returns the meeting map's "0" value, or null if that is missing too.
     */
    public VideoInfo getVideoInfo(String pid, VideoMode videoMode) {
        VideoInfo videoInfo = getVideoInfoInternal(pid, videoMode);
        return videoInfo == null ? getVideoInfoInternal("0", videoMode) : videoInfo;
    }

    /**
     * Only VIDEO_MEETING reads the meeting map; SCREEN, VIDEO_P2P and CAMERA_TEST all read the P2P
     * map.
     */
    public VideoInfo getVideoInfoInternal(String pid, VideoMode videoMode) {
        if (videoMode == VideoMode.VIDEO_MEETING) {
            return mMeetingVideoInfoMap.get(pid);
        } else {
            return mP2PVideoInfoMap.get(pid);
        }
    }

    /**
     * Always returns null.
     */
    public AudioVideoSetting.AudioInfo getAudioInfo() {
        return null;
    }

    /**
     * Returns null when the map has no entry for the key, otherwise the three bucketed widths from
     * AudioVideoSetting.getRemoteSize.
     */
    public int[] getRemoteVideoSize(String mzNumber) {
        AudioVideoSetting audioVideoSetting = mAudioVideoSettingMap.get(mzNumber);
        return audioVideoSetting != null ? audioVideoSetting.getRemoteSize() : null;
    }

    /**
     * Builds a fixed VideoInfo with one 720 MJPEG capture format and one 1080 H264 encode format,
     * independent of any server data.
     */
    public VideoInfo createTestVideoInfo() {
        VideoInfo videoInfo = new VideoInfo();
        List<VideoFormat> videoFormatList = new ArrayList<>();
        VideoFormat videoFormat = VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.MJPEG);
        videoFormatList.add(videoFormat);
        videoInfo.setCaptureVideoFormats(videoFormatList);

        List<VideoFormat> encodeVideoFormats = new ArrayList<>();
        VideoFormat encodeVideoFormat = VideoFormat.create1080VideoFormat(0, VideoFormat.VideoType.H264);
        encodeVideoFormats.add(encodeVideoFormat);
        videoInfo.setEncodeVideoFormats(encodeVideoFormats);
        videoInfo.setVideoSourceCount(1);
        videoInfo.setVideoTrackCount(1);
        return videoInfo;
    }
}
