package com.gartanix.mswhiteboardsdk.utils

/** Pixel size a page is rendered at for sharing. */
internal data class ShareImageSize(val width: Int, val height: Int)
