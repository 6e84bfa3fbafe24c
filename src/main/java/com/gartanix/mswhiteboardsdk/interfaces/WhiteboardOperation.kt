package com.gartanix.mswhiteboardsdk.interfaces

/** 白板长任务类型，同一时间只允许一个长任务推进。 */
enum class WhiteboardOperation { IDLE, LOADING_THUMBNAILS, SHARING }
