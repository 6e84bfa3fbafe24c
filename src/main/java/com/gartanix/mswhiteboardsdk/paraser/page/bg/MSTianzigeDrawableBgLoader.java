/*
 * Rebuilds a TianzigeDrawable from a saved map, applying each color only when its key is present.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.TianzigeDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSTianzigeDrawableBgLoader implements MSPageBgLoader {

    public MSTianzigeDrawableBgLoader(MSLoaderContext context) {
    }

    @Override
    public MSPageBgDrawable load(Map<String, Object> map) {
        TianzigeDrawable tianzigeDrawable = new TianzigeDrawable();

        // A missing key skips the setter and leaves the constructor's color. Color.WHITE and
        // Color.BLACK below are the second arguments handed to Utils.parseColor.
        if (map.containsKey(MSTianzigeDrawableBgKeys.KEY_BGCOLOR)) {
            tianzigeDrawable.setBgColor(Utils.parseColor(map.get(MSTianzigeDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
        }

        if (map.containsKey(MSTianzigeDrawableBgKeys.KEY_LINECOLOR)) {
            tianzigeDrawable.setLineColor(Utils.parseColor(map.get(MSTianzigeDrawableBgKeys.KEY_LINECOLOR), Color.BLACK));
        }

        return tianzigeDrawable;
    }

}
