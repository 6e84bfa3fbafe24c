/*
 * Gson model of an upload response: a result flag plus id and url strings.
 */
package com.gartanix.mswhiteboardsdk.api

import com.google.gson.annotations.SerializedName

data class UploadWhiteboardPicResult(
    @SerializedName("result")val result: Boolean,
    @SerializedName("id")val id: String,
    @SerializedName("url")val url: String
)
