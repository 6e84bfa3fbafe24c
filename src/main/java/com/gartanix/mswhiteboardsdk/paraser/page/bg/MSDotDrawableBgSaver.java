/*
 * Serializes a DotDrawable background into a map of hex strings under dc and c, the keys the dot
 * loader reads.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.DotDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSDotDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSDotDrawableBgSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    /**
     * The cast requires a DotDrawable; both colors are always written, whether or not they differ
     * from the defaults.
     */
    @Override
    public Map<String, Object> save(MSPageBgDrawable pageBg) {
        Map<String, Object> map = new HashMap<>();
        DotDrawable dotDrawable = (DotDrawable) pageBg;
        map.put(MSDotDrawableBgKeys.KEY_DOTCOLOR,ParserUtils.color2Hex(dotDrawable.getDotColor()));
        map.put(MSDotDrawableBgKeys.KEY_BGCOLOR,ParserUtils.color2Hex(dotDrawable.getBgColor()));
        return map;
    }
}
