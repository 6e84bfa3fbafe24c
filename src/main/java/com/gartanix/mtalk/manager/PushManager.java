/*
 * Asks a server whether a room has a push to show. If it has, opens WebActivity in a new task with
 * the returned URL and reports the shown state back to the server. setUrl must be called first,
 * because both requests build their address from mUrl, which holds the host part without a scheme.
 * Replies are handled asynchronously; errors from either request are only logged or ignored.
 */
package com.gartanix.mtalk.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartanix.mtalk.WebActivity;
import com.gartanix.mtalk.http.HttpApi;
import com.gartanix.mtalk.http.HttpUtils;
import com.gartanix.rtc.test2.http.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PushManager {
    private final Context mContext;
    private static volatile PushManager mInstance;
    private String mUrl;

    public static PushManager getInstance(Context context) {
        if (mInstance == null) {
            // Locks on InstallAppManager.class, the same monitor the other managers' getInstance
            // methods use.
            synchronized (InstallAppManager.class) {
                if (mInstance == null) {
                    mInstance = new PushManager(context);
                }
            }
        }
        return mInstance;
    }

    private PushManager(Context context) {
        mContext = context;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void queryPushState(String roomId) {
        // If setUrl has not been called, the string "null" ends up in place of the host.
        String url = "http://" + mUrl + "/restapi/cloudbook/getInfoPush/" + roomId;
        // Expects JSON with a boolean status and a data object holding isPlay and url. Unparsable
        // text or a missing data object is logged and ends handling. optBoolean yields false when
        // a key is absent, so a missing flag means nothing is opened.
        HttpUtils.getInstance(mContext).get(url, response -> {
            Log.e("TimTest", "onResponse " + response);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                Log.e("TimTest", "onResponse parse", e);
                return;
            }
            boolean status = jsonObject.optBoolean("status");
            if (status) {
                JSONObject data = null;
                try {
                    data = jsonObject.getJSONObject("data");
                } catch (JSONException e) {
                    Log.e("TimTest", "onResponse data", e);
                    return;
                }
                boolean play = data.optBoolean("isPlay");
                if (play) {
                    openWebView(data.optString("url"), roomId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void openWebView(String url, String roomId) {
        //开启一个webView页面，传入内容
        Intent intent = new Intent(mContext, WebActivity.class);
        // mContext need not be an Activity, and starting an activity from a non-activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        mContext.startActivity(intent);

        //上报服务器
        reportPushState(roomId, true);
    }

    /**
     * Builds a new Retrofit client on every call. Its base URL ends with a slash, which Retrofit
     * requires.
     */
    public void reportPushState(String roomId, boolean state) {

        String url = "http://" + mUrl + "/restapi/cloudbook/setInfoPushStatus/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpApi api = retrofit.create(HttpApi.class);
        Call<BaseResponse<Object>> call = api.reportPushState(roomId, state);
        // enqueue runs the call off the calling thread. A body is only logged, and a failure is
        // dropped.
        call.enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, retrofit2.Response<BaseResponse<Object>> response) {
                Log.e("TimTest", "onResponse " + response.body());
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {

            }
        });
    }

}
