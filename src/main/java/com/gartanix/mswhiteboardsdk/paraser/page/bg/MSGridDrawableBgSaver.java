/*
 * Turns a GridDrawable page background into a string-keyed map holding its two colors, each passed
 * through ParserUtils.color2Hex.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.GridDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSGridDrawableBgSaver implements MSPageBgSaver {

    private MSSaverContext saverContext;

    public MSGridDrawableBgSaver(MSSaverContext context) {
        this.saverContext = context;
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable drawable) {
        Map<String, Object> map = new HashMap<>();

        // The cast has no type check, so any other MSPageBgDrawable throws ClassCastException here
        // instead of yielding null as the Mizige, Tianzige and path-bitmap savers do.
        GridDrawable gridDrawable = (GridDrawable) drawable;
        // The keys are written as literals here, the same "lc" and "c" strings the key classes
        // define.
        map.put("lc", ParserUtils.color2Hex(gridDrawable.getLineColor()));
        map.put("c", ParserUtils.color2Hex(gridDrawable.getBgColor()));

        return map;
    }
}
