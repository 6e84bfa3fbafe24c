/*
 * Turns a FourLineStaffDrawable page background into a map of hex color strings under the keys its
 * loader reads.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.FourLineStaffDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSFourLineStaffDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSFourLineStaffDrawableBgSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    /**
     * Always writes both lc and c through ParserUtils.color2Hex; a background of any other class
     * fails the cast with ClassCastException.
     */
    @Override
    public Map<String, Object> save(MSPageBgDrawable pageBg) {
        Map<String, Object> map = new HashMap<>();
        FourLineStaffDrawable fourLineStaffDrawable =( FourLineStaffDrawable)pageBg;
        map.put(MSFourLineStaffDrawableBgKeys.KEY_LINECOLOR,ParserUtils.color2Hex(fourLineStaffDrawable.getLineColor()));
        map.put(MSFourLineStaffDrawableBgKeys.KEY_BGCOLOR,ParserUtils.color2Hex(fourLineStaffDrawable.getBgColor()));
        return map;
    }
}
