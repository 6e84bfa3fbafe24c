/*
 * Saves a whiteboard by passing its page manager to a MSPageManagerSaver, which must be set
 * through setPageManagerSaver before save is called because save dereferences it. The saver
 * context is only stored here, in a protected field.
 */
package com.gartanix.mswhiteboardsdk.paraser;

import com.gartanix.mswbframework.MSWhiteboard;
import com.gartanix.mswhiteboardsdk.paraser.page.pagemanager.MSPageManagerSaver;

public class MSWhiteboardSaver {

    protected MSSaverContext saverContext;
    protected MSPageManagerSaver pageManagerSaver;

    public MSWhiteboardSaver(MSSaverContext saverContext){
        this.saverContext = saverContext;
    }

    /**
     * Always returns true; the page manager saver's outcome is not checked.
     */
    public boolean save(MSWhiteboard whiteboard) {
        pageManagerSaver.save(whiteboard.getPageManager());
        return true;
    }
    public void setPageManagerSaver(MSPageManagerSaver pageManagerSaver){
        this.pageManagerSaver = pageManagerSaver;
    }
}
