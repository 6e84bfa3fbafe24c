/*
 * Rebuilds a HorizontalStripesDrawable from a saved map, copying each color only when its key is
 * present.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.HorizontalStripesDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSHorizontalStripesDrawableBgLoader implements MSPageBgLoader {

    public MSHorizontalStripesDrawableBgLoader(MSLoaderContext context) {
    }

    @Override
    public MSPageBgDrawable load(Map<String, Object> map) {
        HorizontalStripesDrawable horizontalStripesDrawable = new HorizontalStripesDrawable();

        // When a key is absent the setter is skipped, so the drawable keeps whatever color its own
        // constructor set. Color.WHITE here is the second argument handed to Utils.parseColor
        // along with the stored value.
        if (map.containsKey(MSHorizontalStripesDrawableBgKeys.KEY_BGCOLOR)) {
            horizontalStripesDrawable.setBgColor(Utils.parseColor(map.get(MSHorizontalStripesDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
        }

        if (map.containsKey(MSHorizontalStripesDrawableBgKeys.KEY_LINECOLOR)) {
            horizontalStripesDrawable.setLineColor(Utils.parseColor(map.get(MSHorizontalStripesDrawableBgKeys.KEY_LINECOLOR), Color.BLACK));
        }

        return horizontalStripesDrawable;
    }

}
