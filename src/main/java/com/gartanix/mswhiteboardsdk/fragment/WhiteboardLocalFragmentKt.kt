/*
 * Holds private local-whiteboard constants; @file:JvmName fixes the generated JVM class name.
 */
@file:JvmName("WhiteboardLocalFragmentKt")

package com.gartanix.mswhiteboardsdk.fragment

private const val LOCAL_WB_LOADING_FRAME_DELAY_MS = 16L

private const val LOCAL_WB_MESSAGE_DURATION_MS = 1_500L

private const val LOCAL_WB_EXTENSION = "wb"
