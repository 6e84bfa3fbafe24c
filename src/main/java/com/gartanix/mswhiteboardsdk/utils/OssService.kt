/*
 * Wraps the OSS SDK's callback-based asyncPutObject in a suspend function that uploads a local
 * file to one bucket and reports the outcome as a Boolean. A CompletableDeferred carries the
 * callback result back to the suspended caller, and coroutine cancellation is forwarded to the
 * upload task.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.util.Log

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.isActive

class OssService(
    private val oss: OSS,
    private val bucket: String
) {
    companion object {
        private const val TAG = "OssService"
    }

    /**
     * 异步上传文件
     * @param objectKey OSS 对象键
     * @param localFile 本地文件路径
     * @param deleteOnSucceed 是否在上传成功后删除本地文件
     * @return 上传成功返回 true，失败返回 false
     */
    suspend fun asyncPutFile(objectKey: String?, localFile: String?, deleteOnSucceed: Boolean): Boolean {
        return try {
            if (objectKey.isNullOrEmpty()){
                Log.w(TAG, "asyncPutFile Object Null")
                return false
            }
            // A null localFile makes the File constructor throw NullPointerException, which the
            // outer catch turns into false.
            if (!File(localFile).exists()) {
                Log.w(TAG, "asyncPutFile localFile Not Exist: $localFile")
                return false
            }

            val deferred = CompletableDeferred<Boolean>()
            val put = PutObjectRequest(bucket, objectKey, localFile)
            val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult?) {
                    Log.d(TAG, "PutObject Upload Success: " + request.uploadFilePath)
                    if (deleteOnSucceed) {
                        // The local copy is removed before the deferred completes, and a failed
                        // delete does not change the result.
                        File(request.uploadFilePath).delete()
                    }
                    deferred.complete(true)
                }

                override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    // The client exception, when present, is logged in preference to the service
                    // exception.
                    val log = clientExcepion?.toString() ?: serviceException?.toString() ?: "Unknown Error"
                    Log.d(TAG, "PutObject Exception: $log")
                    deferred.complete(false)
                }
            })

            try {
                deferred.await()
            } finally {
                // 确保在协程取消时也取消 OSS 任务
                if (!coroutineContext.isActive) {
                    task.cancel()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Exception when starting task: ${e.message}")
            false
        }
    }
}
