/*
 * Lists two whiteboard kinds; declaration order fixes each constant's ordinal.
 */
package com.gartanix.mswhiteboardsdk.fragment

/**
 * 白板类型：普通白板、屏幕共享白板
 *
 */
enum class WhiteboardType {
    Normal,
    Screen
}
