package com.gartanix.mswhiteboardsdk.ocr

import com.google.gson.annotations.SerializedName
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/**
 * Builds the Doubao (Ark) image generation service. The endpoint URL comes with each call, so the
 * base URL is only a placeholder. The key goes in a Bearer header.
 */
object DoubaoImageApiClient {
    private const val BASE_URL = "https://ark.example/"

    interface Service {
        @POST
        fun generate(@Url url: String?, @Body request: DoubaoImageGenerateRequest): Call<DoubaoImageGenerateResponse>
    }

    fun createService(apiKey: String?): Service {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $apiKey").build())
            })
            .build()
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Service::class.java)
    }
}

/** Body of one generation: the sketch is given as image (a URL). */
data class DoubaoImageGenerateRequest(
    @SerializedName("model") val model: String?,
    @SerializedName("prompt") val prompt: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("size") val size: String?,
    @SerializedName("stream") val stream: Boolean,
    @SerializedName("response_format") val responseFormat: String,
    @SerializedName("watermark") val watermark: Boolean,
)

/** Reply of one generation: the image URLs, or an error. */
data class DoubaoImageGenerateResponse(
    @SerializedName("data") val data: List<Image>? = null,
    @SerializedName("error") val error: Error? = null,
) {
    data class Image(@SerializedName("url") val url: String? = null)
    data class Error(
        @SerializedName("code") val code: String? = null,
        @SerializedName("message") val message: String? = null,
    )
}

object DoubaoResponseMapper {
    /** Null when the reply or its data is missing or empty. */
    fun firstImageUrl(response: DoubaoImageGenerateResponse?): String? = response?.data?.firstOrNull()?.url
}
