package com.gartanix.mtalk.http;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for HttpApi, pointed at the server of the current login.
 */
public class RetrofitService {
    private static volatile RetrofitService mInstance;
    private String mBaseUrl;
    private HttpApi mHttpApi;

    public static RetrofitService getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitService.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets the server: a host such as "server.example" becomes "http://server.example/". The
     * client is rebuilt only when the address changes.
     */
    public synchronized void setBaseUrl(String server) {
        String url = server.startsWith("http://") || server.startsWith("https://") ? server : "http://" + server;
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (!url.equals(mBaseUrl)) {
            mBaseUrl = url;
            mHttpApi = null;
        }
    }

    public synchronized HttpApi getHttpApi() {
        if (mHttpApi == null) {
            mHttpApi = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(HttpApi.class);
        }
        return mHttpApi;
    }
}
