/*
 * Stores a TransparentDrawable's background color, passed through ParserUtils.color2Hex, as the
 * single entry of a new map.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.TransparentDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSTransparentDrawableSaver implements MSPageBgSaver {

    private MSSaverContext saverContext;

    public MSTransparentDrawableSaver(MSSaverContext context) {
        this.saverContext = context;
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable drawable) {
        Map<String, Object> map = new HashMap<>();
        // The cast is unchecked, so any other drawable type throws ClassCastException, after the
        // map has already been allocated.
        TransparentDrawable transparentDrawable = (TransparentDrawable) drawable;
        map.put(MSTransparentDrawableBgKeys.KEY_BGCOLOR, ParserUtils.color2Hex(transparentDrawable.getBgColor()));

        return map;
    }

}
