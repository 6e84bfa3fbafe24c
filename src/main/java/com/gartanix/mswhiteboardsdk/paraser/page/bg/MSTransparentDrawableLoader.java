/*
 * Rebuilds a TransparentDrawable from a map whose only entry read is the background color.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.TransparentDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSTransparentDrawableLoader implements MSPageBgLoader {
    public MSTransparentDrawableLoader(MSLoaderContext context) {
    }

    @Override
    public MSPageBgDrawable load(Map<String, Object> map) {
        TransparentDrawable transparentDrawable = new TransparentDrawable();

        // An absent key leaves the constructor's color. Color.TRANSPARENT is the second argument
        // passed to Utils.parseColor along with the stored value.
        if (map.containsKey(MSTransparentDrawableBgKeys.KEY_BGCOLOR)) {
            transparentDrawable.setBgColor(Utils.parseColor(map.get(MSTransparentDrawableBgKeys.KEY_BGCOLOR), Color.TRANSPARENT));
        }

        return transparentDrawable;
    }
}
