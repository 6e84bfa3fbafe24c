/*
 * Retrofit interface for a multipart image-edit request. @Url supplies the full endpoint on each
 * call, and each @Part("name") body becomes a form field of that name. The images are prebuilt
 * parts whose field names and filenames the caller sets. The returned Call does nothing until it
 * is executed or enqueued.
 */
package com.gartanix.mswhiteboardsdk.ocr

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface OpenAiImageService {

    @Multipart
    @POST
    fun edit(
        @Url endpoint: String,
        @Part("model") model: RequestBody,
        @Part images: List<MultipartBody.Part>,
        @Part("prompt") prompt: RequestBody,
        @Part("size") size: RequestBody,
        @Part("quality") quality: RequestBody,
        @Part("output_format") outputFormat: RequestBody,
        @Part("output_compression") outputCompression: RequestBody,
        @Part("background") background: RequestBody,
    ): Call<OpenAiImageEditResponse>
}
