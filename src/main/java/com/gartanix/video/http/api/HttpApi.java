/*
 * Retrofit endpoints that POST a caller-built RequestBody and emit the server's BaseResponse
 * wrapper through an RxJava Observable.
 */
package com.gartanix.video.http.api;

import com.gartanix.rtc.test2.http.BaseResponse;
import com.gartanix.video.http.responebody.AudioVideoSetting;
import com.gartanix.video.http.responebody.phonevideo.PhoneAudioVideoSetting;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpApi {
    /**
     * With its leading slash Retrofit resolves this path from the host root, while the relative
     * path on the next endpoint is appended to the base URL's path.
     */
    @POST("/restapi/viidev/getPCAvCfgSettingsSettings")
    Observable<BaseResponse<PhoneAudioVideoSetting>> getPhoneVideoSettings(@Body RequestBody requestBody);

    @POST("restapi/viidev/getCodecSettings")
    Observable<BaseResponse<List<AudioVideoSetting>>> getVideoSettings(@Body RequestBody requestBody);
}
