/*
 * Serializes an EmptyBgDrawable into a one-entry map holding its background color as a hex string.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.EmptyBgDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSEmptyDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSEmptyDrawableBgSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }


    /**
     * Casting to EmptyBgDrawable means any other background type throws ClassCastException; the c
     * key matches the one the loader reads.
     */
    @Override
    public Map<String, Object> save(MSPageBgDrawable pageBg) {
        Map<String, Object> map = new HashMap<>();
        EmptyBgDrawable emptyBgDrawable = ((EmptyBgDrawable)pageBg);
        map.put(MSEmptyDrawableBgKeys.KEY_BGCOLOR,ParserUtils.color2Hex(emptyBgDrawable.getBgColor()));
        return map;
    }
}
