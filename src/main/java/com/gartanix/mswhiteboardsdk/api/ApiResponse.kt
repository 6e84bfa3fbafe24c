/*
 * Generic JSON envelope that Gson fills by serialized key; the payload type varies per call, and
 * data may be null.
 */
package com.gartanix.mswhiteboardsdk.api

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("status") val status: Boolean,
    @SerializedName("msg") val msg: String,
    @SerializedName("data") val data: T?,
    @SerializedName("time") val time: Long
)
