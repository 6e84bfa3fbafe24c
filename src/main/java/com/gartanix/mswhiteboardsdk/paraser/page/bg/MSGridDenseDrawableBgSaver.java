/*
 * Serializes a GridDenseDrawable background to a map holding its line and background colors as hex
 * strings.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.GridDenseDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSGridDenseDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSGridDenseDrawableBgSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    /**
     * Both keys are always written, matching the loader's keys; a background of another class
     * fails the cast with ClassCastException.
     */
    @Override
    public Map<String, Object> save(MSPageBgDrawable pageBg) {
        Map<String, Object> map = new HashMap<>();
        GridDenseDrawable gridDenseDrawable = (GridDenseDrawable) pageBg;
        map.put(MSGridDenseDrawableBgKeys.KEY_LINECOLOR,ParserUtils.color2Hex(gridDenseDrawable.getLineColor()));
        map.put(MSGridDenseDrawableBgKeys.KEY_BGCOLOR,ParserUtils.color2Hex(gridDenseDrawable.getBgColor()));
        return map;
    }
}
