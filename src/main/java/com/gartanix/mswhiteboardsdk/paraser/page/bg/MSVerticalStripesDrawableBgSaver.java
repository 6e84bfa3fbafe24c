/*
 * Writes a VerticalStripesDrawable's line and background colors into a new map under the keys its
 * loader reads.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.VerticalStripesDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSVerticalStripesDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSVerticalStripesDrawableBgSaver(MSSaverContext context) {
        this.saverContext = context;
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable drawable) {
        Map<String, Object> map = new HashMap<>();

        // The cast is unchecked, so a drawable of any other type throws ClassCastException rather
        // than yielding null.
        VerticalStripesDrawable verticalStripesDrawable = (VerticalStripesDrawable) drawable;
        // Both colors are always written, so a map passed back unchanged makes the
        // vertical-stripes loader run both setters.
        map.put(MSVerticalStripesDrawableBgKeys.KEY_LINECOLOR, ParserUtils.color2Hex(verticalStripesDrawable.getLineColor()));
        map.put(MSVerticalStripesDrawableBgKeys.KEY_BGCOLOR, ParserUtils.color2Hex(verticalStripesDrawable.getBgColor()));

        return map;
    }
}
