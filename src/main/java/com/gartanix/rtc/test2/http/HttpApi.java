package com.gartanix.rtc.test2.http;

import com.gartanix.rtc.config.AudioVideoSetting;
import com.gartanix.rtc.config.WrapperP2PAudioVideoSetting;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Video settings server: meeting and P2P codec profiles for this device and camera.
 */
public interface HttpApi {

    @POST("restapi/viidev/getCodecSettings")
    Call<BaseResponse<AudioVideoSetting>> getVideoSettings2(@Body RequestBody requestBody);

    @POST("restapi/viidev/getPCAvCfgSettingsSettings")
    Call<BaseResponse<WrapperP2PAudioVideoSetting>> getP2PVideoSettings(@Body RequestBody requestBody);
}
