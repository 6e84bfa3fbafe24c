/*
 * Constant key names for the saved whiteboard format, shared by savers and loaders.
 */
package com.gartanix.mswhiteboardsdk.paraser;

/**
 * mswbframework 文件结构声明类
 */
public class MSSaverAndLoadersKeys {
    public static final String TIME_STAMP = "ts";
}
