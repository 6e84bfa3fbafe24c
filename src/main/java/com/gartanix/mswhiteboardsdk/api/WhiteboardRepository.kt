/*
 * Wraps the whiteboard backend: it lists built-in and custom background images, downloads an image
 * into a local cache, uploads pictures, deletes custom backgrounds, and queries or raises an AI
 * picture-generation count. Each network method enqueues a Retrofit call and reports through a
 * callback that takes a result and an error message. Calls that a newer request can replace are
 * kept in fields. Starting a new one cancels the old one, and cancelRequest cancels every kept
 * call. The onFailure handlers that check isCanceled then skip the callback, so a dropped request
 * stays silent. Signed requests use md5 of appCode, a millisecond timestamp and appSecret.
 */
package com.gartanix.mswhiteboardsdk.api

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.gartanix.mswhiteboardsdk.manager.BgCacheManager
import com.gartanix.mswhiteboardsdk.utils.MainThread
import com.gartanix.mswhiteboardsdk.utils.TimeUtils
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WhiteboardRepository {
    /**
     * Log tag shared by every message this class writes.
     */
    val TAG = "WhiteboardRepository"

    /**
     * Holds only the latest built-in background list request, so fetchWhiteboardBGPics and
     * cancelRequest can cancel it.
     */
    private var call: Call<ApiResponse<List<WhiteboardBGPicModel>>>? = null

    /**
     * Set on each cache miss without cancelling the previous value, so cancelRequest reaches only
     * the most recently started download.
     */
    private var downloadCall: Call<ResponseBody>? = null
    /**
     * Created on first use, so a repository that never uploads never builds an uploader;
     * cancelRequest touches it, which also creates it.
     */
    private val picUploader by lazy { WhiteboardPicUploader() }
    /**
     * One Gson instance, reused to turn the JSON data of the AI count endpoints into typed
     * objects.
     */
    val gson = Gson()
    /**
     * The two AI count calls are tracked separately, so starting one never cancels the other.
     */
    private var aiCreatePicOverloadCall: Call<AiCreatePicApiResponse>? = null
    private var aiCreatePicCountCall: Call<AiCreatePicApiResponse>? = null

    /**
     * Asks for the built-in background list; the callback gets the list on success, or null and a
     * message for business failure, HTTP failure or network failure.
     */
    fun fetchWhiteboardBGPics(
        callback: (List<WhiteboardBGPicModel>?, String?) -> Unit
    ) {
        // Cancelling first means a caller that refetches quickly gets only the newest answer; the
        // old call ends in onFailure with isCanceled set and stays silent.
        call?.cancel()
        call = ApiClient.whiteboardService.getWhiteboardBGs()

        call?.enqueue(object : Callback<ApiResponse<List<WhiteboardBGPicModel>>> {
            override fun onResponse(
                call: Call<ApiResponse<List<WhiteboardBGPicModel>>>,
                response: Response<ApiResponse<List<WhiteboardBGPicModel>>>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // A 2xx reply can still be a business failure: status must be true and data
                    // present, otherwise the server msg or a generic text is reported.
                    if (body?.status == true && body.data != null) {
                        callback(body.data, null)           // 成功
                    } else {
                        callback(null, body?.msg ?: "未知错误")
                    }
                } else {
                    callback(null, "HTTP 错误: ${response.code()}")
                }
            }

            override fun onFailure(call: Call<ApiResponse<List<WhiteboardBGPicModel>>>, t: Throwable) {
                // A cancelled call also lands here; skipping it keeps the caller from seeing an
                // error it caused itself.
                if (!call.isCanceled) {
                    callback(null, t.message ?: "网络请求失败")
                }
            }
        })
    }

    /**
     * Hashes the UTF-8 bytes of input and renders each of the 16 digest bytes as two lowercase hex
     * digits, giving a 32-character string, e.g. "abc" gives 900150983cd24fb0d6963f7d28e17f72.
     */
    fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Resolves an image URL to a local file path, from the cache when possible, otherwise by
     * downloading and then handing the file to the cache.
     */
    fun downloadWhiteboardImage(context: Context, imageUrl: String, callback: (String?, String?) -> Unit) {
        val cache = BgCacheManager.getInstance(context)

        // --- 命中缓存：直接返回路径 ---
        if (cache.isCached(imageUrl)) {
            // On a hit the callback runs at once on the calling thread, before this method
            // returns; on a miss it runs later via MainThread.
            val path = cache.getSafePath(imageUrl)
            Log.i(TAG, "命中缓存，直接返回: $path")
            callback(path, null)
            return
        }

        // --- 未命中缓存：开始下载 ---
        Log.i(TAG, "未命中缓存，开始下载: $imageUrl")
        // 1. 构建临时文件
        val tempFile = File(context.cacheDir, "download_tmp_${UUID.randomUUID()}")

        // The temp name is a random UUID, so each download gets its own file.
        downloadCall = ApiClient.whiteboardService.downloadImage(imageUrl)
        // The temp file lives in cacheDir and is removed on both success and failure, so only the
        // cache keeps a copy.
        downloadCall?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // An empty body is treated like an HTTP error, so the later non-null assertion
                // cannot fail.
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!

                    // 使用后台线程进行 IO 操作
                    Thread {
                        // Writing the stream and caching both happen on a new thread, off the
                        // Retrofit callback thread. The path returned by cacheDownloadFile, not
                        // the temp path, is what the caller receives.
                        try {
                            // --- 核心读写逻辑 ---
                            body.byteStream().use { input ->
                                FileOutputStream(tempFile).use { output ->
                                    input.copyTo(output)
                                }
                            }

                            // --- 关键一步：下载完立即存入缓存 ---
                            val cachedPath = cache.cacheDownloadFile(imageUrl, tempFile)

                            // 确保 tempFile 已删除
                            if (tempFile.exists()) tempFile.delete()

                            // 回调主线程返回最终缓存路径
                            MainThread.runOnMainThread { callback(cachedPath, null) }

                        } catch (e: Exception) {
                            // Any exception from copying or caching removes the partial file and
                            // reports the exception message.
                            if (tempFile.exists()) tempFile.delete() // 写入失败清理临时文件
                            MainThread.runOnMainThread { callback(null, "写入失败: ${e.message}") }
                        }
                    }.start()

                } else {
                    // Non-2xx codes, and 2xx codes with no body, both end here with the HTTP
                    // status code in the message.
                    MainThread.runOnMainThread { callback(null, "HTTP 错误: ${response.code()}") }
                }
            }

            // Unlike the list methods, both outcomes of the download are posted through
            // MainThread.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (!call.isCanceled) {
                    MainThread.runOnMainThread { callback(null, "网络错误: ${t.message}") }
                }
            }
        })
    }

    /**
     * Checks the file locally before any network work, builds the signature, and hands the upload
     * to picUploader. Every local rejection calls back synchronously.
     */
    fun uploadWhiteboardPic(
        imageFile: File,
        appCode: String,
        appSecret: String,
        callback: (userpicList: UploadWhiteboardPicResult?, error: String?) -> Unit
    ) {
        // A missing file is rejected first, so length() is never read for a file that is not
        // there.
        if (!imageFile.exists()) {
            callback(null, "文件不存在")
            return
        }
        // 10MB 限制
        if (imageFile.length() > 10 * 1024 * 1024L) {
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes; a file of exactly that size
            // passes, and one byte more is rejected.
            callback(null, "文件大小不能超过 10MB")
            return
        }
        // 1. 初始化参数
        val timestamp = TimeUtils.getEpochMilliTS().toString()
        // The timestamp sent with the request is the same one hashed here, so the server can
        // rebuild the sign; e.g. appCode "A", timestamp "123", appSecret "S" hashes "A123S".
        val sign = md5(appCode + timestamp + appSecret)
        // 2. 处理 MimeType
        val extension = imageFile.extension.lowercase(Locale.getDefault())
        Log.i(TAG, "上传图片的格式 -> $extension")
        // The extension is matched after lowercasing, so "photo.JPG" maps to image/jpeg. Any other
        // extension, including none, ends the method here with an error.
        val mimeType = when (extension) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            else -> {
                callback(null, "不支持的图片格式")
                return
            }
        }
        // picUploader receives the signed parameters and the caller's callback unchanged, so its
        // result reaches the caller directly.
        picUploader.upload(imageFile,mimeType,appCode,sign,timestamp,callback)
    }

    /**
     * Asks whether a device has hit its AI picture-generation limit; success needs HTTP 2xx, a
     * successful body per AiCreatePicResponseMapper, and data that is a JSON object parsing into
     * AiCreatePicOverloadInfo.
     */
    fun checkAICreatePicOverload(
        deviceID: String,
        appCode: String,
        appSecret: String,
        callback: (overloadInfo: AiCreatePicOverloadInfo?, error: String?) -> Unit
    ) {
        val timestamp = TimeUtils.getEpochMilliTS().toString()
        val sign = md5(appCode + timestamp + appSecret)
        // Any earlier overload check is cancelled, and its callback stays silent.
        aiCreatePicOverloadCall?.cancel()
        aiCreatePicOverloadCall = ApiClient.whiteboardService.isAICreatePicOverload(
            deviceID,
            appCode,
            sign,
            timestamp
        )
        aiCreatePicOverloadCall?.enqueue(object : Callback<AiCreatePicApiResponse> {
            override fun onResponse(
                call: Call<AiCreatePicApiResponse>,
                response: Response<AiCreatePicApiResponse>
            ) {
                // The HTTP check runs first, so the body is only inspected for 2xx replies.
                if (!response.isSuccessful) {
                    callback(null, "HTTP 错误: ${response.code()}")
                    return
                }

                val body = response.body()
                // A failed body goes through parseAiCreatePicError, so a string message in data or
                // msg reaches the caller instead of only the fixed text.
                if (!isAiCreatePicApiSuccess(body)) {
                    callback(null, parseAiCreatePicError(body, "查询 AI 生图次数限制失败"))
                    return
                }

                val data = body?.data
                Log.w(TAG, "打印一下 checkAICreatePicOverload 接口结果 -> $data")
                // Data that is a string, array or missing gives the fixed message here, unlike
                // addAICreatePicCount, which tries the body's message first.
                if (data == null || !data.isJsonObject) {
                    callback(
                        null,
                        "查询 AI 生图次数限制返回数据异常"
                    )
                    return
                }

                // fromJson on a JsonElement throws JsonSyntaxException when fields do not fit the
                // target type; that case is caught and reported as a parse failure.
                try {
                    callback(gson.fromJson(data, AiCreatePicOverloadInfo::class.java), null)
                } catch (e: JsonSyntaxException) {
                    Log.e(TAG, "parse checkAICreatePicOverload failed", e)
                    callback(null, "查询 AI 生图次数限制解析失败")
                }
            }

            // Other failures report the exception message, or a generic text when it is null.
            override fun onFailure(call: Call<AiCreatePicApiResponse>, t: Throwable) {
                if (!call.isCanceled) {
                    callback(null, t.message ?: "网络请求失败")
                }
            }
        })
    }

    /**
     * Records one AI picture-generation use for the device, with the same signing, cancelling and
     * validation steps as checkAICreatePicOverload.
     */
    fun addAICreatePicCount(
        deviceID: String,
        appCode: String,
        appSecret: String,
        callback: (countInfo: AiCreatePicCountInfo?, error: String?) -> Unit
    ) {
        val timestamp = TimeUtils.getEpochMilliTS().toString()
        val sign = md5(appCode + timestamp + appSecret)
        aiCreatePicCountCall?.cancel()
        aiCreatePicCountCall = ApiClient.whiteboardService.addAICreatePicCount(
            deviceID,
            appCode,
            sign,
            timestamp
        )
        aiCreatePicCountCall?.enqueue(object : Callback<AiCreatePicApiResponse> {
            override fun onResponse(
                call: Call<AiCreatePicApiResponse>,
                response: Response<AiCreatePicApiResponse>
            ) {
                if (!response.isSuccessful) {
                    callback(null, "HTTP 错误: ${response.code()}")
                    return
                }

                val body = response.body()
                if (!isAiCreatePicApiSuccess(body)) {
                    callback(null, parseAiCreatePicError(body, "提交 AI 生图计数失败"))
                    return
                }

                val data = body?.data
                // Here, non-object data still reports a string in data or a non-blank msg before
                // falling back.
                if (data == null || !data.isJsonObject) {
                    callback(null, parseAiCreatePicError(body, "提交 AI 生图计数返回数据异常"))
                    return
                }

                try {
                    callback(gson.fromJson(data, AiCreatePicCountInfo::class.java), null)
                } catch (e: JsonSyntaxException) {
                    Log.e(TAG, "parse addAICreatePicCount failed", e)
                    callback(null, "提交 AI 生图计数解析失败")
                }
            }

            override fun onFailure(call: Call<AiCreatePicApiResponse>, t: Throwable) {
                if (!call.isCanceled) {
                    callback(null, t.message ?: "网络请求失败")
                }
            }
        })
    }

    /**
     * Delegates the success test, so both AI endpoints share one rule.
     */
    internal fun isAiCreatePicApiSuccess(body: AiCreatePicApiResponse?): Boolean =
        AiCreatePicResponseMapper.isSuccess(body)

    /**
     * Picks the error text in a fixed order: a string in data, then a non-blank msg, then the
     * fallback. For example, data "limit reached" wins over any msg, while object data with msg ""
     * gives fallbackMessage.
     */
    internal fun parseAiCreatePicError(
        body: AiCreatePicApiResponse?,
        fallbackMessage: String
    ): String {
        val data = body?.data
        // Numbers or booleans in data are skipped here, since only string primitives count.
        if (data?.isJsonPrimitive == true && data.asJsonPrimitive.isString) {
            return data.asString
        }
        return body?.msg?.takeIf { it.isNotBlank() } ?: fallbackMessage
    }

    /**
     * Lists the custom backgrounds for mzNumber. The call is not kept in a field, so cancelRequest
     * cannot stop it.
     */
    fun fetchCustomWhiteboardBGPics(
        mzNumber: String,
        callback: (List<CustomWhiteboardBGPicModel>?, String?) -> Unit
    ) {
        Log.i(TAG, "fetchCustomWhiteboardBGPics -> mznumber ->$mzNumber")
        ApiClient.whiteboardService.getCustomWhiteboardBGs(mzNumber)
            .enqueue(object : Callback<ApiResponse<ResponseData>> {
                override fun onResponse(
                    call: Call<ApiResponse<ResponseData>>,
                    response: Response<ApiResponse<ResponseData>>
                ) {
                    Log.i(TAG, "打印一下->$response")
                    // The server wraps the list twice: ApiResponse.data holds a ResponseData whose
                    // own data field is the list.
                    if (response.isSuccessful) {
                        val body = response.body()
                        // 检查业务状态位 status 是否为 true
                        if (body?.status == true && body.data != null) {
                            // Only the outer data is checked for null; the inner list is passed
                            // through as it is.
                            val data = body.data
                            Log.i(TAG, "打印一下 -> $data")
                            callback(data?.data, null) // 成功返回列表
                        } else {
                            callback(null, body?.msg ?: "未知错误")
                        }
                    } else {
                        callback(null, "HTTP 错误: ${response.code()}")
                    }
                }

                // The log line runs even for cancelled calls, but the callback does not.
                override fun onFailure(
                    call: Call<ApiResponse<ResponseData>>,
                    t: Throwable
                ) {
                    Log.e(TAG, "请求彻底失败或解析失败: ${t.message}")
                    if (!call.isCanceled) {
                        callback(null, t.message ?: "网络请求失败")
                    }

                }
            })

    }

    /**
     * Uploads file as a multipart part named "file", using the file's own name, with mzNumber as a
     * plain-text part. The file part is always labelled image/jpeg.
     */
    fun uploadCustomWhiteboardBG(
        file: File,
        mzNumber: String,
        callback: (UploadWhiteboardPicResult?, String?) -> Unit
    ) {
        Log.i(TAG, "uploadCustomWhiteboardBG -> $mzNumber")
        val requestFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val mznumberBody = mzNumber.toRequestBody("text/plain".toMediaTypeOrNull())

        // Success needs a 2xx reply, status true and non-null data; otherwise the server msg or a
        // generic upload-failure text is reported.
        ApiClient.whiteboardService.uploadCustomWhiteboardBG(body, mznumberBody).enqueue(
            object : Callback<ApiResponse<UploadWhiteboardPicResult>> {
                override fun onResponse(
                    call: Call<ApiResponse<UploadWhiteboardPicResult>>,
                    response: Response<ApiResponse<UploadWhiteboardPicResult>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body?.status == true && body.data != null) {
                            callback(body.data, null)
                        } else {
                            callback(null, body?.msg ?: "上传失败")
                        }
                    } else {
                        callback(null, "HTTP 错误: ${response.code()}")
                    }
                }

                override fun onFailure(
                    call: Call<ApiResponse<UploadWhiteboardPicResult>>,
                    t: Throwable
                ) {
                    if (!call.isCanceled) {
                        callback(null, t.message ?: "网络请求失败")
                    }
                }
            }
        )
    }

    /**
     * Sends the single id as a one-element array and reports true only if the first result says
     * so.
     */
    fun deleteCustomWhiteboardBG(id: String, callback: (Boolean, String?) -> Unit) {
        ApiClient.whiteboardService.deleteCustomWhiteboardBG(arrayOf(id))
            .enqueue(object : Callback<ApiResponse<List<DeleteResult>>> {
                override fun onResponse(
                    call: Call<ApiResponse<List<DeleteResult>>>,
                    response: Response<ApiResponse<List<DeleteResult>>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // 取第一条删除结果，缺失时视为失败
                        val success = body?.data?.firstOrNull()?.result ?: false
                        // msg is passed on success as well, so a caller cannot treat a non-null
                        // message as failure.
                        callback(success, body?.msg)
                    } else {
                        callback(false, "HTTP 错误: ${response.code()}")
                    }
                }

                // This handler has no isCanceled check and reports every failure.
                override fun onFailure(call: Call<ApiResponse<List<DeleteResult>>>, t: Throwable) {
                    callback(false, t.message ?: "网络请求失败")
                }
            })
    }

    /**
     * Cancels every call kept in a field plus the uploader. List, custom upload and delete
     * requests run untracked and are not affected.
     */
    fun cancelRequest() {
        Log.i(TAG, "cancelRequest")
        call?.cancel() // 取消当前正在等待响应的请求
        // Cancelled Retrofit calls reach onFailure with isCanceled true, which the handlers above
        // use to stay silent.
        downloadCall?.cancel()
        picUploader.cancel()
        aiCreatePicOverloadCall?.cancel()
        aiCreatePicCountCall?.cancel()
    }
}
