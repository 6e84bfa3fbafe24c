/*
 * Holds two whiteboard display flags, note mode and name labels, both true by default, in one
 * process-wide instance. The private constructor blocks other instances.
 */
package com.gartanix.mswbframework;

public class FSettingManager {


    private boolean isOpenNoteMode = true;

    private boolean isShowNameLabel = true;


    private FSettingManager() {

    }


    public static FSettingManager getInstance() {
        return FSettingManager.SingletonHelper.INSTANCE;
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

    /**
     * Class initialization creates INSTANCE on the first getInstance call, and the JVM runs that
     * initialization only once.
     */
    private static class SingletonHelper {
        private static final FSettingManager INSTANCE = new FSettingManager();
    }
}
