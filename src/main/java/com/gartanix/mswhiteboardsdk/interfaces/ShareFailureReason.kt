package com.gartanix.mswhiteboardsdk.interfaces

/**
 * 分享失败原因。
 *
 * - INVALID_REQUEST: 请求无效
 * - RENDER_FAILED: 渲染失败
 * - INSUFFICIENT_MEMORY: 内存不足
 * - STORAGE_FAILED: 存储失败
 * - CONFIGURATION_FAILED: 配置失败
 * - UPLOAD_FAILED: 上传失败
 * - UNKNOWN: 未预期异常
 */
enum class ShareFailureReason {
    INVALID_REQUEST,
    RENDER_FAILED,
    INSUFFICIENT_MEMORY,
    STORAGE_FAILED,
    CONFIGURATION_FAILED,
    UPLOAD_FAILED,
    UNKNOWN
}
