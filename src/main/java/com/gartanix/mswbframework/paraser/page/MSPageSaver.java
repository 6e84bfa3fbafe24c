/*
 * Writes one page to the saver context's output stream as a text line, then hands off its graphics
 * and action manager. The line is the tag "p" followed by the JSON of the page id, bitmap memory
 * sizes and, when a saver exists for it, the background. Order matters: the page line is written
 * first, then each live graphic through the saver registered for its type, then the action
 * manager. The action manager saver must be set before save is called.
 */
package com.gartanix.mswbframework.paraser.page;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.paraser.MSSaverContext;
import com.gartanix.mswbframework.paraser.action.actionmanager.MSActionManagerSaver;
import com.gartanix.mswbframework.paraser.graphic.MSGraphicSaver;
import com.gartanix.mswbframework.paraser.page.bg.MSPageBgSaver;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSPageSaver {

    private static String TAG = "MSPageSaver";

    /**
     * Keyed by graphic type; graphics of a type with no saver here are not saved at all.
     */
    protected HashMap<Integer, MSGraphicSaver> graphicSaverMap = new HashMap<>();
    protected MSSaverContext saverContext;
    protected MSActionManagerSaver actionManagerSaver;
    protected Map<Integer, MSPageBgSaver> pageBgSaverMap = new HashMap<>();

    public MSPageSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    public void addGraphicSaver(int type, MSGraphicSaver saver) {
        graphicSaverMap.put(type, saver);
    }

    public MSActionManagerSaver getActionManagerSaver() {
        return actionManagerSaver;
    }

    public void setActionManagerSaver(MSActionManagerSaver manager) {
        actionManagerSaver = manager;
    }

    public void setPageBgSaver(Map<Integer, MSPageBgSaver> pageBgSaverMap) {
        this.pageBgSaverMap = pageBgSaverMap;
    }

    public Map<String, Object> save(MSPage MSPage) {
        Map<String, Object> mapPage = new HashMap<>();
        mapPage.put(MSPageKeys.KEY_ID, MSPage.getId());
        mapPage.put(MSPageKeys.MAX_BITMEM, MSPage.getMaxBitmapMemSize());
        mapPage.put(MSPageKeys.CUR_BITMEM, MSPage.getCurrentBitmapMemSize());
        MSPageBgDrawable bgDrawable = MSPage.getBackground();
        if (bgDrawable != null) {
            int type = bgDrawable.getType();
            // The type and data are written together only when a saver exists. Otherwise both keys
            // are omitted, which the loader reads back as a page with no background.
            MSPageBgSaver saver = pageBgSaverMap.get(type);
            if (saver != null) {
                mapPage.put(MSPageKeys.KEY_BGTYPE, type);
                mapPage.put(MSPageKeys.KEY_BG, saver.save(bgDrawable));
            }
        }
        // Example: an id "a1" with sizes 0 and 0 gives a line like
        // p{"id":"a1","bmmem":0,"bcmem":0} plus a newline. getBytes uses the platform default
        // charset.
        String str = MSPageKeys.KEY_PAGETAG + JSON.toJSONString(mapPage);
        str += "\n";
        try {
            // A failed write stops saving and is passed on to the caller.
            saverContext.getOutputStream().write(str.getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        List graphicList = MSPage.getGraphicManager().getGraphics();
        Log.e(TAG, "got graphic size:::::::::::::" + graphicList.size());
        for (int i = 0; i < graphicList.size(); i++) {
            MSGraphic msGraphic = (MSGraphic) graphicList.get(i);
            // Null graphics, graphics not reporting OK, and released graphics are all skipped.
            if (msGraphic != null && msGraphic.isGrapicOK() && !msGraphic.isReleased()) {
                if (graphicSaverMap.containsKey(msGraphic.getType())) {
                    graphicSaverMap.get(msGraphic.getType()).save(msGraphic);
                }
            }
        }
        // Throws NullPointerException if setActionManagerSaver was never called.
        actionManagerSaver.save(MSPage.getActionManager());
        // The returned map holds only the page-line fields, not the graphics or actions.
        return mapPage;
    }

}
