/*
 * Gson-mapped error body from the image-edit service; each field stays null when its JSON key is
 * absent.
 */
package com.gartanix.mswhiteboardsdk.ocr

import com.google.gson.annotations.SerializedName

data class OpenAiImageError(
    @SerializedName("message")
    val message: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("code")
    val code: String? = null,
)
