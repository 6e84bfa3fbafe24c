/*
 * Carries a redo outcome as a success flag and an action id. Both can be changed after
 * construction.
 */
package com.gartanix.mswbframework.action;

public class MSRedoActionResult {
    private boolean isSuccess;
    private String actionId;

    public MSRedoActionResult(boolean isSuccess, String actionId) {
        this.isSuccess = isSuccess;
        this.actionId = actionId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
