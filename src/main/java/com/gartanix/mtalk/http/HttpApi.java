package com.gartanix.mtalk.http;

import com.gartanix.mtalk.data.BindScreenDeviceInfo;
import com.gartanix.rtc.test2.http.BaseResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * REST calls of the screen binding (second screens) and of the info-push state. Bodies are JSON
 * built by the callers.
 */
public interface HttpApi {

    /** A second screen asks a main screen ({mainScreenNumber, secondScreenNumber, ...}). */
    @POST("restapi/viidev/screenBind/apply")
    Call<BaseResponse<Object>> applyBindScreen(@Body RequestBody body);

    /** The second screen withdraws its pending request. */
    @POST("restapi/viidev/screenBind/revoke")
    Call<BaseResponse<Object>> revokeReplyBindScreen(@Body RequestBody body);

    /** The main screen agrees or refuses ({isAgree, ...}). */
    @POST("restapi/viidev/screenBind/reply")
    Call<BaseResponse<Object>> replyBindScreen(@Body RequestBody body);

    /** The binding of {mzNumber}. */
    @POST("restapi/viidev/screenBind/query")
    Call<BaseResponse<BindScreenDeviceInfo>> queryBindScreen(@Body RequestBody body);

    /** Drops the binding of {mzNumber}. */
    @POST("restapi/viidev/screenBind/unbind")
    Call<BaseResponse<Object>> unbindScreen(@Body RequestBody body);

    /** Relative to PushManager's ".../setInfoPushStatus/" base URL. */
    @GET("{roomId}")
    Call<BaseResponse<Object>> reportPushState(@Path("roomId") String roomId, @Query("status") boolean state);
}
