package com.gartanix.mswhiteboardsdk.api

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Reply of the AI picture quota endpoints. data stays raw JSON: an object on success, possibly a
 * string with the error text otherwise.
 */
data class AiCreatePicApiResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: JsonElement? = null
)

/** Daily AI picture quota state of a device. */
data class AiCreatePicOverloadInfo(
    @SerializedName("isOverload") val isOverload: Boolean = false,
    @SerializedName("count") val count: Int = 0
)

/** Count of AI pictures made today after a successful generation was added. */
data class AiCreatePicCountInfo(
    @SerializedName("count") val count: Int = 0
)

object AiCreatePicResponseMapper {
    /** Only a reply whose status is true counts as success. */
    fun isSuccess(body: AiCreatePicApiResponse?): Boolean = body?.status == true
}
