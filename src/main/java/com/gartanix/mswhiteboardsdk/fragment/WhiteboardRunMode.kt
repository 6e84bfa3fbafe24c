/*
 * Lists the two run modes a whiteboard can take.
 */
package com.gartanix.mswhiteboardsdk.fragment

/**
 * 白板运行模式
 *
 * - [ONLINE_COLLABORATION]：在线协作模式。
 * - [STANDALONE]：本地白板模式。
 */
enum class WhiteboardRunMode {
    ONLINE_COLLABORATION,
    STANDALONE
}
