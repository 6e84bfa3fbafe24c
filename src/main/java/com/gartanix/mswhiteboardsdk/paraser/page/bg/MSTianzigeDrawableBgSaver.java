/*
 * Writes a TianzigeDrawable's line and background colors, each passed through
 * ParserUtils.color2Hex, into a new map keyed as the Tianzige loader expects.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.TianzigeDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSTianzigeDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSTianzigeDrawableBgSaver(MSSaverContext context) {
        this.saverContext = context;
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable drawable) {
        // Guarded by instanceof, so other background types return null rather than throwing as the
        // unchecked stripe savers do.
        if (!(drawable instanceof TianzigeDrawable)) {
            return null;
        }

        // The map is created after the type check, so rejected drawables allocate nothing.
        Map<String, Object> map = new HashMap<>();

        TianzigeDrawable tianzigeDrawable = (TianzigeDrawable) drawable;
        map.put(MSTianzigeDrawableBgKeys.KEY_LINECOLOR, ParserUtils.color2Hex(tianzigeDrawable.getLineColor()));
        map.put(MSTianzigeDrawableBgKeys.KEY_BGCOLOR, ParserUtils.color2Hex(tianzigeDrawable.getBgColor()));

        return map;
    }
}
