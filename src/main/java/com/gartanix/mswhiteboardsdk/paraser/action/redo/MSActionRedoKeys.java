/*
 * Map keys under which a redo action's own id and target action id are stored.
 */
package com.gartanix.mswhiteboardsdk.paraser.action.redo;

public class MSActionRedoKeys {
    /**
     * 唯一id标识
     */
    public static final String KEY_ID = "g_redo_id";
    /**
     * redo关联的action的id
     */
    public static final String KEY_REDO_ACTION_ID = "g_redo_action_id";
}
