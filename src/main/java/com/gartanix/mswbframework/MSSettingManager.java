/*
 * Lazily created singleton holding two user-setting flags, note mode and name-label display, both
 * on by default and stored as plain booleans.
 */
package com.gartanix.mswbframework;

public class MSSettingManager {
    private boolean isOpenNoteMode = true;
    private boolean isShowNameLabel = true;

    private MSSettingManager() {
    }

    public static MSSettingManager getInstance() {
        return MSSettingManager.SingletonHelper.INSTANCE;
    }

    /**
     * The nested holder class is loaded on the first getInstance call, and class initialization
     * creates the single instance once without explicit locking.
     */
    private static class SingletonHelper {
        private static final MSSettingManager INSTANCE = new MSSettingManager();
    }

    public boolean isOpenNoteMode() {
        return isOpenNoteMode;
    }

    public void setOpenNoteMode(boolean openNoteMode) {
        isOpenNoteMode = openNoteMode;
    }

    public boolean isShowNameLabel() {
        return isShowNameLabel;
    }

    public void setShowNameLabel(boolean showNameLabel) {
        isShowNameLabel = showNameLabel;
    }
}
