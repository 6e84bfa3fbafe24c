/*
 * Fetches per-camera video parameters from a configured server through Retrofit and caches them by
 * camera pid for later lookups. A lookup checks the cache first and falls back to a network query.
 * Only one query runs at a time, guarded by mQuerying. A pid requested during a query is parked in
 * mWaitQueryCameraId and queried once the current query ends. A query ends in queryFinish, reached
 * from the response callback, the failure callback or a 3000 ms timer. Fields shared with the
 * callback and timer threads are guarded by the instance monitor.
 */
package com.gartanix.rtc.test2.config;

import android.util.Log;

import com.google.gson.Gson;
import com.gartanix.util.StringUtils;
import com.gartanix.rtc.test2.http.BaseResponse;
import com.gartanix.rtc.test2.http.HttpApi;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.gartanix.rtc.utils.CPUInfoUtils;
import com.gartanix.rtc.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AudioVideoSettingService {

    /**
     * Filled only from update responses, keyed by camera pid; read by getVideoInfoInternal when
     * isMeeting is true.
     */
    private final Map<String, VideoInfo> mMeetingVideoInfoMap = new HashMap<>();
    /**
     * Read by getVideoInfoInternal when isMeeting is false.
     */
    private final Map<String, VideoInfo> mP2PVideoInfoMap = new HashMap<>();
    private QueryListener mQueryListener;
    private String mUrl;
    private String mNumber;
    /**
     * True from the start of a query until queryFinish clears it.
     */
    private boolean mQuerying;
    /**
     * Holds only the latest pid requested while busy, so earlier parked pids are overwritten; the
     * listener passed with it is not kept.
     */
    private String mWaitQueryCameraId;
    private Timer mQueryTimer;
    /**
     * Sent as the "timestamp" field; setUrl resets it to 0 and every onResponse increments it, so
     * it counts responses since the URL was last set.
     */
    private long mId;
    private static final int QUERY_TIMEOUT = 3000;

    private static AudioVideoSettingService mInstance;

    public static AudioVideoSettingService getInstance() {
        if (mInstance == null) {
            mInstance = new AudioVideoSettingService();
        }
        return mInstance;
    }

    public synchronized void setUrl(String url) {
        this.mUrl = url;
        mId = 0;
    }

    public synchronized void setNumber(String number) {
        this.mNumber = number;
    }

    public synchronized void setConfig(String url, String number) {
        this.mUrl = url;
        this.mNumber = number;
    }


    public synchronized void update(String pid) {
        update(pid, null);
    }

    public synchronized void update(final String pid, final QueryListener listener) {
        // Without both values the call returns at once and the listener is never called.
        if (StringUtils.isEmpty(mUrl) || StringUtils.isEmpty(mNumber)) {
            ViiRTCLog.e("TimTest", "请求视频参数失败，没有服务器或者号码信息 URL " + mUrl + " Number " + mNumber);
            return;
        }

        if (mQuerying) {
            mWaitQueryCameraId = pid;
            Log.e("TimTest", "请求视频参数中, 待查询完成再重新查询:" + mWaitQueryCameraId);
            return;
        }
        mQuerying = true;

        // The timer starts before the request so a call that never calls back still frees
        // mQuerying after 3000 ms.
        startTimer();

        // A new Retrofit client is built for each query from the current mUrl, so a setUrl between
        // queries takes effect on the next one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + mUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpApi httpimpl = retrofit.create(HttpApi.class);

        Map<String, String> params = new HashMap<>();
        params.put("mainboard", SystemUtil.getmModel());
        params.put("camera", "" + pid);
        params.put("cpu", CPUInfoUtils.getNumberOfCPUCores() + "");
        params.put("mzNumber", mNumber);
        params.put("timestamp", String.valueOf(mId));

        String jsonString = new Gson().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);

        Log.e("TimTest", "请求服务器视频数据型号" + SystemUtil.getmModel()
                + " 摄像头PID " + pid + " CPU " + CPUInfoUtils.getNumberOfCPUCores() + " ID " + mId);

        httpimpl.getVideoSettings2(requestBody).enqueue(new Callback<BaseResponse<AudioVideoSetting>>() {
            @Override
            public void onResponse(Call<BaseResponse<AudioVideoSetting>> call, Response<BaseResponse<AudioVideoSetting>> response) {

                Log.e("TimTest", "收到服务器数据" + SystemUtil.getmModel()
                        + " 摄像头PID " + pid + " ID " + mId);

                VideoInfo videoInfo = null;
                // The callback runs off the caller's thread, so the counter and cache update take
                // the same lock as update.
                synchronized (AudioVideoSettingService.this) {
                    mId++;

                    // A missing body or missing data leaves videoInfo null; the listener is then
                    // called with null and nothing is cached.
                    if (response.body() != null && response.body().getData() != null) {
                        videoInfo = response.body().getData().getVideoInfo();
                        if (videoInfo != null) {
                            mMeetingVideoInfoMap.put(pid, videoInfo);
                        }
                    }
                }

                // Called before the listener so that a listener which calls update again starts a
                // fresh query instead of being parked.
                queryFinish();

                if(listener != null) {
                    listener.onResponse(videoInfo);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AudioVideoSetting>> call, Throwable t) {
                // On failure the listener is not called at all.
                queryFinish();
            }
        });
    }

    public interface QueryListener {
        void onResponse(VideoInfo videoInfo);
    }

    /**
     * A cache hit answers synchronously on the caller's thread. A miss answers later from the HTTP
     * callback, or never on failure, missing config or while another query runs.
     */
    public void getVideoInfo(String id, boolean isMeeting, QueryListener queryListener) {
        Log.e("TimTest", "getVideoInfo pid: " + id);
        VideoInfo videoInfoInternal = getVideoInfoInternal(id, isMeeting);
        if (videoInfoInternal != null) {
            queryListener.onResponse(videoInfoInternal);
        } else {
            update(id, queryListener);
        }
    }

    /**
     * Falls back to the entry stored under pid "0". Returns null if neither is cached; it never
     * queries the server.
     */
    public VideoInfo getVideoInfo(String id, boolean isMeeting) {
        Log.e("TimTest", "getVideoInfo pid: " + id);
        VideoInfo videoInfoInternal = getVideoInfoInternal(id, isMeeting);
        if (videoInfoInternal == null) {
            videoInfoInternal = getVideoInfoInternal("0", isMeeting);
        }
        return videoInfoInternal;
    }

    public synchronized VideoInfo getVideoInfoInternal(String id, boolean isMeeting) {
        Log.e("VideoCapturerController", "getVideoInfoInternal " + mMeetingVideoInfoMap.values());
        if (isMeeting) {
            return mMeetingVideoInfoMap.get(id);
        } else {
            return mP2PVideoInfoMap.get(id);
        }
    }

    /**
     * After mQuerying is cleared, the parked pid is passed to update, which re-enters this monitor
     * and starts a new query at once. The parked field is cleared only after that.
     */
    private synchronized void queryFinish() {
        if (mQueryTimer != null) {
            mQueryTimer.cancel();
            mQueryTimer = null;
        }
        mQuerying = false;
        Log.e("TimTest", "请求视频参数完成, 待查询摄像头ID:" + mWaitQueryCameraId);
        if (mWaitQueryCameraId != null) {
            update(mWaitQueryCameraId);
            mWaitQueryCameraId = null;
        }
    }

    /**
     * Any earlier timer is cancelled first so one query has one timeout. The task runs on the
     * Timer's own thread, which is why queryFinish is synchronized.
     */
    private void startTimer() {
        if (mQueryTimer != null) {
            mQueryTimer.cancel();
        }
        mQueryTimer = new Timer();
        mQueryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                queryFinish();
            }
        }, QUERY_TIMEOUT);
    }

    public void setQueryListener(QueryListener listener) {
        this.mQueryListener = listener;
    }

    public void removeListener() {
        this.mQueryListener = null;
    }
}
