package com.gartanix.mswhiteboardsdk.api

import com.google.gson.annotations.SerializedName

/**
 * A custom background picture of one device number. url is the server URL, or the local cache
 * path until the upload has finished; a local-only entry has a temporary id.
 */
data class CustomWhiteboardBGPicModel(
    @SerializedName("id") val id: String,
    @SerializedName("mzNumber") val mzNumber: String,
    @SerializedName("url") val url: String
)
