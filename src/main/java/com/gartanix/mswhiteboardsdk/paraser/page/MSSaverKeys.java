package com.gartanix.mswhiteboardsdk.paraser.page;

/**
 * Top-level keys of a saved whiteboard map. CANVAS_SIZE, WHITEBOARD_STATUS and ACTIONS are read
 * back when loading.
 */
public class MSSaverKeys {
	public final static String WHITEBOARD_STATUS = "whiteboard_status";
    public final static String FILE_NO = "file_number";
    public final static String CANVAS_SIZE = "canvas_size";
    public final static String PAGES = "pages";
    public final static String ACTIONS = "actions";
    public final static String GRAPHICS = "graphics";
    public final static String SAVE_TIME = "save_time";
}
