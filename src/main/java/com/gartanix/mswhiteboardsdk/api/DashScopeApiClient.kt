package com.gartanix.mswhiteboardsdk.api

import com.google.gson.annotations.SerializedName
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DashScopeApiClient {
    private const val BASE_URL = "https://dashscope.example/"

    val service: DashScopeUploadService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DashScopeUploadService::class.java)
    }
}

/** Reply of the upload policy request; data is null when the request was refused. */
data class DashScopePolicyResponse(
    @SerializedName("data") val data: PolicyData?
)
