/*
 * Returns the first result's base64 image, or null when absent or empty.
 */
package com.gartanix.mswhiteboardsdk.ocr

object OpenAiResponseMapper {

    fun firstImageBase64(response: OpenAiImageEditResponse?): String? {
        return response?.data?.firstOrNull()?.base64Json
    }
}
