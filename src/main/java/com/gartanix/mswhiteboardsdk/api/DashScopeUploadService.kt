/*
 * Retrofit declarations for the two requests that the upload repository chains: a policy GET
 * resolved against the client's base URL, then a multipart form POST sent to the absolute host
 * that the policy returns.
 */
package com.gartanix.mswhiteboardsdk.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface DashScopeUploadService {
    /**
     * action defaults to getPolicy, so callers name only the authorization header and the model
     * argument.
     */
    @GET("api/v1/uploads")
    fun getUploadPolicy(
        @Header("Authorization") authorization: String,
        @Query("action") action: String = "getPolicy",
        @Query("model") model: String
    ): Call<DashScopePolicyResponse>

    @Multipart
    @JvmSuppressWildcards
    @POST
    fun uploadToOss(
        @Url uploadHost: String,
        @Part("OSSAccessKeyId") ossAccessKeyId: RequestBody,
        @Part("Signature") signature: RequestBody,
        @Part("policy") policy: RequestBody,
        @Part("x-oss-object-acl") xOssObjectAcl: RequestBody,
        @Part("x-oss-forbid-overwrite") xOssForbidOverwrite: RequestBody,
        @Part("key") key: RequestBody,
        @Part("success_action_status") successStatus: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody>
}
