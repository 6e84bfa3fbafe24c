package com.gartanix.mswhiteboardsdk.api

import android.util.Log
import java.io.File
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashScopeUploadRepository {
    private val TAG = "DashScopeUploadRepo"

    /**
     * Only the latest pair of calls is held, so a second upload replaces these references and
     * cancels the calls they pointed to.
     */
    private var policyCall: Call<DashScopePolicyResponse>? = null
    private var uploadCall: Call<ResponseBody>? = null

    /**
     * The callback runs on the Retrofit callback thread, except for the missing-file case, which
     * reports synchronously before any request starts.
     */
    fun uploadFileAndGetOssUrl(apiKey: String, modelName: String, file: File, callback: (String?, String?) -> Unit) {
        if (!file.exists()) {
            return callback(null, "文件不存在: ${file.absolutePath}")
        }

        // Cancelling first keeps an earlier upload from finishing and overwriting uploadCall after
        // this one starts.
        policyCall?.cancel()
        uploadCall?.cancel()

        val bearerToken = "Bearer $apiKey"
        policyCall = DashScopeApiClient.service.getUploadPolicy(bearerToken, model = modelName)
        policyCall?.enqueue(object : Callback<DashScopePolicyResponse> {
            override fun onResponse(call: Call<DashScopePolicyResponse>, response: Response<DashScopePolicyResponse>) {
                if (!response.isSuccessful) {
                    callback(null, "获取上传策略失败 HTTP ${response.code()}")
                    return
                }

                // A null body or a null data object ends the flow with an error, and no upload is
                // attempted.
                val policyData = response.body()?.data ?: return callback(null, "获取上传策略失败：响应体为空")
                // The object key is the policy's directory plus the bare file name, so two files
                // with the same name in the same directory get the same key.
                val objectKey = "${policyData.uploadDir}/${file.name}"

                val accessKeyId = policyData.ossAccessKeyId.toPlainText()
                val signature = policyData.signature.toPlainText()
                val policy = policyData.policy.toPlainText()
                val acl = policyData.xOssObjectAcl.toPlainText()
                val forbidOverwrite = policyData.xOssForbidOverwrite.toPlainText()
                val key = objectKey.toPlainText()
                // This is sent as the success_action_status form part, next to the policy values,
                // which are passed through unchanged as text parts.
                val statusAction = "200".toPlainText()

                // Only four image extensions are recognised, compared case-insensitively. For
                // example, "PHOTO.JPG" gives image/jpeg, and any other extension is sent as a
                // generic binary.
                val mime = guessMimeType(file) ?: "application/octet-stream"
                val filePart = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mime.toMediaTypeOrNull()))

                uploadCall = DashScopeApiClient.service.uploadToOss(
                    policyData.uploadHost, accessKeyId, signature, policy,
                    acl, forbidOverwrite, key, statusAction, filePart
                )

                uploadCall?.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, uploadResp: Response<ResponseBody>) {
                        if (uploadResp.isSuccessful) {
                            // The returned URL is built from the object key alone, so it has no
                            // host in it. convertOssToPublicHttpUrl needs that host again.
                            callback("oss://$objectKey", null)
                        } else {
                            // Reading the error body may throw. runCatching turns that into a
                            // null, so the error message still reaches the callback, and trim
                            // drops the trailing space when there is no body text.
                            val err = runCatching { uploadResp.errorBody()?.string() }.getOrNull()
                            callback(null, "上传 OSS 失败 HTTP ${uploadResp.code()} ${err ?: ""}".trim())
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        if (!call.isCanceled) callback(null, "上传 OSS 失败: ${t.message}")
                    }
                })
            }

            override fun onFailure(call: Call<DashScopePolicyResponse>, t: Throwable) {
                if (!call.isCanceled) callback(null, "获取上传策略失败: ${t.message}")
            }
        })
    }

    fun convertOssToPublicHttpUrl(ossUrl: String, uploadHost: String): String? {
        if (!ossUrl.startsWith("oss://")) return null
        val ossPathWithoutProtocol = ossUrl.substring("oss://".length)

        val firstSlashIndex = ossPathWithoutProtocol.indexOf('/')
        if (firstSlashIndex == -1) return null

        val bucketName = ossPathWithoutProtocol.substring(0, firstSlashIndex)
        val objectKey = ossPathWithoutProtocol.substring(firstSlashIndex + 1)
        val cleanHost = uploadHost.removePrefix("https://").removeSuffix("/")

        return "https://$bucketName.$cleanHost/$objectKey"
    }

    fun cancelRequest() {
        Log.i(TAG, "cancelRequest")
        policyCall?.cancel()
        uploadCall?.cancel()
    }

    /**
     * Wraps a value as a text/plain form part, which is the form uploadToOss expects for each of
     * its non-file fields.
     */
    private fun String.toPlainText(): RequestBody {
        return this.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    private fun guessMimeType(file: File): String? {
        return when (file.extension.lowercase(Locale.ROOT)) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            else -> null
        }
    }
}
