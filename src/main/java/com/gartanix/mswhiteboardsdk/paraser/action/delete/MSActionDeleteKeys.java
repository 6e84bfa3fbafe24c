package com.gartanix.mswhiteboardsdk.paraser.action.delete;

/**
 * Map key shared by MSActionDeleteSaver and MSActionDeleteLoader.
 */
public class MSActionDeleteKeys {
    public static final String KEY_GRAPHICDELETED = "g_del";  //value is a list of graphic ids which have been deleted
}
