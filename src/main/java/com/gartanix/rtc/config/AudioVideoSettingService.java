/*
 * Fetches per-camera video settings from a configured HTTP server through Retrofit and caches the
 * results by the camera type the server reports. Room results are cached as a VideoInfo and P2P
 * results as raw settings. getVideoConfig sends one request at a time: while a request is in
 * flight, later calls only record the last camera asked for. queryFinish replays that camera as a
 * room query once the reply, a failure or the 3000 ms timer ends the current query. Each query
 * owns its Timer, and finishQuery ignores a callback whose timer is no longer current, so a late
 * reply cannot end a newer query. The lookup methods answer from the caches first and fall back to
 * a request.
 */
package com.gartanix.rtc.config;

import android.text.TextUtils;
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
    private static AudioVideoSettingService mInstance;

    private String mUrl;
    private String mNumber;
    private String mAspectRatio = "";
    /**
     * Sent as the "timestamp" parameter; setUrl resets it to 0 and every onResponse increments it,
     * so it counts the replies received since the URL last changed.
     */
    private long mId;
    /**
     * Keyed by the cameraType in the server reply, not by the camera argument of the request, so a
     * lookup only hits when the two match.
     */
    private final Map<String, VideoInfo> mMeetingVideoInfoMap = new HashMap<>();
    private final Map<String, P2PAudioVideoSetting> mP2PVideoInfoMap = new HashMap<>();

    private static final int QUERY_TIMEOUT = 3000;
    private Timer mQueryTimer;
    /**
     * True from the send until finishQuery accepts the matching timer; it is read and written
     * under this object's lock.
     */
    private boolean mQuerying;
    /**
     * Holds only the latest waiting camera; earlier ones are overwritten, and the deferred call's
     * listener and room flag are not kept.
     */
    private String mWaitQueryCameraId;
    private QueryListener mQueryListener;

    public static AudioVideoSettingService getInstance() {
        if (mInstance == null) {
            mInstance = new AudioVideoSettingService();
        }
        return mInstance;
    }

    /**
     * Resetting mId restarts the timestamp sequence for the new server; setConfig changes the URL
     * without this reset.
     */
    public synchronized void setUrl(String url) {
        this.mUrl = url;
        mId = 0;
    }

    public synchronized void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    /**
     * Any value other than "219" is ignored and leaves the previous value in place, so once set it
     * applies to every later request.
     */
    public void setAspectRatio(String aspectRatio) {
        Log.e("TimTest", "setAspectRatio " + aspectRatio);
        if (TextUtils.equals("219", aspectRatio)) {
            // 219 标识需要在终端名称后面拼接参数
            this.mAspectRatio = aspectRatio;
        }
    }

    public synchronized void setConfig(String url, String number) {
        this.mUrl = url;
        this.mNumber = number;
    }

    /**
     * A room query with no remote settings and no listener, so the result only lands in the
     * meeting cache; queryFinish also uses it to replay a waiting camera.
     */
    public synchronized void update(String camera) {
        getVideoConfig(camera, true, null, null);
    }

    /**
     * Does nothing without both a URL and a number. While a query is in flight, this call's
     * listener is never notified; only the camera is remembered. Otherwise the query is marked as
     * started and its timeout armed before the request is built, so the callbacks capture the new
     * timer.
     */
    public synchronized void getVideoConfig(String camera, boolean room, P2PAudioVideoSetting p2PAudioVideoSetting, QueryListener queryListener) {
        Log.e("TimTest", "请求服务器视频数据型号 URL " + mUrl + " Number " + mNumber);
        if (StringUtils.isEmpty(mUrl) || StringUtils.isEmpty(mNumber)) {
            ViiRTCLog.e("TimTest", "请求视频参数失败，没有服务器或者号码信息 URL " + mUrl + " Number " + mNumber);
            return;
        }
        if (mQuerying) {
            mWaitQueryCameraId = camera;
            Log.e("TimTest", "请求视频参数中, 待查询完成再重新查询:" + mWaitQueryCameraId);
            return;
        }
        mQuerying = true;
        startTimer();
        Map<String, String> params = new HashMap<>();
        // Appends "_219" to the model string only when setAspectRatio accepted that value.
        params.put("mainboard", TextUtils.isEmpty(mAspectRatio) ? SystemUtil.getmModel() : SystemUtil.getmModel() + "_" + mAspectRatio);
        // String concatenation turns a null camera into "null" rather than failing.
        params.put("camera", camera + "");
        params.put("cpu", CPUInfoUtils.getNumberOfCPUCores() + "");
        params.put("mzNumber", mNumber);
        params.put("timestamp", String.valueOf(mId));

        // The five entries are serialized as one JSON object of strings and sent as the request
        // body.
        String item = new Gson().toJson(params);
        Log.e("TimTest", "请求服务器视频数据型号" + item);
        // A new Retrofit client is built for each request, with mUrl as the host part and plain
        // http as the scheme.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + mUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpApi api = retrofit.create(HttpApi.class);
        if (room) {
            getRoomVideoConfig(api, item, queryListener);
        } else {
            getP2PVideoConfig(api, item, p2PAudioVideoSetting, queryListener);
        }
    }

    private void getRoomVideoConfig(HttpApi api, String item, QueryListener queryListener) {
        // Captured now, still under the caller's lock, so the callbacks can only finish the query
        // that sent them.
        final Timer timer = mQueryTimer;
        api.getVideoSettings2(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), item)).enqueue(new Callback<BaseResponse<AudioVideoSetting>>() {
            @Override
            public void onResponse(Call<BaseResponse<AudioVideoSetting>> call,
                                   Response<BaseResponse<AudioVideoSetting>> response) {
                Log.e("TimTest", "收到服务器数据 ID " + mId);
                // Incremented before the data is read, so the second log line already shows the
                // next timestamp value.
                mId++;
                BaseResponse<AudioVideoSetting> baseResponse = response.body();
                VideoInfo videoInfo = null;
                // A null body or null data leaves videoInfo null, and the listener is still
                // called, with null.
                if (baseResponse != null && baseResponse.getData() != null) {
                    String camera = baseResponse.getData().cameraType;
                    Log.e("TimTest", "收到服务器数据" + SystemUtil.getmModel() + " 摄像头PID " + camera + " ID " + mId);
                    videoInfo = baseResponse.getData().getVideoInfo();
                    if (videoInfo != null) {
                        // Only non-null results are cached, so a reply without "content" leaves
                        // any earlier entry for that camera in place.
                        mMeetingVideoInfoMap.put(camera, videoInfo);
                    }
                }
                // Ends the query before notifying, so a listener that starts a new query is sent
                // at once instead of being deferred.
                finishQuery(timer);
                if (queryListener != null) {
                    queryListener.onResponse(videoInfo);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AudioVideoSetting>> call, Throwable t) {
                // A failure ends the query without notifying the listener, as a timeout does too.
                finishQuery(timer);
            }
        });
    }

    private void getP2PVideoConfig(HttpApi api, String item, P2PAudioVideoSetting remote, QueryListener queryListener) {
        final Timer timer = mQueryTimer;
        api.getP2PVideoSettings(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), item)).enqueue(new Callback<BaseResponse<WrapperP2PAudioVideoSetting>>() {
            @Override
            public void onResponse(Call<BaseResponse<WrapperP2PAudioVideoSetting>> call,
                                   Response<BaseResponse<WrapperP2PAudioVideoSetting>> response) {
                Log.e("TimTest", "收到服务器数据" + SystemUtil.getmModel() + " ID " + mId);
                mId++;
                BaseResponse<WrapperP2PAudioVideoSetting> baseResponse = response.body();
                if (baseResponse != null && baseResponse.getData() != null) {
                    String camera = baseResponse.getData().cameraType;
                    Log.e("TimTest", "收到服务器数据" + SystemUtil.getmModel() + " 摄像头PID " + camera + " ID " + mId);
                    P2PAudioVideoSetting data = baseResponse.getData().content;
                    // Unlike the room path, null content is cached as well; getP2PVideoInfo then
                    // finds null for this camera and queries again.
                    mP2PVideoInfoMap.put(camera, data);
                    // The listener is called only when data is present. Here finishQuery runs
                    // after the listener, so a query started from the listener is deferred and
                    // later replayed as a room query.
                    if (queryListener != null) {
                        queryListener.onResponse(P2PAudioVideoSetting.createVideoInfo(data, remote));
                    }
                }
                finishQuery(timer);
            }

            @Override
            public void onFailure(Call<BaseResponse<WrapperP2PAudioVideoSetting>> call, Throwable t) {
                finishQuery(timer);
            }
        });
    }

    /**
     * A cache hit answers synchronously and requires a non-null queryListener; a miss sends a P2P
     * query whose listener is skipped if another query is in flight.
     */
    public void getP2PVideoInfo(String camera, P2PAudioVideoSetting remote, QueryListener queryListener) {
        P2PAudioVideoSetting setting = mP2PVideoInfoMap.get(camera);
        if (setting != null) {
            queryListener.onResponse(P2PAudioVideoSetting.createVideoInfo(setting, remote));
        } else {
            getVideoConfig(camera, false, remote, queryListener);
        }
    }

    /**
     * Same cache-then-query pattern for both kinds; on a hit the listener runs on the caller's
     * thread and must be non-null.
     */
    public void getVideoInfo(String pid, boolean room, P2PAudioVideoSetting remote, QueryListener queryListener) {
        Log.e("TimTest", "getVideoInfo pid: " + pid + " isRoom " + room);
        VideoInfo videoInfo = getVideoInfoInternal(pid, room, remote);
        Log.e("TimTest", "getVideoInfo " + videoInfo);
        if (videoInfo != null) {
            queryListener.onResponse(videoInfo);
        } else {
            getVideoConfig(pid, room, remote, queryListener);
        }
    }

    /**
     * Reads the cache only, without a request, and returns null for unknown cameras.
     */
    public VideoInfo getRoomVideoInfo(String pid){
        Log.e("TimTest", "getVideoInfo pid: " + pid);
        VideoInfo videoInfo = mMeetingVideoInfoMap.get(pid);
        return videoInfo == null ? mMeetingVideoInfoMap.get(pid) : videoInfo;
    }

    /**
     * For P2P the cached settings are combined with the remote settings on every call, so the
     * result can differ per remote for the same camera.
     */
    public VideoInfo getVideoInfoInternal(String pid, boolean room, P2PAudioVideoSetting remote) {
        if (room) {
            return mMeetingVideoInfoMap.get(pid);
        } else {
            P2PAudioVideoSetting setting = mP2PVideoInfoMap.get(pid);
            if (setting == null) {
                return null;
            }
            return P2PAudioVideoSetting.createVideoInfo(setting, remote);
        }
    }

    /**
     * Runs under the lock. mQuerying is cleared before update so the replay is sent rather than
     * deferred again. The replayed query never sets the waiting id, so clearing it afterwards
     * discards only the camera just replayed.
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

    private void startTimer() {
        // One timer per query, cancelled when that query finishes. It fires 3000 ms after the
        // query starts.
        final Timer timer = new Timer(true);
        mQueryTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finishQuery(timer);
            }
        }, QUERY_TIMEOUT);
    }

    /**
     * Identity check against the current timer: a reply that arrives after its 3000 ms timeout
     * finds the field null or replaced and changes no query state, though its result was already
     * cached.
     */
    private synchronized void finishQuery(Timer timer) {
        if (mQueryTimer == timer) {
            queryFinish();
        }
    }

    public void setQueryListener(QueryListener queryListener) {
        this.mQueryListener = queryListener;
    }

    public void removeListener() {
        mQueryListener = null;
    }

    /**
     * May receive null, from a room reply without data or from createVideoInfo.
     */
    public interface QueryListener {
        void onResponse(VideoInfo info);
    }

}
