/*
 * Rebuilds a VerticalStripesDrawable from a saved map, mirroring the horizontal-stripes loader
 * with the same two keys.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.VerticalStripesDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSVerticalStripesDrawableBgLoader implements MSPageBgLoader {
    public MSVerticalStripesDrawableBgLoader(MSLoaderContext context) {
    }

    @Override
    public MSPageBgDrawable load(Map<String, Object> map) {
        VerticalStripesDrawable verticalStripesDrawable = new VerticalStripesDrawable();

        // Only present keys are applied, so an empty map returns a drawable with its constructor
        // colors, since neither setter runs.
        if (map.containsKey(MSVerticalStripesDrawableBgKeys.KEY_BGCOLOR)) {
            verticalStripesDrawable.setBgColor(Utils.parseColor(map.get(MSVerticalStripesDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
        }

        if (map.containsKey(MSVerticalStripesDrawableBgKeys.KEY_LINECOLOR)) {
            // Color.BLACK is the second argument handed to Utils.parseColor along with the stored
            // line color.
            verticalStripesDrawable.setLineColor(Utils.parseColor(map.get(MSVerticalStripesDrawableBgKeys.KEY_LINECOLOR), Color.BLACK));
        }

        return verticalStripesDrawable;
    }

}
