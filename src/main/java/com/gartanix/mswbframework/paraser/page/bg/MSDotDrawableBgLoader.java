/*
 * Rebuilds a DotDrawable from a map written under the MSDotDrawableBgKeys keys; the loader context
 * passed to the constructor is not kept.
 */
package com.gartanix.mswbframework.paraser.page.bg;

import com.gartanix.mswbframework.bg.DotDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.paraser.MSLoaderContext;

import java.util.Map;

/**
 * DOT背景导入
 */
public class MSDotDrawableBgLoader implements MSPageBgLoader {

    public MSDotDrawableBgLoader (MSLoaderContext loaderContext) {}

    @Override
    public MSPageBgDrawable load(Map<String,Object> msMap) {
        DotDrawable msDotDrawable=new DotDrawable();
        // Each color is optional, and a missing key leaves the DotDrawable's own default in place.
        // A present value must be an Integer, or the cast throws ClassCastException.
        if (msMap.containsKey(MSDotDrawableBgKeys.KEY_BGCOLOR)) {
            msDotDrawable.setBgColor((Integer) msMap.get(MSDotDrawableBgKeys.KEY_BGCOLOR));
        }
        if (msMap.containsKey(MSDotDrawableBgKeys.KEY_DOTCOLOR)) {
            msDotDrawable.setDotColor((Integer) msMap.get(MSDotDrawableBgKeys.KEY_DOTCOLOR));
        }
        return msDotDrawable;
    }
}
