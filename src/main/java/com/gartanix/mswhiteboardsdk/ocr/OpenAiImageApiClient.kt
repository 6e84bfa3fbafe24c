package com.gartanix.mswhiteboardsdk.ocr

import com.google.gson.annotations.SerializedName
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the OpenAI image edit service. Every call gives its full endpoint URL, so the base URL is
 * only a placeholder. The key goes in a Bearer header.
 */
object OpenAiImageApiClient {
    private const val BASE_URL = "https://openai.example/"

    @JvmStatic
    fun createService(apiKey: String?, forceHttp11: Boolean): OpenAiImageService {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(Interceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $apiKey").build())
            })
        if (forceHttp11) builder.protocols(listOf(Protocol.HTTP_1_1))
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(OpenAiImageService::class.java)
    }

    /** One "image[]" part per file; .png files are sent as image/png, others as image/jpeg. */
    @JvmStatic
    fun createImageParts(files: List<File>): List<MultipartBody.Part> = files.map { file ->
        val mime = if (file.name.endsWith(".png", ignoreCase = true)) "image/png" else "image/jpeg"
        MultipartBody.Part.createFormData("image[]", file.name, file.asRequestBody(mime.toMediaType()))
    }

    @JvmStatic
    fun plainTextPart(value: String?): RequestBody = (value ?: "").toRequestBody("text/plain".toMediaType())
}

/** Reply of the image edit call: the images as base64, or an error. */
data class OpenAiImageEditResponse(
    @SerializedName("data") val data: List<Image>? = null,
    @SerializedName("error") val error: OpenAiImageError? = null,
) {
    data class Image(@SerializedName("b64_json") val base64Json: String? = null)
}
