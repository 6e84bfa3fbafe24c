/*
 * Uploads one whiteboard image as a multipart POST through the com.squareup.okhttp client and
 * parses the JSON ApiResponse with Gson. It hands either the result or an error message to the
 * callback through dispatch, which defaults to the main thread. Only the latest upload is tracked:
 * starting a new one cancels the previous call, and cancel() stops the current call. A cancelled
 * call never reaches the callback, because cancellation is checked both before and inside
 * dispatch.
 */
package com.gartanix.mswhiteboardsdk.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gartanix.mswhiteboardsdk.utils.MainThread
import com.squareup.okhttp.Call
import com.squareup.okhttp.Callback
import com.squareup.okhttp.MediaType
import com.squareup.okhttp.MultipartBuilder
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.RequestBody
import com.squareup.okhttp.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class WhiteboardPicUploader @JvmOverloads constructor(
    private val client: OkHttpClient = createClient(),
    private val endpoint: String = UPLOAD_URL,
    private val dispatch: (() -> Unit) -> Unit = MainThread::runOnMainThread
) {
    private val gson = Gson()
    /**
     * Holds the most recent call only, replaced by each upload and targeted by cancel().
     */
    private var uploadCall: Call? = null

    fun upload(
        imageFile: File,
        mimeType: String,
        appCode: String,
        appKey: String,
        timestamp: String,
        callback: (UploadWhiteboardPicResult?, String?) -> Unit
    ) {
        // Text fields get a null filename so the server sees them as plain form values, not files.
        val textMedia = MediaType.parse("text/plain")
        val requestBody = MultipartBuilder()
            .type(MultipartBuilder.FORM)
            .addFormDataPart(
                "file",
                imageFile.name,
                RequestBody.create(MediaType.parse(mimeType), imageFile)
            )
            .addFormDataPart("appCode", null, RequestBody.create(textMedia, appCode))
            .addFormDataPart("appKey", null, RequestBody.create(textMedia, appKey))
            .addFormDataPart("timestamp", null, RequestBody.create(textMedia, timestamp))
            .build()
        val request = Request.Builder().url(endpoint).post(requestBody).build()

        // Cancels any earlier upload, so its callback is dropped by the isCanceled checks in
        // deliver.
        uploadCall?.cancel()
        val call = client.newCall(request)
        uploadCall = call
        call.enqueue(object : Callback {
            override fun onFailure(request: Request, error: IOException) {
                // Also runs when the call is cancelled, but deliver then discards the result.
                deliver(null, error.message ?: "网络请求失败")
            }

            override fun onResponse(response: Response) {
                var uploadedPic: UploadWhiteboardPicResult? = null
                var errorMessage: String? = null
                try {
                    if (response.isSuccessful) {
                        // The anonymous TypeToken subclass keeps the generic
                        // ApiResponse<UploadWhiteboardPicResult> type that Gson needs.
                        val type = object : TypeToken<ApiResponse<UploadWhiteboardPicResult>>() {}.type
                        val apiResponse: ApiResponse<UploadWhiteboardPicResult>? =
                            gson.fromJson(response.body()?.string(), type)
                        // A body with status true but null data still fails, using msg or the
                        // fallback text.
                        if (apiResponse?.status == true && apiResponse.data != null) {
                            uploadedPic = apiResponse.data
                        } else {
                            errorMessage = apiResponse?.msg ?: "上传失败"
                        }
                    } else {
                        // A non-2xx reply such as 500 yields an error message that carries that
                        // code.
                        errorMessage = "HTTP 错误: ${response.code()}"
                    }
                } catch (error: Exception) {
                    errorMessage = error.message ?: "上传响应解析失败"
                } finally {
                    // Closes the body on every path so the connection is released.
                    response.body()?.close()
                }
                // On each path exactly one of the two arguments is non-null.
                deliver(uploadedPic, errorMessage)
            }

            fun deliver(uploadedPic: UploadWhiteboardPicResult?, errorMessage: String?) {
                if (!call.isCanceled) {
                    dispatch {
                        // The call may have been cancelled while the result was being dispatched.
                        if (!call.isCanceled) {
                            callback(uploadedPic, errorMessage)
                        }
                    }
                }
            }
        })
    }

    fun cancel() {
        uploadCall?.cancel()
    }

    companion object {
        /** The upload server's URL, a setting the host points at its server. */
        @JvmStatic
        var UPLOAD_URL = "https://www.whiteboard-api.example/restapi/v1/lac/uploadWhiteboardPic"

        private fun createClient(): OkHttpClient {
            return OkHttpClient().apply {
                // Connect waits 25 seconds, while reads and writes get 60 seconds each to allow
                // for large image bodies.
                setConnectTimeout(25, TimeUnit.SECONDS)
                setReadTimeout(60, TimeUnit.SECONDS)
                setWriteTimeout(60, TimeUnit.SECONDS)
                retryOnConnectionFailure = true
            }
        }
    }
}
