package com.gartanix.mzretrofithttp;

import android.text.TextUtils;

import com.gartanix.util.SharedPreferencesUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the server's REST services at the "base_domain" the server configuration gave
 * (stored by the XMPP config notice); Gson bodies, RxJava2 Observables.
 */
public class MzRetrofitHttp {
    /** Reserved name that never resolves, used until the server's domain is known. */
    private static final String NO_SERVER = "http://server.invalid/";
    private static Retrofit sRetrofit;
    private static String sBaseUrl;

    public static synchronized Retrofit getRetrofit() {
        String domain = SharedPreferencesUtil.getString("base_domain", "");
        String baseUrl = TextUtils.isEmpty(domain) ? NO_SERVER
                : (domain.startsWith("http") ? domain : "http://" + domain) + (domain.endsWith("/") ? "" : "/");
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }
}
