/*
 * Gson model pairing a boolean result with a list of CustomWhiteboardBGPicModel entries.
 */
package com.gartanix.mswhiteboardsdk.api

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("result")val result: Boolean,
    @SerializedName("data") val data: List<CustomWhiteboardBGPicModel>
)
