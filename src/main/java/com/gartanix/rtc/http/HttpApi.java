/*
 * Retrofit endpoints that POST to one relative path. They differ only in how the reply is typed: a
 * raw body, a converted BaseResponse of VideoSetting, or a Response of String sent with no request
 * body.
 */
package com.gartanix.rtc.http;

import com.gartanix.rtc.setting.VideoSetting;
import com.gartanix.rtc.test2.http.BaseResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpApi {

    @POST("restapi/viidev/getCodecSettings")
    Call<ResponseBody> getVideoSettings2(@Body RequestBody requestBody);

    @POST("restapi/viidev/getCodecSettings")
    Call<BaseResponse<VideoSetting>> getVideoSettings(@Body RequestBody requestBody);

    @POST("restapi/viidev/getCodecSettings")
    Call<Response<String>> getVideoSettings1();


}
