package com.gartanix.mswhiteboardsdk.utils

/**
 * Event name strings for the AI HUD; each value equals its constant name.
 */
object Events {
    const val AI_HUD_SHOW = "AI_HUD_SHOW" // 展示 HUD
    const val AI_HUD_HIDE = "AI_HUD_HIDE" // 隐藏 HUD
    const val AI_HUD_CANCEL = "AI_HUD_CANCEL" // 取消操作
}
