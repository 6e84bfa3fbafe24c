/*
 * Lists the two image formats, PNG and JPEG, used here.
 */
package com.gartanix.mswhiteboardsdk.utils

// 图片类型枚举
enum class PictureType {
    PNG, JPEG
}
