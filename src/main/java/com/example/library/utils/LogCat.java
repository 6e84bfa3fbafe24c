package com.example.library.utils;

/**
 * The app-wide logcat helper under the library's name; all of its methods are those of
 * com.gartanix.mswhiteboardsdk.utils.LogCat.
 */
public class LogCat extends com.gartanix.mswhiteboardsdk.utils.LogCat {
}
