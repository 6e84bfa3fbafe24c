/*
 * Serializes an EnglishDrawable background to a map holding its line and background colors as hex
 * strings.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.EnglishDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSEnglishDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSEnglishDrawableBgSaver(MSSaverContext saverContext) {
        this.saverContext = saverContext;
    }

    /**
     * Both keys are always written; a background of another class fails the cast with
     * ClassCastException.
     */
    @Override
    public Map<String, Object> save(MSPageBgDrawable pageBg) {
        Map<String, Object> map = new HashMap<>();
        EnglishDrawable englishDrawable = (EnglishDrawable) pageBg;
        map.put(MSEnglishDrawableBgKeys.KEY_LINECOLOR,ParserUtils.color2Hex(englishDrawable.getLineColor()));
        map.put(MSEnglishDrawableBgKeys.KEY_BGCOLOR,ParserUtils.color2Hex(englishDrawable.getBgColor()));
        return map;
    }
}
