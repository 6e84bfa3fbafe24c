/*
 * Writes a dot background's dot color and background color into a new map under the
 * MSDotDrawableBgKeys keys, the reverse of what MSDotDrawableBgLoader reads.
 */
package com.gartanix.mswbframework.paraser.page.bg;

import com.gartanix.mswbframework.bg.DotDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.paraser.MSSaverContext;

import java.util.HashMap;
import java.util.Map;

/**
 * DOT背景保存
 */
public class MSDotDrawableBgSaver implements MSPageBgSaver {
    private MSSaverContext saverContext;

    public MSDotDrawableBgSaver(MSSaverContext saverContext){
        this.saverContext=saverContext;
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable MSPageBgDrawable) {
        Map<String,Object> msMap=new HashMap<String,Object>();
        // The cast assumes the caller picked this saver by the background's type; any other
        // drawable class throws ClassCastException here.
        DotDrawable msDotDrawable=(DotDrawable)MSPageBgDrawable;
        msMap.put(MSDotDrawableBgKeys.KEY_DOTCOLOR,msDotDrawable.getDotColor());
        msMap.put(MSDotDrawableBgKeys.KEY_BGCOLOR,msDotDrawable.getBgColor());
        return msMap;
    }
}
