/*
 * Declares the Retrofit endpoints of the whiteboard server. They upload pictures and custom
 * backgrounds as multipart forms, list the stock and custom backgrounds, delete custom ones, count
 * and check AI picture creation per device, and stream an image from any URL. Each method returns
 * an unexecuted Call, so the caller chooses between execute and enqueue.
 */
package com.gartanix.mswhiteboardsdk.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface WhiteboardApiService {
    @Multipart
    @POST("restapi/v1/lac/uploadWhiteboardPic")
    fun uploadWhiteboardPic(
        @Part file: MultipartBody.Part,
        @Part("appCode") appCode: RequestBody,
        @Part("appKey") appKey: RequestBody,
        @Part("timestamp") timestamp: RequestBody
    ): Call<ApiResponse<UploadWhiteboardPicResult>>

    @GET("restapi/v1/lac/whiteboardBGs")
    fun getWhiteboardBGs(): Call<ApiResponse<List<WhiteboardBGPicModel>>>
    @FormUrlEncoded
    @POST("restapi/v1/lac/addAICreatePicCount")
    fun addAICreatePicCount(
        @Field("deviceID") deviceID: String,
        @Field("appCode") appCode: String,
        @Field("appKey") appKey: String,
        @Field("timestamp") timestamp: String
    ): Call<AiCreatePicApiResponse>

    @FormUrlEncoded
    @POST("restapi/v1/lac/isAICreatePicOverload")
    fun isAICreatePicOverload(
        @Field("deviceID") deviceID: String,
        @Field("appCode") appCode: String,
        @Field("appKey") appKey: String,
        @Field("timestamp") timestamp: String
    ): Call<AiCreatePicApiResponse>

    @Streaming
    @GET
    fun downloadImage(@Url imageUrl: String): Call<ResponseBody>

    @Multipart
    @POST("restapi/v1/lac/uploadCustomWhiteboardBG")
    fun uploadCustomWhiteboardBG(
        @Part file: MultipartBody.Part,
        @Part("mzNumber") mzNumber: RequestBody
    ): Call<ApiResponse<UploadWhiteboardPicResult>>

    @GET("restapi/v1/lac/getCustomWhiteboardBGs")
    fun getCustomWhiteboardBGs(@Query("mzNumber") mzNumber: String): Call<ApiResponse<ResponseData>>

    /**
     * Each element of ids is sent as a repeated "ids" query parameter.
     */
    @GET("restapi/v1/lac/delCustomWhiteboardBG")
    fun deleteCustomWhiteboardBG(@Query("ids") ids: Array<String>): Call<ApiResponse<List<DeleteResult>>>
}
