/*
 * Gson model of one stock background picture, giving full and preview URLs with their file sizes
 * as the background list returns them.
 */
package com.gartanix.mswhiteboardsdk.api

import com.google.gson.annotations.SerializedName

data class WhiteboardBGPicModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("originalUrl") val originalUrl: String,
    @SerializedName("previewUrl") val previewUrl: String,
    @SerializedName("filesizeOriginal") val filesizeOriginal: Long,
    @SerializedName("filesizePreview") val filesizePreview: Long,
    @SerializedName("createdAt") val createdAt: Long
)
