package com.gartanix.mswhiteboardsdk.viewmodel.state

/**
 * Both constants are private, so only code in this file sees them.
 */
private const val DEFAULT_LOCAL_WB_FILE_NAME = "whiteboard"

private const val LOCAL_WB_ASSET_CACHE_DIRECTORY = "local_wb"
