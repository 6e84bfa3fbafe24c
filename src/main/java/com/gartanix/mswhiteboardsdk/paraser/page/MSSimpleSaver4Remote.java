/*
 * Turns whiteboard state into plain key-value maps for a remote side, reusing the saver tables
 * that the parent constructor fills. One method packs a single action with its graphic, a
 * timestamp and the page id; two others pack the drawer size and the page list with backgrounds.
 * Entries are added only when a matching saver is registered, so objects of unknown types are
 * dropped instead of causing a failure.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import android.util.Log;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.MSWhiteboard;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.MSActionSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPageBgSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输出给远端使用的数据
 */
public class MSSimpleSaver4Remote extends MSSimplePageSaver {
    private final static String TAG = "MSSimpleSaver4Remote";

    public MSSimpleSaver4Remote(MSSaverContext context) {
        super(context);
    }

    /**
     * Returns an empty map, not null, for a null action. Otherwise "a" and "g" are each optional,
     * while "ts" (the caller's timestamp) and "a_cp_id" are always set; for example, an action
     * that is not OK but carries a valid graphic yields only g, ts and a_cp_id.
     */
    public Map<String, Object> saveAction4Remote(MSAction action, long timestamp) {
        Map<String, Object> map = new HashMap<>();
        if (action != null) {
            if (action.isOKAction() && actionManagerSaver.getActionSaverMap().containsKey(action.getType())) {
                MSActionSaver actionSaver = actionManagerSaver.getActionSaverMap().get(action.getType());
                //fixme 是否需要判断action的有效性
                Object aData = actionSaver.save4Remote(action);
                map.put("a", aData);
            }
        }
        if (action == null) {
            return map;
        }
        MSGraphic graphic = action.getGraphic4Remote();
        if (graphic == null) {
            Log.e(TAG, "action - >" + action.getId() + " 里获取的graphic是空");
        } else {
            if (graphic != null && graphic.isGrapicOK() && !graphic.isReleased() && graphicSaverMap.containsKey(graphic.getType())) {
                Object gData = graphicSaverMap.get(graphic.getType()).save4Remote(graphic);
                map.put("g", gData);
            }
        }

        /***
         * add ts
         */
        map.put("ts", timestamp);
        /**
         * page id
         */
        map.put("a_cp_id", action.getPage().getId());
        return map;
    }

    /**
     * wb is only checked for null; the width and height are read from the GlobalDataManager
     * singleton, not from wb.
     */
    public Map<String, Object> saveWBCanvasSize4Remote(MSWhiteboard wb) {
        if (null == wb) {
            Log.e(TAG, "MSWhiteboard 为空!!!");
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        int ws_w = GlobalDataManager.getInstance().getDrawerWidth();
        int ws_h = GlobalDataManager.getInstance().getDrawerHeight();
        result.put("ws_w", ws_w);
        result.put("ws_h", ws_h);
        return result;
    }

    /**
     * Pages are listed in page-manager order with their id and bitmap memory figures, and "cp" is
     * the active index into that list; an empty page list gives an empty "pd".
     */
    public Map<String, Object> saveWBStatus4Remote(MSWhiteboard wb) {
        if (null == wb) {
            Log.e(TAG, "MSWhiteboard 为空!!!");
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("cp", wb.getPageManager().getActivePageIndex());
        List<MSPage> pages = wb.getPageManager().getPages();
        List<Map<String, Object>> pd = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            MSPage page = pages.get(i);

            Map<String, Object> pageMap = new HashMap<>();

            pageMap.put("id", page.getId());
            pageMap.put("bmmem", page.getMaxBitmapMemSize());
            pageMap.put("bcmem", page.getCurrentBitmapMemSize());


            MSPageBgDrawable bg = page.getBackground();
            if (bg != null) {
                int pageBgType = bg.getType();
                // The background is written with save(), not save4Remote(); when no saver is
                // registered for its type, both "bgt" and "bg" are left out.
                MSPageBgSaver pbgSaver = pageBgSaverMap.get(pageBgType);
                if (null != pbgSaver) {
                    pageMap.put("bgt", pageBgType);
                    Object bgData = pbgSaver.save(bg);
                    pageMap.put("bg", bgData);
                }
            }
            pd.add(pageMap);
        }
        result.put("pd", pd);

        // Here the timestamp comes from Utils.getCurrentTS(), whereas saveAction4Remote uses the
        // one its caller passes in.
        long ts = Utils.getCurrentTS();
        result.put("ts", ts);
        return result;
    }

}
