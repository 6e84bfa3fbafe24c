/*
 * Supplies the OSS client with temporary credentials, fetched as JSON over HTTP GET from a
 * configured server. getFederationToken and getProperty both read through getHttpJsonObject, which
 * caches the last good response with its fetch time and reuses it for ten minutes. A response is
 * kept only when it parses and its status field is the string 200. Otherwise the cache is cleared,
 * so the next call fetches again. Fetching and its retries happen in getJsonContent, which blocks
 * the calling thread.
 */
package com.gartanix.mswhiteboardsdk.utils

import android.util.Log

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class STSGetter(private val urlStsServer: String) : OSSFederationCredentialProvider() {

    /**
     * Cached parsed response; null forces a fetch on the next read.
     */
    private var jsonObject: JSONObject? = null
    /**
     * Time in ms of the last successful fetch; a failed fetch leaves it unchanged.
     */
    private var lastTime: Long = 0

    override fun getFederationToken(): OSSFederationToken {
        val jsonObject = getHttpJsonObject()
        var token: OSSFederationToken? = null
        if (jsonObject != null) {
            try {
                val id = jsonObject.getString("accessKeyId")
                val ks = jsonObject.getString("accessKeySecret")
                val sts = jsonObject.getString("securityToken")
                val expiration = jsonObject.getString("expiration")
                token = OSSFederationToken(id, ks, sts, expiration)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Null here means either no valid response or a missing key, since getString throws for an
        // absent key.
        return token ?: throw ClientException("Failed to get STS federation token")
    }

    /**
     * Returns any top-level field of the cached response as a string, or null when the fetch
     * failed or the key is absent.
     */
    fun getProperty(name: String): String? {
        val jsonObject = getHttpJsonObject()
        if (jsonObject != null) {
            try {
                return jsonObject.getString(name)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getHttpJsonObject(): JSONObject? {
        // 10 * 60 * 1000 = 600000 ms, so a response fetched at time t is reused until t + 600000.
        if (jsonObject == null || System.currentTimeMillis() - lastTime > (10 * 60 * 1000)) {
            val json = getJsonContent(urlStsServer)
            // 响应中含有凭证，只记录长度
            Log.i(TAG, "MyHttpUtils.getJsonContent: length=${json.length}")
            try {
                // Cleared before parsing so a failed refresh leaves null, not the stale response.
                jsonObject = null
                if (json.isNotEmpty()) {
                    val obj1 = JSONObject(json)
                    val status = obj1.getString("status")
                    if ("200" == status) {
                        jsonObject = JSONObject(json)
                        lastTime = System.currentTimeMillis()
                    } else {
                        Log.i(TAG, "STS Fail: status=$status")
                    }
                }
            } catch (ex: JSONException) {
                Log.e(TAG, "GetSTSTokenFail: $ex")
                ex.printStackTrace()
            }
        }

        return jsonObject
    }

    companion object {
        private const val TAG = "STSGetter"

        /**
         * Returns the body of the first 200 response, or an empty string after ten attempts. After
         * a thrown exception it sleeps retry seconds (1 s up to 9 s, 45 s in all). A non-200 code
         * retries at once.
         */
        fun getJsonContent(urlPath: String?): String {
            // 失败重试10次
            var retry = 0
            for (i in 1 .. 10) {
                retry = i
                try {
                    val url = URL(urlPath)
                    val conn = url.openConnection() as HttpURLConnection
                    conn.useCaches = false
                    conn.instanceFollowRedirects = false
                    conn.setRequestProperty("accept", "application/json")
                    conn.connectTimeout = 6000
                    conn.requestMethod = "GET"
                    conn.doInput = true
                    val code = conn.responseCode
                    if (code == 200) {
                        return readInputStream(conn.inputStream)
                    }
                } catch (e: Exception) {
                    Log.i("STSGetter", "报错 -> $e")
                    if (i < 10) {
                        try {
                            val temp = retry * 1000
                            Thread.sleep(temp.toLong())
                        } catch (e1: InterruptedException) {
                            e1.printStackTrace()
                        }
                    }
                }
            }
            return ""
        }

        private fun readInputStream(inputStream: InputStream?): String {
            val buffer = ByteArray(1024)
            var len = 0
            val byteArrayOutputStream = ByteArrayOutputStream()
            if (null != inputStream) {
                try {
                    while ((inputStream.read(buffer).also { len = it }) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // Bytes decode with the platform default charset; a null stream gives an empty string,
            // and a read error returns what was read before it.
            return byteArrayOutputStream.toString()
        }
    }
}
