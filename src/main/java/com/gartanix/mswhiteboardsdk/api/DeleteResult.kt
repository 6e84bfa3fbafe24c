/*
 * Gson model of a delete response, holding only its boolean result flag.
 */
package com.gartanix.mswhiteboardsdk.api

import com.google.gson.annotations.SerializedName

data class DeleteResult(
    @SerializedName("result")
    val result: Boolean
)
