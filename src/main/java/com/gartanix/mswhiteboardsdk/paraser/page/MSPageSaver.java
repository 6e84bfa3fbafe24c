/*
 * Writes one page to the saver context's output stream in a fixed order. First comes a header line
 * with the page id, the bitmap memory sizes and, when a saver exists for its type, the background.
 * Next each graphic is written through the saver registered for its type, and last the page's
 * action manager. Graphic savers are added one at a time, while the background saver map is
 * replaced as a whole. The action manager saver must be set before save is called, and the header
 * map is also returned to the caller.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.actionmanager.MSActionManagerSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPageBgSaver;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析并保存单个活动页面，序列化到输出流中
 */
public class MSPageSaver {
    private static String TAG = "MSPageSaver";

    protected MSSaverContext saverContext;
    /**
     * Keyed by graphic type; a graphic whose type has no entry is silently left out of the output.
     */
    protected HashMap<Integer, MSGraphicSaver> graphicSaverMap = new HashMap<>();
    protected MSActionManagerSaver actionManagerSaver;
    protected Map<Integer, MSPageBgSaver> pageBgSaverMap = new HashMap<>();


    public MSPageSaver(final MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    public void addGraphicSaver(final int graphicType, final MSGraphicSaver graphicSaver) {
        graphicSaverMap.put(graphicType, graphicSaver);
    }

    public MSActionManagerSaver getActionManagerSaver() {
        return actionManagerSaver;
    }

    /**
     * 解析页面信息，并把页面头和页面内的图形和动作一起写入输出流
     */
    public Map<String, Object> save(final MSPage page) {

        final Map<String, Object> result = new HashMap<>();

        result.put(MSPageKeys.KEY_ID, page.getId());
        result.put(MSPageKeys.MAX_BITMEM, page.getMaxBitmapMemSize());
        result.put(MSPageKeys.CUR_BITMEM, page.getCurrentBitmapMemSize());

        final MSPageBgDrawable background = page.getBackground();
        // A background whose type has no saver is dropped entirely, leaving neither bgt nor bg in
        // the header.
        if (background != null) {
            final int bgType = background.getType();
            final MSPageBgSaver pageBgSaver = pageBgSaverMap.get(bgType);
            if (pageBgSaver != null) {
                result.put(MSPageKeys.KEY_BGTYPE, bgType);
                result.put(MSPageKeys.KEY_BG, pageBgSaver.save(background));
            }
        }

        // Each page header is one line: the tag "p", then the JSON, then a newline. getBytes uses
        // the platform default charset. A write error stops the save and is thrown to the caller,
        // so graphics and actions are never written without their page header.
        String pageJsonStr = MSPageKeys.KEY_PAGETAG + JSON.toJSONString(result);
        pageJsonStr += "\n";
        try {
            saverContext.getOutputStream().write(pageJsonStr.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // Graphics are written in list order right after the header, so the stream reads as a
        // header line followed by that page's content.
        final List<MSGraphic> graphics = page.getGraphicManager().getGraphics();

        Log.e(TAG, "got graphic size:::::::::::::" + graphics.size());
        for (int i = 0; i < graphics.size(); i++) {
            final MSGraphic graphic = graphics.get(i);
            // Null graphics, graphics that fail isGrapicOK and released graphics are skipped; for
            // example, of three graphics where one is released, at most two are written.
            if (graphic != null && graphic.isGrapicOK() && !graphic.isReleased()) {
                if (graphicSaverMap.containsKey(graphic.getType())) {
                    graphicSaverMap.get(graphic.getType()).save(graphic);
                }
            }
        }
        // actionManagerSaver has no default, so save throws NullPointerException here if
        // setActionManagerSaver was not called first.
        actionManagerSaver.save(page.getActionManager());
        return result;
    }

    public void setActionManagerSaver(final MSActionManagerSaver actionManagerSaver) {
        this.actionManagerSaver = actionManagerSaver;
    }

    public void setPageBgSaver(final Map<Integer, MSPageBgSaver> pageBgSaverMap) {
        this.pageBgSaverMap = pageBgSaverMap;
    }
}
