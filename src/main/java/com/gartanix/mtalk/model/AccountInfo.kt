package com.gartanix.mtalk.model

/**
 * Plain holder for a user's plan state; it defaults to free with both times at 0, and only
 * isFirstTrial is read-only.
 */
data class AccountInfo(
    var isFree: Boolean = true,
    var activateTime: Long = 0L, // 会议室激活时间
    var expireTime: Long = 0L, // 会议室过期时间
    val isFirstTrial: Boolean = false, // 是否为首次使用试用版
)
