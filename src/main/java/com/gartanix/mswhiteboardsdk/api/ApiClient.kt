/*
 * Lazily builds one shared Retrofit client with Gson conversion, and creates the whiteboard
 * service from it on first use.
 */
package com.gartanix.mswhiteboardsdk.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Retrofit requires this to end with a slash.
     */
    private const val BASE_URL = "http://whiteboard.example/"

    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val whiteboardService: WhiteboardApiService by lazy {
        retrofit.create(WhiteboardApiService::class.java)
    }
}
