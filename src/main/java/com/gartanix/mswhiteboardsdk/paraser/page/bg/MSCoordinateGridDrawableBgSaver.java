/*
 * Turns a CoordinateGridDrawable page background into a map of hex color strings under the keys
 * its loader reads.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.CoordinateGridDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSCoordinateGridDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSCoordinateGridDrawableBgSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    /**
     * Always writes both lc and c through ParserUtils.color2Hex; a background of any other class
     * fails the cast with ClassCastException.
     */
    @Override
    public Map<String, Object> save(MSPageBgDrawable pageBg) {
        Map<String, Object> map = new HashMap<>();
        CoordinateGridDrawable coordinateGridDrawable = (CoordinateGridDrawable) pageBg;
        map.put(MSCoordinateGridDrawableBgKeys.KEY_LINECOLOR,ParserUtils.color2Hex(coordinateGridDrawable.getLineColor()));
        map.put(MSCoordinateGridDrawableBgKeys.KEY_BGCOLOR,ParserUtils.color2Hex(coordinateGridDrawable.getBgColor()));
        return map;
    }
}
