/*
 * Map keys for undo action ids, read and written by the undo loader and saver.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.undo;

public class MSActionUndoKeys {

    public static final String KEY_ID = "g_undo_id";
    public static final String KEY_UNDO_ACTION_ID = "g_undo_action_id";

}
